/*
 * Builds and holds the greenDAO data access objects for thirteen entity tables within one database
 * session. The constructor takes a shared map of per-DAO configurations and clones each entry. It
 * sets up each clone's identity cache, creates the DAO around that clone and this session, and
 * registers the DAO under its entity class so the generic entity methods of AbstractDaoSession can
 * route an object to its DAO. The cloned configurations are the shared state: each DAO reads its
 * identity scope from one of them, and clear empties all thirteen caches at once. The getters hand
 * out the DAOs built here.
 */
package com.velvivex.base.storage.db.greendao;

import com.velvivex.base.storage.db.sheets.BanZouDownloadSheet;
import com.velvivex.base.storage.db.sheets.MvDownloadSheet;
import com.velvivex.base.storage.db.sheets.MyFavoriteSongSheet;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.storage.db.sheets.MySongSheet;
import com.velvivex.base.storage.db.sheets.SearchBanZouHistorySheet;
import com.velvivex.base.storage.db.sheets.SearchSermonHistorySheet;
import com.velvivex.base.storage.db.sheets.SearchSongHistorySheet;
import com.velvivex.base.storage.db.sheets.SermonHistorySheet;
import com.velvivex.base.storage.db.sheets.SongDownloadSheet;
import com.velvivex.base.storage.db.sheets.SongPlaySheet;
import com.velvivex.base.storage.db.sheets.SongRecentPlaySheet;
import com.velvivex.base.storage.db.sheets.SongSetSheet;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Every field is final and set in the constructor, so the set of DAOs and their configurations
 * cannot change after construction; only the contents of the caches can be emptied, through clear.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations from the constructor's map. Each owns the identity
     * scope that its DAO consults, and clear reaches the caches only through these fields.
     */
    private final DaoConfig banZouDownloadSheetDaoConfig;
    private final DaoConfig mvDownloadSheetDaoConfig;
    private final DaoConfig myFavoriteSongSheetDaoConfig;
    private final DaoConfig mySermonSheetDaoConfig;
    private final DaoConfig mySongSheetDaoConfig;
    private final DaoConfig searchBanZouHistorySheetDaoConfig;
    private final DaoConfig searchSermonHistorySheetDaoConfig;
    private final DaoConfig searchSongHistorySheetDaoConfig;
    private final DaoConfig sermonHistorySheetDaoConfig;
    private final DaoConfig songDownloadSheetDaoConfig;
    private final DaoConfig songPlaySheetDaoConfig;
    private final DaoConfig songRecentPlaySheetDaoConfig;
    private final DaoConfig songSetSheetDaoConfig;

    /**
     * One DAO per entity table, each bound to the matching configuration above and to this
     * session. Each is created once and returned by its getter below.
     */
    private final BanZouDownloadSheetDao banZouDownloadSheetDao;
    private final MvDownloadSheetDao mvDownloadSheetDao;
    private final MyFavoriteSongSheetDao myFavoriteSongSheetDao;
    private final MySermonSheetDao mySermonSheetDao;
    private final MySongSheetDao mySongSheetDao;
    private final SearchBanZouHistorySheetDao searchBanZouHistorySheetDao;
    private final SearchSermonHistorySheetDao searchSermonHistorySheetDao;
    private final SearchSongHistorySheetDao searchSongHistorySheetDao;
    private final SermonHistorySheetDao sermonHistorySheetDao;
    private final SongDownloadSheetDao songDownloadSheetDao;
    private final SongPlaySheetDao songPlaySheetDao;
    private final SongRecentPlaySheetDao songRecentPlaySheetDao;
    private final SongSetSheetDao songSetSheetDao;

    /**
     * The map must hold an entry for every one of the thirteen DAO classes: Map.get returns null
     * for a missing key, and the following clone call then throws NullPointerException before any
     * DAO exists. The type argument decides caching; for example, IdentityScopeType.Session gives
     * each table a cache of loaded entities, while IdentityScopeType.None leaves none.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>
                          daoConfigMap) {
        super(db);

        // Cloning means initIdentityScope below changes this session's own copy, not the entry
        // held in the shared map passed in.
        banZouDownloadSheetDaoConfig = daoConfigMap.get(BanZouDownloadSheetDao.class).clone();
        banZouDownloadSheetDaoConfig.initIdentityScope(type);

        mvDownloadSheetDaoConfig = daoConfigMap.get(MvDownloadSheetDao.class).clone();
        mvDownloadSheetDaoConfig.initIdentityScope(type);

        myFavoriteSongSheetDaoConfig = daoConfigMap.get(MyFavoriteSongSheetDao.class).clone();
        myFavoriteSongSheetDaoConfig.initIdentityScope(type);

        mySermonSheetDaoConfig = daoConfigMap.get(MySermonSheetDao.class).clone();
        mySermonSheetDaoConfig.initIdentityScope(type);

        mySongSheetDaoConfig = daoConfigMap.get(MySongSheetDao.class).clone();
        mySongSheetDaoConfig.initIdentityScope(type);

        searchBanZouHistorySheetDaoConfig = daoConfigMap.get(SearchBanZouHistorySheetDao.class)
                .clone();
        searchBanZouHistorySheetDaoConfig.initIdentityScope(type);

        searchSermonHistorySheetDaoConfig = daoConfigMap.get(SearchSermonHistorySheetDao.class)
                .clone();
        searchSermonHistorySheetDaoConfig.initIdentityScope(type);

        searchSongHistorySheetDaoConfig = daoConfigMap.get(SearchSongHistorySheetDao.class).clone();
        searchSongHistorySheetDaoConfig.initIdentityScope(type);

        sermonHistorySheetDaoConfig = daoConfigMap.get(SermonHistorySheetDao.class).clone();
        sermonHistorySheetDaoConfig.initIdentityScope(type);

        songDownloadSheetDaoConfig = daoConfigMap.get(SongDownloadSheetDao.class).clone();
        songDownloadSheetDaoConfig.initIdentityScope(type);

        songPlaySheetDaoConfig = daoConfigMap.get(SongPlaySheetDao.class).clone();
        songPlaySheetDaoConfig.initIdentityScope(type);

        songRecentPlaySheetDaoConfig = daoConfigMap.get(SongRecentPlaySheetDao.class).clone();
        songRecentPlaySheetDaoConfig.initIdentityScope(type);

        songSetSheetDaoConfig = daoConfigMap.get(SongSetSheetDao.class).clone();
        songSetSheetDaoConfig.initIdentityScope(type);

        // DAO construction comes after every initIdentityScope call because greenDAO's AbstractDao
        // reads the identity scope from its configuration when it is created; initializing a scope
        // afterwards would leave the DAO without that cache.
        banZouDownloadSheetDao = new BanZouDownloadSheetDao(banZouDownloadSheetDaoConfig, this);
        mvDownloadSheetDao = new MvDownloadSheetDao(mvDownloadSheetDaoConfig, this);
        myFavoriteSongSheetDao = new MyFavoriteSongSheetDao(myFavoriteSongSheetDaoConfig, this);
        mySermonSheetDao = new MySermonSheetDao(mySermonSheetDaoConfig, this);
        mySongSheetDao = new MySongSheetDao(mySongSheetDaoConfig, this);
        searchBanZouHistorySheetDao = new SearchBanZouHistorySheetDao
                (searchBanZouHistorySheetDaoConfig, this);
        searchSermonHistorySheetDao = new SearchSermonHistorySheetDao
                (searchSermonHistorySheetDaoConfig, this);
        searchSongHistorySheetDao = new SearchSongHistorySheetDao(searchSongHistorySheetDaoConfig,
                this);
        sermonHistorySheetDao = new SermonHistorySheetDao(sermonHistorySheetDaoConfig, this);
        songDownloadSheetDao = new SongDownloadSheetDao(songDownloadSheetDaoConfig, this);
        songPlaySheetDao = new SongPlaySheetDao(songPlaySheetDaoConfig, this);
        songRecentPlaySheetDao = new SongRecentPlaySheetDao(songRecentPlaySheetDaoConfig, this);
        songSetSheetDao = new SongSetSheetDao(songSetSheetDaoConfig, this);

        // Registration maps each entity class to its DAO, which lets AbstractDaoSession methods
        // such as insert, update, delete and load, called with an entity or its class, find the
        // right DAO. An entity class left unregistered here could not be handled by those generic
        // calls.
        registerDao(BanZouDownloadSheet.class, banZouDownloadSheetDao);
        registerDao(MvDownloadSheet.class, mvDownloadSheetDao);
        registerDao(MyFavoriteSongSheet.class, myFavoriteSongSheetDao);
        registerDao(MySermonSheet.class, mySermonSheetDao);
        registerDao(MySongSheet.class, mySongSheetDao);
        registerDao(SearchBanZouHistorySheet.class, searchBanZouHistorySheetDao);
        registerDao(SearchSermonHistorySheet.class, searchSermonHistorySheetDao);
        registerDao(SearchSongHistorySheet.class, searchSongHistorySheetDao);
        registerDao(SermonHistorySheet.class, sermonHistorySheetDao);
        registerDao(SongDownloadSheet.class, songDownloadSheetDao);
        registerDao(SongPlaySheet.class, songPlaySheetDao);
        registerDao(SongRecentPlaySheet.class, songRecentPlaySheetDao);
        registerDao(SongSetSheet.class, songSetSheetDao);
    }

    /**
     * Empties the identity cache of every table, so later loads read rows from the database
     * instead of returning entity objects cached earlier in this session. Rows already stored are
     * not touched.
     */
    public void clear() {
        banZouDownloadSheetDaoConfig.clearIdentityScope();
        mvDownloadSheetDaoConfig.clearIdentityScope();
        myFavoriteSongSheetDaoConfig.clearIdentityScope();
        mySermonSheetDaoConfig.clearIdentityScope();
        mySongSheetDaoConfig.clearIdentityScope();
        searchBanZouHistorySheetDaoConfig.clearIdentityScope();
        searchSermonHistorySheetDaoConfig.clearIdentityScope();
        searchSongHistorySheetDaoConfig.clearIdentityScope();
        sermonHistorySheetDaoConfig.clearIdentityScope();
        songDownloadSheetDaoConfig.clearIdentityScope();
        songPlaySheetDaoConfig.clearIdentityScope();
        songRecentPlaySheetDaoConfig.clearIdentityScope();
        songSetSheetDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so repeated calls on one
     * session share one instance and its cache.
     */
    public BanZouDownloadSheetDao getBanZouDownloadSheetDao() {
        return banZouDownloadSheetDao;
    }

    public MvDownloadSheetDao getMvDownloadSheetDao() {
        return mvDownloadSheetDao;
    }

    public MyFavoriteSongSheetDao getMyFavoriteSongSheetDao() {
        return myFavoriteSongSheetDao;
    }

    public MySermonSheetDao getMySermonSheetDao() {
        return mySermonSheetDao;
    }

    public MySongSheetDao getMySongSheetDao() {
        return mySongSheetDao;
    }

    public SearchBanZouHistorySheetDao getSearchBanZouHistorySheetDao() {
        return searchBanZouHistorySheetDao;
    }

    public SearchSermonHistorySheetDao getSearchSermonHistorySheetDao() {
        return searchSermonHistorySheetDao;
    }

    public SearchSongHistorySheetDao getSearchSongHistorySheetDao() {
        return searchSongHistorySheetDao;
    }

    public SermonHistorySheetDao getSermonHistorySheetDao() {
        return sermonHistorySheetDao;
    }

    public SongDownloadSheetDao getSongDownloadSheetDao() {
        return songDownloadSheetDao;
    }

    public SongPlaySheetDao getSongPlaySheetDao() {
        return songPlaySheetDao;
    }

    public SongRecentPlaySheetDao getSongRecentPlaySheetDao() {
        return songRecentPlaySheetDao;
    }

    /**
     * Last of the thirteen getters; like the others it never creates a DAO, and clear empties the
     * cache of the instance it returns.
     */
    public SongSetSheetDao getSongSetSheetDao() {
        return songSetSheetDao;
    }

}
