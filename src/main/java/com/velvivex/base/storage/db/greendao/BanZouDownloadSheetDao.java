/*
 * Stores BanZouDownloadSheet entities as rows of the SQLite table bz_download_sheet through
 * greenDAO's AbstractDao, keyed by the text column mid. createTable and dropTable issue the DDL,
 * the two bindValues overloads write an entity's fields into a statement, and readKey plus the two
 * readEntity overloads read them back from a cursor. The Properties ordinals, the CREATE TABLE
 * column order, the bind positions (ordinal plus one) and the cursor offsets must all agree, so
 * adding, removing or reordering a column means editing each of these together. getKey, hasKey and
 * updateKeyAfterInsert tell AbstractDao how to identify an entity by its mid.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.BanZouDownloadSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "bz_download_sheet".
*/
public class BanZouDownloadSheetDao extends AbstractDao<BanZouDownloadSheet, String> {

    /**
     * Table name exposed for callers; createTable and dropTable repeat the literal instead of
     * using this constant, so a rename must touch all three places.
     */
    public static final String TABLENAME = "bz_download_sheet";

    /**
     * Properties of entity BanZouDownloadSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; mid
         * is the only property with the flag set, matching the String key type of this DAO and the
         * PRIMARY KEY column.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Singer = new Property(1, String.class, "singer", false, "singer");
        public final static Property Lrcpath = new Property(2, String.class, "lrcpath", false, "lrcpath");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Lrctype = new Property(4, String.class, "lrctype", false, "lrctype");
        public final static Property Lctpath = new Property(5, String.class, "lctpath", false, "lctpath");
        public final static Property Album_mid = new Property(6, String.class, "album_mid", false, "album_mid");
        public final static Property Path = new Property(7, String.class, "path", false, "path");
        /**
         * Integer and Long properties are boxed types so that a NULL column reads back as null
         * instead of 0.
         */
        public final static Property Haslrc = new Property(8, Integer.class, "haslrc", false, "haslrc");
        public final static Property Haslct = new Property(9, Integer.class, "haslct", false, "haslct");
        public final static Property Singerpic = new Property(10, String.class, "singerpic", false, "singerpic");
        public final static Property Size = new Property(11, Long.class, "size", false, "size");
        public final static Property Ts = new Property(12, Long.class, "ts", false, "ts");
        public final static Property Hassong = new Property(13, Integer.class, "hassong", false, "hassong");
        public final static Property Songpath = new Property(14, String.class, "songpath", false, "songpath");
        public final static Property Songsize = new Property(15, Long.class, "songsize", false, "songsize");
        /**
         * The property name and the column name differ here (localPath versus local_path), so SQL
         * built from this Property uses the underscore form; the same holds for originLocalPath.
         */
        public final static Property LocalPath = new Property(16, String.class, "localPath", false, "local_path");
        public final static Property OriginLocalPath = new Property(17, String.class, "originLocalPath", false, "origin_local_path");
        public final static Property CreateAt = new Property(18, Long.class, "createAt", false, "createAt");
    }


    /**
     * Constructor without a session.
     */
    public BanZouDownloadSheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when a DaoSession creates its DAOs, giving the DAO access to that session.
     */
    public BanZouDownloadSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // mid is declared NOT NULL, so inserting an entity whose mid is null fails: bindValues
        // leaves parameter 1 unbound, and SQLite treats an unbound parameter as NULL. All other
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"bz_download_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"singer\" TEXT," + // 1: singer
                "\"lrcpath\" TEXT," + // 2: lrcpath
                "\"name\" TEXT," + // 3: name
                "\"lrctype\" TEXT," + // 4: lrctype
                "\"lctpath\" TEXT," + // 5: lctpath
                "\"album_mid\" TEXT," + // 6: album_mid
                "\"path\" TEXT," + // 7: path
                "\"haslrc\" INTEGER," + // 8: haslrc
                "\"haslct\" INTEGER," + // 9: haslct
                "\"singerpic\" TEXT," + // 10: singerpic
                "\"size\" INTEGER," + // 11: size
                "\"ts\" INTEGER," + // 12: ts
                "\"hassong\" INTEGER," + // 13: hassong
                "\"songpath\" TEXT," + // 14: songpath
                "\"songsize\" INTEGER," + // 15: songsize
                "\"local_path\" TEXT," + // 16: localPath
                "\"origin_local_path\" TEXT," + // 17: originLocalPath
                "\"createAt\" INTEGER);"); // 18: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"bz_download_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Writes the entity into a prepared insert or update statement; SQLite parameter positions
     * start at 1, so each field is bound at its Properties ordinal plus one (mid at 1, createAt at
     * 19).
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BanZouDownloadSheet entity) {
        // Clears values left over from an earlier use of the same statement; without it, a null
        // field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        // Null fields are skipped, which leaves their parameters NULL after the clear above; every
        // field below follows the same pattern.
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(2, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(3, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(5, lrctype);
        }
 
        String lctpath = entity.getLctpath();
        if (lctpath != null) {
            stmt.bindString(6, lctpath);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(7, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            // The Integer is unboxed and widened to long because bindLong is the only integer
            // binder; SQLite stores it as INTEGER.
            stmt.bindLong(9, haslrc);
        }
 
        Integer haslct = entity.getHaslct();
        if (haslct != null) {
            stmt.bindLong(10, haslct);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(11, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(12, size);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(13, ts);
        }
 
        Integer hassong = entity.getHassong();
        if (hassong != null) {
            stmt.bindLong(14, hassong);
        }
 
        String songpath = entity.getSongpath();
        if (songpath != null) {
            stmt.bindString(15, songpath);
        }
 
        Long songsize = entity.getSongsize();
        if (songsize != null) {
            stmt.bindLong(16, songsize);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(17, localPath);
        }
 
        String originLocalPath = entity.getOriginLocalPath();
        if (originLocalPath != null) {
            stmt.bindString(18, originLocalPath);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            // Position 19 is the last column; it must remain the highest index, matching the 19
            // columns in createTable.
            stmt.bindLong(19, createAt);
        }
    }

    /**
     * Same mapping for Android's own SQLiteStatement; both overloads must bind the same fields at
     * the same positions, or the two statement paths would write different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BanZouDownloadSheet entity) {
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(2, singer);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(3, lrcpath);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(5, lrctype);
        }
 
        String lctpath = entity.getLctpath();
        if (lctpath != null) {
            stmt.bindString(6, lctpath);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(7, album_mid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
 
        Integer haslrc = entity.getHaslrc();
        if (haslrc != null) {
            stmt.bindLong(9, haslrc);
        }
 
        Integer haslct = entity.getHaslct();
        if (haslct != null) {
            stmt.bindLong(10, haslct);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(11, singerpic);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(12, size);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(13, ts);
        }
 
        Integer hassong = entity.getHassong();
        if (hassong != null) {
            stmt.bindLong(14, hassong);
        }
 
        String songpath = entity.getSongpath();
        if (songpath != null) {
            stmt.bindString(15, songpath);
        }
 
        Long songsize = entity.getSongsize();
        if (songsize != null) {
            stmt.bindLong(16, songsize);
        }
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(17, localPath);
        }
 
        String originLocalPath = entity.getOriginLocalPath();
        if (originLocalPath != null) {
            stmt.bindString(18, originLocalPath);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(19, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and mid is always the first,
        // so it sits at offset plus 0; for example, with offset 0 mid is column 0 and createAt is
        // column 18.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BanZouDownloadSheet readEntity(Cursor cursor, int offset) {
        // The 19 arguments are passed in column order to the entity's all-fields constructor, so
        // their order must match that constructor's parameters; isNull turns SQL NULL into a null
        // field instead of 0 or an empty string.
        BanZouDownloadSheet entity = new BanZouDownloadSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // singer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lrcpath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lrctype
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lctpath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // album_mid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // path
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // haslrc
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // haslct
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // singerpic
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // size
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // ts
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // hassong
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // songpath
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // songsize
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // localPath
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // originLocalPath
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // createAt
        );
        // Returns a new instance on every call; the overload below refills an existing one
        // instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BanZouDownloadSheet entity, int offset) {
        // Overwrites every field of the given instance from the same offsets as the constructor
        // path, including mid, so no value from before the call survives.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSinger(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLrcpath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLrctype(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLctpath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbum_mid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHaslrc(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setHaslct(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setSingerpic(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSize(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTs(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setHassong(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setSongpath(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSongsize(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setLocalPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setOriginLocalPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCreateAt(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(BanZouDownloadSheet entity, long rowId) {
        // rowId is ignored because the key is the text mid, not SQLite's row id; the key set
        // before the insert is returned unchanged.
        return entity.getMid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BanZouDownloadSheet entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BanZouDownloadSheet entity) {
        // Unlike getKey this does not check for a null entity, so callers must pass a non-null
        // one; an entity with a null mid reports no key.
        return entity.getMid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to run update operations on this entity.
        return true;
    }
    
}
