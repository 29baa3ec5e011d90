/*
 * Maps MySongSheet entities to the "my_song_sheet" table, keyed by a caller-supplied text id. Song
 * and topic data are kept as JSON text, alongside an integer status and a createAt value.
 * bindValues fills statement parameters for writes, and readKey and the readEntity overloads
 * rebuild or refill objects from cursor rows. The key methods tell AbstractDao how to identify an
 * entity. Columns keep the same order across Properties, createTable, the bind indices and the
 * cursor offsets. Because the key is text, the SQLite rowId never becomes the entity's key after
 * an insert.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.MySongSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_song_sheet".
*/
public class MySongSheetDao extends AbstractDao<MySongSheet, String> {

    public static final String TABLENAME = "my_song_sheet";

    /**
     * Properties of entity MySongSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * This Id is a String stored in a column named "id", unlike the Long "_id" key used for
         * MySermonSheet.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property SongJson = new Property(1, String.class, "songJson", false, "song_json");
        public final static Property Status = new Property(2, Integer.class, "status", false, "status");
        public final static Property TopicJson = new Property(3, String.class, "topicJson", false, "topic_json");
        public final static Property CreateAt = new Property(4, Long.class, "createAt", false, "createAt");
    }


    public MySongSheetDao(DaoConfig config) {
        super(config);
    }
    
    public MySongSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key column is TEXT PRIMARY KEY NOT NULL. An entity whose id is null leaves parameter
        // 1 unbound, so SQLite rejects the row with a constraint error instead of inventing a key.
        db.execSQL("CREATE TABLE " + constraint + "\"my_song_sheet\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"song_json\" TEXT," + // 1: songJson
                "\"status\" INTEGER," + // 2: status
                "\"topic_json\" TEXT," + // 3: topicJson
                "\"createAt\" INTEGER);"); // 4: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_song_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MySongSheet entity) {
        // Clearing prevents a null field from inheriting the value bound for the previous entity
        // on this reused statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String songJson = entity.getSongJson();
        if (songJson != null) {
            // The JSON text is stored exactly as the entity holds it. This DAO neither parses nor
            // checks it.
            stmt.bindString(2, songJson);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status is widened to long for binding. For example, status 2 is stored
            // as the SQLite integer 2 and read back with getInt as 2.
            stmt.bindLong(3, status);
        }
 
        String topicJson = entity.getTopicJson();
        if (topicJson != null) {
            stmt.bindString(4, topicJson);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(5, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MySongSheet entity) {
        // Must mirror the DatabaseStatement overload index for index: id 1, song_json 2, status 3,
        // topic_json 4, createAt 5.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String songJson = entity.getSongJson();
        if (songJson != null) {
            stmt.bindString(2, songJson);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(3, status);
        }
 
        String topicJson = entity.getTopicJson();
        if (topicJson != null) {
            stmt.bindString(4, topicJson);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(5, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The text key is the first of this entity's columns, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MySongSheet readEntity(Cursor cursor, int offset) {
        MySongSheet entity = new MySongSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // songJson
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // topicJson
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MySongSheet entity, int offset) {
        // Sets every field from the cursor, writing null where a column is NULL, so refreshing an
        // object leaves nothing stale.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSongJson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTopicJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateAt(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MySongSheet entity, long rowId) {
        // rowId is ignored because the text id was already supplied by the caller before the
        // insert.
        return entity.getId();
    }
    
    @Override
    public String getKey(MySongSheet entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MySongSheet entity) {
        // An entity with a null id cannot be stored, because the key column is NOT NULL.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
