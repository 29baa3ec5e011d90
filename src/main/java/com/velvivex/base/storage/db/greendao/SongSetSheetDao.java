/*
 * Maps SongSetSheet objects to rows of the song_set_sheet SQLite table for greenDAO's AbstractDao,
 * keyed by the autoincrement _id column. Properties fixes the column order 0 to 12, and
 * createTable lays the columns out in that same order. bindValues writes each field to the
 * statement slot one higher than its ordinal, and both readEntity methods read cursor columns at
 * offset plus the ordinal. After an insert, updateKeyAfterInsert puts the new row id back onto the
 * entity so getKey and hasKey see it. Adding or moving a column means changing all of these places
 * together.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.SongSetSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_set_sheet".
*/
public class SongSetSheetDao extends AbstractDao<SongSetSheet, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "song_set_sheet";

    /**
     * Properties of entity SongSetSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal is the cursor column index relative to offset and one less than the bind
         * slot. Only _id is marked as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "id");
        public final static Property Uid = new Property(2, String.class, "uid", false, "uid");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Ts = new Property(4, String.class, "ts", false, "ts");
        public final static Property Songs = new Property(5, String.class, "songs", false, "songs");
        public final static Property Desc = new Property(6, String.class, "desc", false, "desc");
        public final static Property Pic = new Property(7, String.class, "pic", false, "pic");
        /**
         * The property name picLocal differs from its column pic_local, so raw SQL must use the
         * column name. SongDetails and AsynStatus follow the same pattern.
         */
        public final static Property PicLocal = new Property(8, String.class, "picLocal", false, "pic_local");
        public final static Property Face = new Property(9, String.class, "face", false, "face");
        public final static Property Nickname = new Property(10, String.class, "nickname", false, "nickname");
        public final static Property SongDetails = new Property(11, String.class, "songDetails", false, "song_details");
        /**
         * The only non-key numeric field; it is stored in an INTEGER column and bound with
         * bindLong.
         */
        public final static Property AsynStatus = new Property(12, Integer.class, "asynStatus", false, "asyn_status");
    }


    public SongSetSheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant gives AbstractDao access to the owning DaoSession.
     */
    public SongSetSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "song_set_sheet"
        // (...), so running it against a database that already has the table does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id means SQLite does not reuse the id of a deleted row. Every other
        // column is nullable TEXT except asyn_status, which is INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"song_set_sheet\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"id\" TEXT," + // 1: id
                "\"uid\" TEXT," + // 2: uid
                "\"name\" TEXT," + // 3: name
                "\"ts\" TEXT," + // 4: ts
                "\"songs\" TEXT," + // 5: songs
                "\"desc\" TEXT," + // 6: desc
                "\"pic\" TEXT," + // 7: pic
                "\"pic_local\" TEXT," + // 8: picLocal
                "\"face\" TEXT," + // 9: face
                "\"nickname\" TEXT," + // 10: nickname
                "\"song_details\" TEXT," + // 11: songDetails
                "\"asyn_status\" INTEGER);"); // 12: asynStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_set_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SongSetSheet entity) {
        // The statement is reused across entities and null fields are skipped below. Without this
        // reset, a skipped slot would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Slots are 1-based, so _id at ordinal 0 goes to slot 1 and asynStatus at ordinal 12
            // to slot 13. A null _id leaves slot 1 NULL, which lets SQLite pick the next row id on
            // insert.
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String ts = entity.getTs();
        if (ts != null) {
            stmt.bindString(5, ts);
        }
 
        String songs = entity.getSongs();
        if (songs != null) {
            stmt.bindString(6, songs);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
 
        String picLocal = entity.getPicLocal();
        if (picLocal != null) {
            stmt.bindString(9, picLocal);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(10, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
 
        String songDetails = entity.getSongDetails();
        if (songDetails != null) {
            stmt.bindString(12, songDetails);
        }
 
        Integer asynStatus = entity.getAsynStatus();
        if (asynStatus != null) {
            // The Integer is widened to long because the statement only has a long binder.
            stmt.bindLong(13, asynStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SongSetSheet entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String ts = entity.getTs();
        if (ts != null) {
            stmt.bindString(5, ts);
        }
 
        String songs = entity.getSongs();
        if (songs != null) {
            stmt.bindString(6, songs);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
 
        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(8, pic);
        }
 
        String picLocal = entity.getPicLocal();
        if (picLocal != null) {
            stmt.bindString(9, picLocal);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(10, face);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
 
        String songDetails = entity.getSongDetails();
        if (songDetails != null) {
            stmt.bindString(12, songDetails);
        }
 
        Integer asynStatus = entity.getAsynStatus();
        if (asynStatus != null) {
            stmt.bindLong(13, asynStatus);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset, which lets this entity's columns start after
        // other columns in the same cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SongSetSheet readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong, getString or getInt on a NULL
        // column may not give null. For example, a row whose asyn_status is NULL yields an entity
        // with getAsynStatus() returning null rather than 0.
        SongSetSheet entity = new SongSetSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ts
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // songs
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pic
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // picLocal
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // face
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // songDetails
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // asynStatus
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SongSetSheet entity, int offset) {
        // Fills an existing entity in place and overwrites every field, including with null where
        // the row holds NULL, so none of the entity's earlier values survive.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTs(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSongs(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPicLocal(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFace(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNickname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSongDetails(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAsynStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SongSetSheet entity, long rowId) {
        // Writes the SQLite row id back onto the entity so later updates and deletes can find the
        // row. Because _id is an INTEGER PRIMARY KEY, the row id and _id are the same value.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SongSetSheet entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SongSetSheet entity) {
        // Unlike getKey, this calls get_id on entity directly, so entity must be non-null. An
        // entity whose _id is null counts as not yet stored.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update rows of this table in place.
        return true;
    }
    
}
