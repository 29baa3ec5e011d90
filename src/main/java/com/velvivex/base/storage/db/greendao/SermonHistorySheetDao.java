/*
 * Persists SermonHistorySheet entities in an eight-column table keyed by the text column mid.
 * Beside mid it holds name, pic, the current sermon's mid, name and media, a currentPlayAt value
 * and createAt. greenDAO's AbstractDao calls bindValues to copy the eight fields into statement
 * parameters 1 to 8. It calls readKey and the two readEntity methods to read columns offset + 0 to
 * offset + 7 back into a new or an existing entity. Every column other than mid may be NULL, and
 * each binder and reader maps SQL NULL to a Java null and back.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.SermonHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "sermon_history_sheet".
*/
public class SermonHistorySheetDao extends AbstractDao<SermonHistorySheet, String> {

    /**
     * createTable and dropTable spell this name out again rather than reading the constant, so all
     * three must agree.
     */
    public static final String TABLENAME = "sermon_history_sheet";

    /**
     * Properties of entity SermonHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Pic = new Property(2, String.class, "pic", false, "pic");
        /**
         * Property and column names differ here: queries built from this property use the column
         * current_sermon_mid, while the entity field is currentSermonMid.
         */
        public final static Property CurrentSermonMid = new Property(3, String.class, "currentSermonMid", false, "current_sermon_mid");
        public final static Property CurrentSermonName = new Property(4, String.class, "currentSermonName", false, "current_sermon_name");
        public final static Property CurrentSermonMedia = new Property(5, String.class, "currentSermonMedia", false, "current_sermon_media");
        public final static Property CurrentPlayAt = new Property(6, Long.class, "currentPlayAt", false, "current_play_at");
        /**
         * Unlike the current_* columns, createAt keeps its camel-case name as the column name.
         */
        public final static Property CreateAt = new Property(7, Long.class, "createAt", false, "createAt");
    }


    public SermonHistorySheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * config supplies the database, table name and property list that the base class works from;
     * this overload also passes the session on.
     */
    public SermonHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // mid is the only column declared NOT NULL, and a second row with the same mid violates
        // the primary key; the other seven columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"sermon_history_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"name\" TEXT," + // 1: name
                "\"pic\" TEXT," + // 2: pic
                "\"current_sermon_mid\" TEXT," + // 3: currentSermonMid
                "\"current_sermon_name\" TEXT," + // 4: currentSermonName
                "\"current_sermon_media\" TEXT," + // 5: currentSermonMedia
                "\"current_play_at\" INTEGER," + // 6: currentPlayAt
                "\"createAt\" INTEGER);"); // 7: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sermon_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SermonHistorySheet entity) {
        // Clearing the parameters first matters because statements are reused: a null field below
        // is skipped, and without the clear it would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(3, pic);
        }
 
        // Bind index is ordinal plus one: CurrentSermonMid has ordinal 3, so it binds at 4.
        String currentSermonMid = entity.getCurrentSermonMid();
        if (currentSermonMid != null) {
            stmt.bindString(4, currentSermonMid);
        }
 
        String currentSermonName = entity.getCurrentSermonName();
        if (currentSermonName != null) {
            stmt.bindString(5, currentSermonName);
        }
 
        String currentSermonMedia = entity.getCurrentSermonMedia();
        if (currentSermonMedia != null) {
            stmt.bindString(6, currentSermonMedia);
        }
 
        Long currentPlayAt = entity.getCurrentPlayAt();
        if (currentPlayAt != null) {
            // The Long unboxes to long for bindLong; the null check before it avoids a
            // NullPointerException from unboxing a null.
            stmt.bindLong(7, currentPlayAt);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(8, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SermonHistorySheet entity) {
        // Same bindings as the overload above, for Android's SQLiteStatement; a change to one
        // needs the same change in the other.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(3, pic);
        }
 
        String currentSermonMid = entity.getCurrentSermonMid();
        if (currentSermonMid != null) {
            stmt.bindString(4, currentSermonMid);
        }
 
        String currentSermonName = entity.getCurrentSermonName();
        if (currentSermonName != null) {
            stmt.bindString(5, currentSermonName);
        }
 
        String currentSermonMedia = entity.getCurrentSermonMedia();
        if (currentSermonMedia != null) {
            stmt.bindString(6, currentSermonMedia);
        }
 
        Long currentPlayAt = entity.getCurrentPlayAt();
        if (currentPlayAt != null) {
            stmt.bindLong(7, currentPlayAt);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(8, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SermonHistorySheet readEntity(Cursor cursor, int offset) {
        // offset + k reads the column with ordinal k. With offset 0, mid comes from cursor column
        // 0 and createAt from column 7. A non-zero offset lets these columns sit after others in a
        // wider cursor.
        SermonHistorySheet entity = new SermonHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // currentSermonMid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // currentSermonName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // currentSermonMedia
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // currentPlayAt
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SermonHistorySheet entity, int offset) {
        // Refills an existing entity in place from the same columns, so the object is kept while
        // every field, including those whose column is NULL, is overwritten.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCurrentSermonMid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurrentSermonName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCurrentSermonMedia(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrentPlayAt(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreateAt(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SermonHistorySheet entity, long rowId) {
        // Because the key is the text mid, the rowid produced by the insert is ignored and the
        // existing mid is kept.
        return entity.getMid();
    }
    
    @Override
    public String getKey(SermonHistorySheet entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SermonHistorySheet entity) {
        // Any non-null mid counts as a key, even one that has never been stored.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
