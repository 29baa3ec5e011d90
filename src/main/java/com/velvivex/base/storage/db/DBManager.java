/*
 * Lazily created singleton that owns the app's single greenDAO session over the local database
 * file and hands out each table's DAO. init opens the database on an application context;
 * getDaoSession reopens it whenever ContextHolder reports a different application context or no
 * session exists yet. Every DAO getter and every play-queue method goes through getDaoSession, so
 * the first caller opens the database. The play-queue methods turn KSong objects into
 * SongPlaySheet rows and back.
 */
package com.velvivex.base.storage.db;

import android.content.Context;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.greendao.BanZouDownloadSheetDao;
import com.velvivex.base.storage.db.greendao.DaoMaster;
import com.velvivex.base.storage.db.greendao.DaoSession;
import com.velvivex.base.storage.db.greendao.MvDownloadSheetDao;
import com.velvivex.base.storage.db.greendao.MySermonSheetDao;
import com.velvivex.base.storage.db.greendao.MySongSheetDao;
import com.velvivex.base.storage.db.greendao.SearchSongHistorySheetDao;
import com.velvivex.base.storage.db.greendao.SermonHistorySheetDao;
import com.velvivex.base.storage.db.greendao.SongDownloadSheetDao;
import com.velvivex.base.storage.db.greendao.SongPlaySheetDao;
import com.velvivex.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;
import com.velvivex.base.storage.db.sheets.SongPlaySheet;
import com.velvivex.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's greenDAO database. IndexActivity calls init(Context); before that (the player service
 * reads the play queue as soon as a screen binds it) the session opens on the application context
 * from ContextHolder.
 */
public class DBManager {
    /**
     * The file name the helper opens; changing it opens a different, empty database file.
     */
    private static final String DB_NAME = "foge.db";

    /**
     * Application context the current session was opened with; reference comparison against it
     * decides whether init must reopen.
     */
    private Context mContext;
    private DaoMaster.OpenHelper mHelper;
    private DaoSession mDaoSession;

    /**
     * Holder idiom: the JVM creates instance on the first get() call, and class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static DBManager instance = new DBManager();
    }

    public static DBManager get() {
        return SingletonHolder.instance;
    }

    private DBManager() {
    }

    /**
     * Opens the database on the application context; a second call with the same application does
     * nothing.
     */
    public synchronized void init(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in.
        Context appContext = context.getApplicationContext();
        // Same application and an open session: return without reopening.
        if (mDaoSession != null && appContext == mContext) {
            return;
        }
        // Closes the previous helper before replacing it, so its connection is not left open.
        if (mHelper != null) {
            mHelper.close();
        }
        mContext = appContext;
        // greenDAO's DevOpenHelper drops and recreates all tables on a schema version upgrade, so
        // stored rows do not survive an upgrade.
        mHelper = new DaoMaster.DevOpenHelper(appContext, DB_NAME);
        // getWritableDb opens or creates the file on the calling thread before the session is
        // built.
        mDaoSession = new DaoMaster(mHelper.getWritableDb()).newSession();
    }

    /**
     * When ContextHolder has no context and init was never called, this returns null and the DAO
     * getters fail with NullPointerException.
     */
    private synchronized DaoSession getDaoSession() {
        Context context = ContextHolder.get().getContext();
        // init is also synchronized on this instance; the lock is reentrant, so calling it here
        // while holding the lock does not deadlock.
        if (context != null && (mDaoSession == null || context.getApplicationContext() != mContext)) {
            init(context);
        }
        return mDaoSession;
    }

    /**
     * Each DAO getter re-checks the session, so it may reopen the database first.
     */
    public BanZouDownloadSheetDao getBanZouDownloadSheetDao() {
        return getDaoSession().getBanZouDownloadSheetDao();
    }

    public MvDownloadSheetDao getMvDownloadSheetDao() {
        return getDaoSession().getMvDownloadSheetDao();
    }

    public MySermonSheetDao getMySermonSheetDao() {
        return getDaoSession().getMySermonSheetDao();
    }

    public MySongSheetDao getMySongSheetDao() {
        return getDaoSession().getMySongSheetDao();
    }

    public SearchSongHistorySheetDao getSearchSongHistorySheetDao() {
        return getDaoSession().getSearchSongHistorySheetDao();
    }

    public SermonHistorySheetDao getSermonHistorySheetDao() {
        return getDaoSession().getSermonHistorySheetDao();
    }

    public SongDownloadSheetDao getSongDownloadSheetDao() {
        return getDaoSession().getSongDownloadSheetDao();
    }

    public SongRecentPlaySheetDao getSongRecentPlaySheetDao() {
        return getDaoSession().getSongRecentPlaySheetDao();
    }

    public SongSetSheetDao getSongSetSheetDao() {
        return getDaoSession().getSongSetSheetDao();
    }

    /**
     * The play queue, in the order the songs were added.
     */
    public List<KSong> querySongPlayListToKSong() {
        // On any failure the exception is logged and the songs converted so far, or an empty list,
        // is returned instead of throwing.
        List<KSong> songs = new ArrayList<>();
        try {
            // Rows are sorted by ascending _id.
            List<SongPlaySheet> sheets = getDaoSession().getSongPlaySheetDao().queryBuilder()
                    .orderAsc(SongPlaySheetDao.Properties._id).list();
            for (SongPlaySheet sheet : sheets) {
                songs.add(sheet.toKSong());
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return songs;
    }

    public void insertToSongPlayList(KSong song) {
        // Unlike the query, this runs outside a try block, so insert failures reach the caller.
        getDaoSession().getSongPlaySheetDao().insert(toSongPlaySheet(song));
    }

    public void deleteAllAndInsertSongPlayList(List<KSong> songs) {
        final List<SongPlaySheet> sheets = new ArrayList<>();
        // Iterates a snapshot of songs; a null list or a null element throws before the
        // transaction starts.
        for (KSong song : new ArrayList<>(songs)) {
            sheets.add(toSongPlaySheet(song));
        }
        final SongPlaySheetDao dao = getDaoSession().getSongPlaySheetDao();
        // deleteAll and insertInTx run in one transaction, so if the insert fails the delete is
        // rolled back and the old queue remains.
        getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insertInTx(sheets);
            }
        });
    }

    /**
     * Removes the queue rows of the sheet's song (by mid).
     */
    public void deleteSongFromSongPlayList(SongPlaySheet sheet) {
        SongPlaySheetDao dao = getDaoSession().getSongPlaySheetDao();
        // Matches only on mid, so every queue row with that mid is removed, duplicates included,
        // and the sheet's other fields are ignored.
        dao.deleteInTx(dao.queryBuilder().where(SongPlaySheetDao.Properties.Mid.eq(sheet.getMid())).list());
    }

    public void deleteAllSongFromSongPlayList() {
        getDaoSession().getSongPlaySheetDao().deleteAll();
    }

    /**
     * Fields come from KSong.copyTo; a null song throws NullPointerException.
     */
    private SongPlaySheet toSongPlaySheet(KSong song) {
        SongPlaySheet sheet = new SongPlaySheet();
        song.copyTo(sheet);
        return sheet;
    }
}
