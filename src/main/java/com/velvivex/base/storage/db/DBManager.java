package com.velvivex.base.storage.db;

import android.content.Context;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.storage.db.greendao.BanZouDownloadSheetDao;
import com.velvivex.base.storage.db.greendao.DaoMaster;
import com.velvivex.base.storage.db.greendao.DaoSession;
import com.velvivex.base.storage.db.greendao.MvDownloadSheetDao;
import com.velvivex.base.storage.db.greendao.MySermonSheetDao;
import com.velvivex.base.storage.db.greendao.MySongSheetDao;
import com.velvivex.base.storage.db.greendao.SermonHistorySheetDao;
import com.velvivex.base.storage.db.greendao.SongDownloadSheetDao;
import com.velvivex.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;

/**
 * The app's greenDAO database. IndexActivity calls init(Context); before that (the player service
 * reads the play queue as soon as a screen binds it) the session opens on the application context
 * from ContextHolder.
 */
public class DBManager {
    private static final String DB_NAME = "foge.db";

    private Context mContext;
    private DaoMaster.OpenHelper mHelper;
    private DaoSession mDaoSession;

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
        Context appContext = context.getApplicationContext();
        if (mDaoSession != null && appContext == mContext) {
            return;
        }
        if (mHelper != null) {
            mHelper.close();
        }
        mContext = appContext;
        mHelper = new DaoMaster.DevOpenHelper(appContext, DB_NAME);
        mDaoSession = new DaoMaster(mHelper.getWritableDb()).newSession();
    }

    private synchronized DaoSession getDaoSession() {
        Context context = ContextHolder.get().getContext();
        if (context != null && (mDaoSession == null || context.getApplicationContext() != mContext)) {
            init(context);
        }
        return mDaoSession;
    }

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
}
