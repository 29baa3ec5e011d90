package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.MvDownloadSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "mv_download_sheet".
*/
public class MvDownloadSheetDao extends AbstractDao<MvDownloadSheet, String> {

    public static final String TABLENAME = "mv_download_sheet";

    /**
     * Properties of entity MvDownloadSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property Name = new Property(1, String.class, "name", false, "name");
        public final static Property Singer = new Property(2, String.class, "singer", false, "singer");
        public final static Property Singerpic = new Property(3, String.class, "singerpic", false, "singerpic");
        public final static Property Album_mid = new Property(4, String.class, "album_mid", false, "album_mid");
        public final static Property Album_name = new Property(5, String.class, "album_name", false, "album_name");
        public final static Property Album_cover = new Property(6, String.class, "album_cover", false, "album_cover");
        public final static Property Album_cover_s = new Property(7, String.class, "album_cover_s", false, "album_cover_s");
        public final static Property Banzou_mid = new Property(8, String.class, "banzou_mid", false, "banzou_mid");
        public final static Property Dtype = new Property(9, String.class, "dtype", false, "dtype");
        public final static Property Sid = new Property(10, String.class, "sid", false, "sid");
        public final static Property Uid = new Property(11, String.class, "uid", false, "uid");
        public final static Property Nickname = new Property(12, String.class, "nickname", false, "nickname");
        public final static Property Face = new Property(13, String.class, "face", false, "face");
        public final static Property Hasmv = new Property(14, Integer.class, "hasmv", false, "hasmv");
        public final static Property Hasstaff = new Property(15, Integer.class, "hasstaff", false, "hasstaff");
        public final static Property Quality = new Property(16, String.class, "quality", false, "quality");
        public final static Property Dimensions = new Property(17, String.class, "dimensions", false, "dimensions");
        public final static Property Path = new Property(18, String.class, "path", false, "path");
        public final static Property Mvpath = new Property(19, String.class, "mvpath", false, "mvpath");
        public final static Property Lrcpath = new Property(20, String.class, "lrcpath", false, "lrcpath");
        public final static Property Lrctype = new Property(21, String.class, "lrctype", false, "lrctype");
        public final static Property Size = new Property(22, Long.class, "size", false, "size");
        public final static Property Songtime = new Property(23, Long.class, "songtime", false, "songtime");
        public final static Property Ts = new Property(24, Long.class, "ts", false, "ts");
        public final static Property LocalType = new Property(25, Integer.class, "localType", false, "local_type");
        public final static Property Localpath = new Property(26, String.class, "localpath", false, "localpath");
        public final static Property Mvlocalpath = new Property(27, String.class, "mvlocalpath", false, "mvlocalpath");
        public final static Property MvdownloadStatus = new Property(28, Integer.class, "mvdownloadStatus", false, "mvdownload_status");
        public final static Property CreateAt = new Property(29, Long.class, "createAt", false, "createAt");
    }


    public MvDownloadSheetDao(DaoConfig config) {
        super(config);
    }
    
    public MvDownloadSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"mv_download_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"name\" TEXT," + // 1: name
                "\"singer\" TEXT," + // 2: singer
                "\"singerpic\" TEXT," + // 3: singerpic
                "\"album_mid\" TEXT," + // 4: album_mid
                "\"album_name\" TEXT," + // 5: album_name
                "\"album_cover\" TEXT," + // 6: album_cover
                "\"album_cover_s\" TEXT," + // 7: album_cover_s
                "\"banzou_mid\" TEXT," + // 8: banzou_mid
                "\"dtype\" TEXT," + // 9: dtype
                "\"sid\" TEXT," + // 10: sid
                "\"uid\" TEXT," + // 11: uid
                "\"nickname\" TEXT," + // 12: nickname
                "\"face\" TEXT," + // 13: face
                "\"hasmv\" INTEGER," + // 14: hasmv
                "\"hasstaff\" INTEGER," + // 15: hasstaff
                "\"quality\" TEXT," + // 16: quality
                "\"dimensions\" TEXT," + // 17: dimensions
                "\"path\" TEXT," + // 18: path
                "\"mvpath\" TEXT," + // 19: mvpath
                "\"lrcpath\" TEXT," + // 20: lrcpath
                "\"lrctype\" TEXT," + // 21: lrctype
                "\"size\" INTEGER," + // 22: size
                "\"songtime\" INTEGER," + // 23: songtime
                "\"ts\" INTEGER," + // 24: ts
                "\"local_type\" INTEGER," + // 25: localType
                "\"localpath\" TEXT," + // 26: localpath
                "\"mvlocalpath\" TEXT," + // 27: mvlocalpath
                "\"mvdownload_status\" INTEGER," + // 28: mvdownloadStatus
                "\"createAt\" INTEGER);"); // 29: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mv_download_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MvDownloadSheet entity) {
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(3, singer);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(4, singerpic);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(5, album_mid);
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
 
        Integer hasmv = entity.getHasmv();
        if (hasmv != null) {
            stmt.bindLong(15, hasmv);
        }
 
        Integer hasstaff = entity.getHasstaff();
        if (hasstaff != null) {
            stmt.bindLong(16, hasstaff);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(17, quality);
        }
 
        String dimensions = entity.getDimensions();
        if (dimensions != null) {
            stmt.bindString(18, dimensions);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(19, path);
        }
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(20, mvpath);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(21, lrcpath);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(22, lrctype);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(23, size);
        }
 
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(24, songtime);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(25, ts);
        }
 
        Integer localType = entity.getLocalType();
        if (localType != null) {
            stmt.bindLong(26, localType);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(27, localpath);
        }
 
        String mvlocalpath = entity.getMvlocalpath();
        if (mvlocalpath != null) {
            stmt.bindString(28, mvlocalpath);
        }
 
        Integer mvdownloadStatus = entity.getMvdownloadStatus();
        if (mvdownloadStatus != null) {
            stmt.bindLong(29, mvdownloadStatus);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(30, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MvDownloadSheet entity) {
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String singer = entity.getSinger();
        if (singer != null) {
            stmt.bindString(3, singer);
        }
 
        String singerpic = entity.getSingerpic();
        if (singerpic != null) {
            stmt.bindString(4, singerpic);
        }
 
        String album_mid = entity.getAlbum_mid();
        if (album_mid != null) {
            stmt.bindString(5, album_mid);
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
 
        Integer hasmv = entity.getHasmv();
        if (hasmv != null) {
            stmt.bindLong(15, hasmv);
        }
 
        Integer hasstaff = entity.getHasstaff();
        if (hasstaff != null) {
            stmt.bindLong(16, hasstaff);
        }
 
        String quality = entity.getQuality();
        if (quality != null) {
            stmt.bindString(17, quality);
        }
 
        String dimensions = entity.getDimensions();
        if (dimensions != null) {
            stmt.bindString(18, dimensions);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(19, path);
        }
 
        String mvpath = entity.getMvpath();
        if (mvpath != null) {
            stmt.bindString(20, mvpath);
        }
 
        String lrcpath = entity.getLrcpath();
        if (lrcpath != null) {
            stmt.bindString(21, lrcpath);
        }
 
        String lrctype = entity.getLrctype();
        if (lrctype != null) {
            stmt.bindString(22, lrctype);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(23, size);
        }
 
        Long songtime = entity.getSongtime();
        if (songtime != null) {
            stmt.bindLong(24, songtime);
        }
 
        Long ts = entity.getTs();
        if (ts != null) {
            stmt.bindLong(25, ts);
        }
 
        Integer localType = entity.getLocalType();
        if (localType != null) {
            stmt.bindLong(26, localType);
        }
 
        String localpath = entity.getLocalpath();
        if (localpath != null) {
            stmt.bindString(27, localpath);
        }
 
        String mvlocalpath = entity.getMvlocalpath();
        if (mvlocalpath != null) {
            stmt.bindString(28, mvlocalpath);
        }
 
        Integer mvdownloadStatus = entity.getMvdownloadStatus();
        if (mvdownloadStatus != null) {
            stmt.bindLong(29, mvdownloadStatus);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(30, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MvDownloadSheet readEntity(Cursor cursor, int offset) {
        MvDownloadSheet entity = new MvDownloadSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // singer
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // singerpic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // album_mid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // album_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // album_cover
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // album_cover_s
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // banzou_mid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dtype
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // uid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickname
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // face
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // hasmv
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // hasstaff
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // quality
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // dimensions
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // path
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // mvpath
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // lrcpath
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // lrctype
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // size
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // songtime
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // ts
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // localType
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // localpath
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // mvlocalpath
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // mvdownloadStatus
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MvDownloadSheet entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSinger(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSingerpic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbum_mid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlbum_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbum_cover(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbum_cover_s(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBanzou_mid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDtype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNickname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFace(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHasmv(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setHasstaff(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setQuality(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDimensions(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMvpath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLrcpath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLrctype(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSize(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setSongtime(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setTs(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setLocalType(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setLocalpath(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setMvlocalpath(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setMvdownloadStatus(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setCreateAt(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MvDownloadSheet entity, long rowId) {
        return entity.getMid();
    }
    
    @Override
    public String getKey(MvDownloadSheet entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MvDownloadSheet entity) {
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
