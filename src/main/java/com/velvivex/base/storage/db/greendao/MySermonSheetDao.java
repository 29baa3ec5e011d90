/*
 * Maps MySermonSheet entities to the fourteen-column "my_sermon_sheet" table, keyed by a Long id
 * stored in the _id column. AbstractDao uses bindValues to fill parameters for inserts and updates
 * and readEntity to build or refill entities from cursor rows. It uses updateKeyAfterInsert to
 * copy the row id SQLite assigns back onto the entity. Every non-key column is nullable: a null
 * field is left unbound when writing and comes back as null when reading. Column order is shared
 * by the Properties ordinals, the CREATE TABLE text, the bind indices (ordinal plus one) and the
 * cursor offsets (offset plus ordinal), so adding or moving a column means changing all four
 * together.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.MySermonSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_sermon_sheet".
*/
public class MySermonSheetDao extends AbstractDao<MySermonSheet, Long> {

    public static final String TABLENAME = "my_sermon_sheet";

    /**
     * Properties of entity MySermonSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as a primary key. Its Java field is "id", but it is
         * stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property Desc = new Property(2, String.class, "desc", false, "desc");
        public final static Property Aid = new Property(3, String.class, "aid", false, "aid");
        public final static Property AlbumName = new Property(4, String.class, "albumName", false, "album_name");
        public final static Property MediaPath = new Property(5, String.class, "mediaPath", false, "media_path");
        public final static Property IconPath = new Property(6, String.class, "iconPath", false, "icon_path");
        public final static Property FileType = new Property(7, String.class, "fileType", false, "file_type");
        /**
         * FileVideo is a Boolean in Java but is stored in an INTEGER column as 1 or 0, since
         * SQLite has no boolean type.
         */
        public final static Property FileVideo = new Property(8, Boolean.class, "fileVideo", false, "file_video");
        public final static Property FileSize = new Property(9, Long.class, "fileSize", false, "file_size");
        public final static Property Duration = new Property(10, Long.class, "duration", false, "duration");
        /**
         * Status is an Integer and stays within int range when read back with getInt.
         */
        public final static Property Status = new Property(11, Integer.class, "status", false, "status");
        public final static Property Tid = new Property(12, String.class, "tid", false, "tid");
        public final static Property CreateAt = new Property(13, Long.class, "createAt", false, "createAt");
    }


    public MySermonSheetDao(DaoConfig config) {
        super(config);
    }
    
    public MySermonSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it an alias for SQLite's rowid. An insert
        // that leaves _id unbound therefore receives the next row id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"my_sermon_sheet\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"title\" TEXT," + // 1: title
                "\"desc\" TEXT," + // 2: desc
                "\"aid\" TEXT," + // 3: aid
                "\"album_name\" TEXT," + // 4: albumName
                "\"media_path\" TEXT," + // 5: mediaPath
                "\"icon_path\" TEXT," + // 6: iconPath
                "\"file_type\" TEXT," + // 7: fileType
                "\"file_video\" INTEGER," + // 8: fileVideo
                "\"file_size\" INTEGER," + // 9: fileSize
                "\"duration\" INTEGER," + // 10: duration
                "\"status\" INTEGER," + // 11: status
                "\"tid\" TEXT," + // 12: tid
                "\"createAt\" INTEGER);"); // 13: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_sermon_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MySermonSheet entity) {
        // The prepared statement is reused across entities. Without clearing it, a null title or
        // id would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id is left unbound, so SQLite chooses the rowid, and updateKeyAfterInsert
            // later copies it onto the entity.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(4, aid);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
 
        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(6, mediaPath);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(7, iconPath);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(8, fileType);
        }
 
        Boolean fileVideo = entity.getFileVideo();
        if (fileVideo != null) {
            // true binds 1 and false binds 0. A null Boolean leaves the column NULL, and the
            // reader keeps that third state separate from false.
            stmt.bindLong(9, fileVideo ? 1L: 0L);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(10, fileSize);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(11, duration);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The statement has only bindLong for integer values, so the Integer status is widened
            // to long. For example, status 3 is stored as the integer 3.
            stmt.bindLong(12, status);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(13, tid);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            // Index 14 is ordinal 13 plus one, the last column in the table.
            stmt.bindLong(14, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MySermonSheet entity) {
        // Performs the same bindings as the DatabaseStatement overload, but against the platform
        // SQLiteStatement. The two must stay identical, or the stored rows would depend on which
        // statement type is in use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String aid = entity.getAid();
        if (aid != null) {
            stmt.bindString(4, aid);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
 
        String mediaPath = entity.getMediaPath();
        if (mediaPath != null) {
            stmt.bindString(6, mediaPath);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(7, iconPath);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(8, fileType);
        }
 
        Boolean fileVideo = entity.getFileVideo();
        if (fileVideo != null) {
            stmt.bindLong(9, fileVideo ? 1L: 0L);
        }
 
        Long fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindLong(10, fileSize);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(11, duration);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(12, status);
        }
 
        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(13, tid);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(14, createAt);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at the start of this entity's columns. A NULL there gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MySermonSheet readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order, and each is read at offset plus its
        // ordinal. This lets the same code read an entity whose columns start partway through a
        // wider cursor.
        MySermonSheet entity = new MySermonSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // aid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mediaPath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // iconPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fileType
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // fileVideo
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // fileSize
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // duration
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // status
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tid
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MySermonSheet entity, int offset) {
        // Overwrites every field of an existing object from the cursor, including setting null
        // where a column is NULL, so no stale value survives on the object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMediaPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIconPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // 1 reads back as true and 0 reads back as false. Any other nonzero value also reads as
        // true.
        entity.setFileVideo(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setFileSize(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDuration(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        // The isNull check keeps a NULL status as null rather than reading it as a number.
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setTid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateAt(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MySermonSheet entity, long rowId) {
        // Because _id aliases rowid, the rowId returned by the insert is the new primary key. It
        // is stored on the entity so that later updates and deletes can find the row. For example,
        // inserting an entity with a null id into an empty table gives rowId 1, and the entity's
        // id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MySermonSheet entity) {
        if(entity != null) {
            // Returns null either when the entity is null or when it has not yet received an id.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MySermonSheet entity) {
        // A null id means the entity has no row key yet, as is the case before its first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
