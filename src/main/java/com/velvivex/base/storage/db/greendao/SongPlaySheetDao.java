/*
 * Maps SongPlaySheet objects to rows of the song_play_sheet SQLite table for greenDAO's
 * AbstractDao, which calls these methods from its own insert, update, load and query code. Writes
 * go from entity to bindValues, which fills 1-based statement parameters in column order. Reads go
 * from cursor to readKey or readEntity, which use 0-based positions shifted by an offset.
 * Properties, createTable, both bindValues overloads and both readEntity methods share one fixed
 * order of 30 columns, so a column that is added or moved must be changed in all of them together.
 * The key is the autoincremented _id, which is written back into the entity after insert.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.SongPlaySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "song_play_sheet".
*/
public class SongPlaySheetDao extends AbstractDao<SongPlaySheet, Long> {

    /**
     * Same name as the quoted literal in createTable and dropTable, which spell it out instead of
     * reading this constant, so a rename must change all three.
     */
    public static final String TABLENAME = "song_play_sheet";

    /**
     * Properties of entity SongPlaySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name. The ordinal is the column's position counted from readEntity's offset, and it is
         * one less than the column's bind index. _id is the only property flagged as primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * For example Mid has ordinal 1, so readEntity takes it from offset + 1 and bindValues
         * binds it at index 2.
         */
        public final static Property Mid = new Property(1, String.class, "mid", false, "mid");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Singer = new Property(3, String.class, "singer", false, "singer");
        public final static Property Singerpic = new Property(4, String.class, "singerpic", false, "singerpic");
        public final static Property Album_name = new Property(5, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(6, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(7, String.class, "album_cover_s", false, "album_cover_s");
        public final static Property Banzou_mid = new Property(8, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Dtype = new Property(9, String.class, "dtype", false, "dtype");
        public final static Property Sid = new Property(10, String.class, "sid", false, "sid");
        public final static Property Uid = new Property(11, String.class, "uid", false, "uid");
        public final static Property Nickname = new Property(12, String.class, "nickname", false, "nickname");
        public final static Property Face = new Property(13, String.class, "face", false, "face");
        public final static Property Hot = new Property(14, String.class, "hot", false, "hot");
        /**
         * Isnew, Hasmv and Hasstaff are boxed Integer so that an absent value stays null; they are
         * stored in INTEGER columns and bound through bindLong.
         */
        public final static Property Isnew = new Property(15, Integer.class, "isnew", false, "isnew");
        public final static Property Hasmv = new Property(16, Integer.class, "hasmv", false, "hasmv");
        public final static Property Hasstaff = new Property(17, Integer.class, "hasstaff", false, "hasstaff");
        public final static Property Quality = new Property(18, String.class, "quality", false, "quality");
        public final static Property Dimensions = new Property(19, String.class, "dimensions", false, "dimensions");
        public final static Property Path = new Property(20, String.class, "path", false, "path");
        public final static Property Mvpath = new Property(21, String.class, "mvpath", false, "mvpath");
        public final static Property Lrcpath = new Property(22, String.class, "lrcpath", false, "lrcpath");
        public final static Property Lrctype = new Property(23, String.class, "lrctype", false, "lrctype");
        /**
         * Size, Songtime and Ts are Long and are read back with getLong, so values beyond the int
         * range keep their full width.
         */
        public final static Property Size = new Property(24, Long.class, "size", false, "size");
        public final static Property Songtime = new Property(25, Long.class, "songtime", false, "songtime");
        public final static Property Ts = new Property(26, Long.class, "ts", false, "ts");
        /**
         * This is the only property whose name differs from its column. QueryBuilder conditions
         * built from this Property use local_type, and raw SQL must also name local_type.
         */
        public final static Property LocalType = new Property(27, Integer.class, "localType", false, "local_type");
        public final static Property Localpath = new Property(28, String.class, "localpath", false, "localpath");
        /**
         * The highest ordinal is 29, so the table has 30 columns and bind indices run from 1 to
         * 30.
         */
        public final static Property Mvlocalpath = new Property(29, String.class, "mvlocalpath", false, "mvlocalpath");
    }


    /**
     * Both constructors only forward to AbstractDao; this one leaves the DAO without a DaoSession.
     */
    public SongPlaySheetDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to AbstractDao along with the table metadata carried in config.
     */
    public SongPlaySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this against a database that already has the table makes
        // execSQL throw. With true it does nothing there, even if the existing table's columns
        // differ from the ones listed below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, the bind indices and the readEntity
        // positions. AUTOINCREMENT makes SQLite hand out ids larger than any ever used in this
        // table, so an id freed by a delete is not given out again.
        db.execSQL("CREATE TABLE " + constraint + "\"song_play_sheet\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"mid\" TEXT," + // 1: mid
                "\"name\" TEXT," + // 2: name
                "\"singer\" TEXT," + // 3: singer
                "\"singerpic\" TEXT," + // 4: singerpic
                "\"album_name\" TEXT," + // 5: album_name
                "\"album_cover\" TEXT," + // 6: album_cover
                "\"album_cover_s\" TEXT," + // 7: album_cover_s
                "\"banzou_mid\" TEXT," + // 8: banzou_mid
                "\"dtype\" TEXT," + // 9: dtype
                "\"sid\" TEXT," + // 10: sid
                "\"uid\" TEXT," + // 11: uid
                "\"nickname\" TEXT," + // 12: nickname
                "\"face\" TEXT," + // 13: face
                "\"hot\" TEXT," + // 14: hot
                "\"isnew\" INTEGER," + // 15: isnew
                "\"hasmv\" INTEGER," + // 16: hasmv
                "\"hasstaff\" INTEGER," + // 17: hasstaff
                "\"quality\" TEXT," + // 18: quality
                "\"dimensions\" TEXT," + // 19: dimensions
                "\"path\" TEXT," + // 20: path
                "\"mvpath\" TEXT," + // 21: mvpath
                "\"lrcpath\" TEXT," + // 22: lrcpath
                "\"lrctype\" TEXT," + // 23: lrctype
                "\"size\" INTEGER," + // 24: size
                "\"songtime\" INTEGER," + // 25: songtime
                "\"ts\" INTEGER," + // 26: ts
                "\"local_type\" INTEGER," + // 27: localType
                "\"localpath\" TEXT," + // 28: localpath
                "\"mvlocalpath\" TEXT);"); // 29: mvlocalpath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw; either way
        // every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"song_play_sheet\"";
        db.execSQL(sql);
    }

    /**
     * Copies every non-null field of the entity into the statement at index ordinal + 1, in the
     * column order of createTable. A null field is left unbound and so is written as SQL NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SongPlaySheet entity) {
        // Resets all parameters to NULL first. The statement may be reused for several entities,
        // and without this step a field that is null now would keep the value bound for the
        // previous entity.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 NULL, so on insert SQLite assigns the next autoincrement
        // id, which updateKeyAfterInsert then stores back. A set _id is written as given, and a
        // plain insert with an id already in the table fails on the primary key.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(4, singer);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(5, singerpic);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(6, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(7, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(8, album_cover_s);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(9, banzou_mid);
        }
 
        String dtype = entity.getDtype();
        if (dtype != null) {
            stmt.bindString(10, dtype);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(11, sid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(12, uid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(13, nickname);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(14, face);
        }
 
        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(15, hot);
        }
 
        // Integer values are widened to long for bindLong without loss; for example an isnew of 1
        // is stored as the integer 1.
        Integer isnew = entity.getIsnew();
        if (isnew != null) {
            stmt.bindLong(16, isnew);
        }
 
        Integer hasmv = entity.getHasmv();
        if (hasmv != null) {
            stmt.bindLong(17, hasmv);
        }
 
        Integer hasstaff = entity.getHasstaff();
        if (hasstaff != null) {
            stmt.bindLong(18, hasstaff);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(19, quality);
        }
 
        String dimensions = entity.getDimensions();
        if (dimensions != null) {
            stmt.bindString(20, dimensions);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(21, path);
        }
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(22, mvpath);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(23, lrcpath);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(24, lrctype);
        }
 
        // size is bound at 25 because its ordinal is 24; the same +1 shift holds for every field
        // in this method.
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(25, size);
        }
 
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(26, songtime);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(27, ts);
        }
 
        Integer localType = entity.getLocalType();
        if (localType != null) {
            stmt.bindLong(28, localType);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(29, localpath);
        }
 
        // Last parameter: ordinal 29 plus one gives index 30, matching the thirtieth column in
        // createTable.
        String mvlocalpath = entity.getMvlocalpath();
        if (mvlocalpath != null) {
            stmt.bindString(30, mvlocalpath);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement. The two
     * bodies must keep identical indices and null handling, or rows written through one path will
     * differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SongPlaySheet entity) {
        // Clears values left over from an earlier entity, as in the other overload.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(4, singer);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(5, singerpic);
        }
 
        String album_name = entity.getAlbum_name();
        if (album_name != null) {
            stmt.bindString(6, album_name);
        }
 
        String album_cover = entity.getAlbum_cover();
        if (album_cover != null) {
            stmt.bindString(7, album_cover);
        }
 
        String album_cover_s = entity.getAlbum_cover_s();
        if (album_cover_s != null) {
            stmt.bindString(8, album_cover_s);
        }
 
        String banzou_mid = entity.getBanzou_mid();
        if (banzou_mid != null) {
            stmt.bindString(9, banzou_mid);
        }
 
        String dtype = entity.getDtype();
        if (dtype != null) {
            stmt.bindString(10, dtype);
        }
 
        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(11, sid);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(12, uid);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(13, nickname);
        }
 
        String face = entity.getFace();
        if (face != null) {
            stmt.bindString(14, face);
        }
 
        String hot = entity.getHot();
        if (hot != null) {
            stmt.bindString(15, hot);
        }
 
        // Integer fields again go through bindLong, and indices 16 to 18 match ordinals 15 to 17.
        Integer isnew = entity.getIsnew();
        if (isnew != null) {
            stmt.bindLong(16, isnew);
        }
 
        Integer hasmv = entity.getHasmv();
        if (hasmv != null) {
            stmt.bindLong(17, hasmv);
        }
 
        Integer hasstaff = entity.getHasstaff();
        if (hasstaff != null) {
            stmt.bindLong(18, hasstaff);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(19, quality);
        }
 
        String dimensions = entity.getDimensions();
        if (dimensions != null) {
            stmt.bindString(20, dimensions);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(21, path);
        }
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(22, mvpath);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(23, lrcpath);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(24, lrctype);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(25, size);
        }
 
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(26, songtime);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(27, ts);
        }
 
        // localType fills index 28 even though its column is named local_type; bindings are
        // positional, so the column name plays no part here.
        Integer localType = entity.getLocalType();
        if (localType != null) {
            stmt.bindLong(28, localType);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(29, localpath);
        }
 
        String mvlocalpath = entity.getMvlocalpath();
        if (mvlocalpath != null) {
            stmt.bindString(30, mvlocalpath);
        }
    }

    /**
     * Returns the _id found at the first of this entity's columns, or null when that column is
     * NULL. The offset is where this entity's columns begin in the cursor row, 0 for a plain query
     * on this table.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new SongPlaySheet from the 30 columns starting at offset and passes them
     * positionally to its constructor. The argument order must therefore match both the
     * constructor's parameters and the column order. With offset 10, for example, name is read
     * from cursor column 12 and mvlocalpath from column 39.
     */
    @Override
    public SongPlaySheet readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before its getter because getLong and getInt return
        // primitives and cannot express NULL. This keeps missing values null in the entity instead
        // of turning them into 0.
        SongPlaySheet entity = new SongPlaySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // singer
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // singerpic
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // album_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // album_cover
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // album_cover_s
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // banzou_mid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dtype
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickname
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // face
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // hot
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // isnew
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // hasmv
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // hasstaff
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // quality
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // dimensions
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // path
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // mvpath
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // lrcpath
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // lrctype
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // size
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // songtime
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // ts
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // localType
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // localpath
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29) // mvlocalpath
        );
        return entity;
    }
     
    /**
     * Overwrites all 30 fields of an existing entity, _id included, from the columns starting at
     * offset. A NULL column sets its field to null rather than leaving the old value in place.
     */
    @Override
    public void readEntity(Cursor cursor, SongPlaySheet entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSinger(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSingerpic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbum_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbum_cover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbum_cover_s(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBanzou_mid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDtype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNickname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFace(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHot(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsnew(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setHasmv(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setHasstaff(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setQuality(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDimensions(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMvpath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLrcpath(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLrctype(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSize(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setSongtime(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setTs(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        // The getInt result is boxed into the Integer localType field, mirroring the bindLong of
        // an Integer on the write side.
        entity.setLocalType(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setLocalpath(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMvlocalpath(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
     }
    
    /**
     * Called after a successful insert with SQLite's row id. Because _id is an INTEGER PRIMARY
     * KEY, that row id is the _id value itself, so it is written into the entity and returned as
     * the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(SongPlaySheet entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(SongPlaySheet entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity, so the argument must not be null. It returns true
     * once the entity has been inserted or loaded, because both set _id.
     */
    @Override    
    public boolean hasKey(SongPlaySheet entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true lets AbstractDao treat entities of this type as changeable in place, which
     * the setter-based readEntity and updateKeyAfterInsert rely on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
