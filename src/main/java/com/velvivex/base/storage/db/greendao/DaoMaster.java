/*
 * Registers the thirteen DAO classes of schema version 28 with greenDAO and creates DaoSession
 * objects that share this master's database and per-DAO configurations. createAllTables and
 * dropAllTables call each DAO's static createTable or dropTable in the same fixed order.
 * OpenHelper creates every table the first time a database is opened. DevOpenHelper handles any
 * version change by dropping all tables and creating them again, which discards stored rows.
 */
package com.velvivex.base.storage.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 28): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers; opening a database stored at a lower version triggers onUpgrade,
     * and in DevOpenHelper that wipes all tables.
     */
    public static final int SCHEMA_VERSION = 28;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The flag is passed through unchanged, so with ifNotExists true, tables that already
        // exist are kept and only missing ones are created.
        BanZouDownloadSheetDao.createTable(db, ifNotExists);
        MvDownloadSheetDao.createTable(db, ifNotExists);
        MyFavoriteSongSheetDao.createTable(db, ifNotExists);
        MySermonSheetDao.createTable(db, ifNotExists);
        MySongSheetDao.createTable(db, ifNotExists);
        SearchBanZouHistorySheetDao.createTable(db, ifNotExists);
        SearchSermonHistorySheetDao.createTable(db, ifNotExists);
        SearchSongHistorySheetDao.createTable(db, ifNotExists);
        SermonHistorySheetDao.createTable(db, ifNotExists);
        SongDownloadSheetDao.createTable(db, ifNotExists);
        SongPlaySheetDao.createTable(db, ifNotExists);
        SongRecentPlaySheetDao.createTable(db, ifNotExists);
        SongSetSheetDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        BanZouDownloadSheetDao.dropTable(db, ifExists);
        MvDownloadSheetDao.dropTable(db, ifExists);
        MyFavoriteSongSheetDao.dropTable(db, ifExists);
        MySermonSheetDao.dropTable(db, ifExists);
        MySongSheetDao.dropTable(db, ifExists);
        SearchBanZouHistorySheetDao.dropTable(db, ifExists);
        SearchSermonHistorySheetDao.dropTable(db, ifExists);
        SearchSongHistorySheetDao.dropTable(db, ifExists);
        SermonHistorySheetDao.dropTable(db, ifExists);
        SongDownloadSheetDao.dropTable(db, ifExists);
        SongPlaySheetDao.dropTable(db, ifExists);
        SongRecentPlaySheetDao.dropTable(db, ifExists);
        SongSetSheetDao.dropTable(db, ifExists);
    }
    
    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database through DevOpenHelper, so any version change wipes the data
        // before this session is returned.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase so both constructors end in
        // the same setup.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, which newSession passes to
        // DaoSession; a DAO left out here has no configuration in any session.
        registerDaoClass(BanZouDownloadSheetDao.class);
        registerDaoClass(MvDownloadSheetDao.class);
        registerDaoClass(MyFavoriteSongSheetDao.class);
        registerDaoClass(MySermonSheetDao.class);
        registerDaoClass(MySongSheetDao.class);
        registerDaoClass(SearchBanZouHistorySheetDao.class);
        registerDaoClass(SearchSermonHistorySheetDao.class);
        registerDaoClass(SearchSongHistorySheetDao.class);
        registerDaoClass(SermonHistorySheetDao.class);
        registerDaoClass(SongDownloadSheetDao.class);
        registerDaoClass(SongPlaySheetDao.class);
        registerDaoClass(SongRecentPlaySheetDao.class);
        registerDaoClass(SongSetSheetDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session identity scope keeps one cached instance per key within each session, so
        // repeated loads of the same row return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only on a new, empty database, where none of the
            // tables exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true keeps the drop from failing on tables the old schema lacked; onCreate then
            // builds every table in its current layout, so moving from version 27 to 28 empties
            // all thirteen tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
