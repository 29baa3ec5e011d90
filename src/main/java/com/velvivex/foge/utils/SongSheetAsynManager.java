/*
 * Pushes locally edited song sheets stored in the database up to the server, and keeps an
 * in-memory list of the song ids in the favorite sheet, which is the row whose _id is -999. asyn
 * selects rows that have a nonzero AsynStatus and report needing sync, counts each one in
 * workerCount and workerSuccessCount, and hands it to a create, update, favorite-update or delete
 * worker chosen by status and ids. The workers run their requests off the main thread and take
 * workerCount down on their exit paths. They take workerSuccessCount down only after the server
 * accepts and the row is saved or deleted, then report the remaining count through the listener.
 * The favorite helpers parse that sheet's comma-separated songs string into favoriteSongs and keep
 * the cache in step with additions and removals.
 */
package com.velvivex.foge.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One shared instance, so the counters and the favorite cache are shared by every caller of get().
 */
public class SongSheetAsynManager {
    /**
     * Sheets in the current run not yet confirmed by the server; this is the number passed to
     * onSuccess.
     */
    private int workerSuccessCount=0;
    /**
     * Sync workers started in the current run that have not yet finished; asyn refuses to start a
     * new run while this is nonzero.
     */
    private int workerCount=0;
    private OnAsynListener listener;
    /**
     * Cached song ids (mids) of the favorite sheet; null until loaded from the database, and
     * reloaded by the helpers whenever they find it null.
     */
    private List<String> favoriteSongs;

    private static class SingletonHolder {
        /**
         * Built the first time get() touches the holder class, so no instance exists before then.
         */
        private static SongSheetAsynManager instance = new SongSheetAsynManager();
    }

    public static SongSheetAsynManager get() {
        return SingletonHolder.instance;
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and null silences all
     * reports.
     */
    public void setListener(OnAsynListener listener) {
        this.listener = listener;
    }

    /**
     * Starts one sync pass over pending sheets; returns at once while a previous pass still has
     * workers outstanding.
     */
    public void asyn(final Context context) {
        if (workerCount != 0) {
            return;
        }

        // Only the success count needs resetting, since the guard above already ensures
        // workerCount is zero.
        workerSuccessCount=0;
        try {
            // AsynStatus 0 marks a synced row, so only rows with local changes are loaded.
            List<SongSetSheet> songSetSheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties.AsynStatus.notEq(0)).list();
            if (songSetSheets != null) {
                for (SongSetSheet songSetSheet : songSetSheets) {
                    if (songSetSheet != null && songSetSheet.isNeedSync()) {
                        // Both counters go up before dispatch so that each worker's decrement
                        // balances this increment; e.g. three pending rows give 3 and 3 before any
                        // worker replies.
                        workerSuccessCount++;
                        workerCount++;
                        switch (songSetSheet.getAsynStatus()) {
                            case 1: {
                                // The favorite row goes to its own endpoint and is never created
                                // or updated as an ordinary sheet.
                                if (songSetSheet.get_id()==-999){//修改我喜欢列表
                                    updateFavoriteSheetToServer(context,songSetSheet);
                                }else if (TextUtils.isEmpty(songSetSheet.getId())) {
                                    // No server id yet means the server has never received this
                                    // sheet, so it is created rather than updated.
                                    createSongSheetToServer(context, songSetSheet);
                                } else {
                                    updateSongSheetToServer(context, songSetSheet);
                                }
                            }
                            break;
                            // Status 2 marks a sheet deleted locally whose deletion still has to
                            // reach the server.
                            case 2: {
                                if (TextUtils.isEmpty(songSetSheet.getId())) {
                                    // Never reached the server (no server id): only the local row goes.
                                    DBManager.get().getSongSetSheetDao().delete(songSetSheet);
                                    // This case is finished synchronously, so its counts are taken
                                    // back at once instead of waiting for a callback.
                                    workerSuccessCount--;
                                    workerCount--;
                                } else {
                                    deleteSongSheetToServer(context, songSetSheet);
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // Reports how many sheets were handed to workers before any reply. E.g. two updates
            // and one local-only delete: the delete brings 3 down to 2, so onSuccess(2) fires
            // here, then onSuccess(1) and onSuccess(0) as each update succeeds.
            if (listener != null) {
                listener.onSuccess(workerSuccessCount);
            }
        } catch (Exception e) {
            // An exception from the query or a local delete stops the loop, but workers already
            // started keep running and still adjust the counters.
            LogUtil.exception(e);
        }
    }

    /**
     * Creates the sheet on the server from its name, description, songs string and optional cover
     * image, then stores the returned server id locally. Without a login or a reachable network it
     * only releases its workerCount slot, leaving the row pending for a later asyn.
     */
    private void createSongSheetToServer(final Context context, final SongSetSheet songSetSheet) {
        if (!LoginUtil.isLogin(context, false)) {
            workerCount--;
            return;
        }
        if (!SystemUtil.isNetworkReachable(context, true)) {
            workerCount--;
            return;
        }
        // An empty url means the endpoint key has no address; the listener gets an error message
        // and the row stays pending.
        String url = UrlManager.get().getUrlByKey("songlist_add_songlist");
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("接口地址错误");
            }
            workerCount--;
            return;
        }
        KUser session = SessionUtil.getSession(context);
        MultipartBody.Part fileMultipPart = null;
        // getPic is treated as a local file path; the image part is attached only when that file
        // exists, otherwise the request carries no image.
        if (!TextUtils.isEmpty(songSetSheet.getPic())) {
            File file = new File(songSetSheet.getPic());
            if (file.exists()) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                fileMultipPart = MultipartBody.Part.createFormData("img_path", file.getName(), requestFile);
            }
        }
        // Null fields are sent as empty text parts so every form part is present.
        RequestBody mySig = RequestBody.create(MediaType.parse("text/plain"), session.getSig() == null ? "" : session.getSig());
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getName() == null ? "" : songSetSheet.getName());
        RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getDesc() == null ? "" : songSetSheet.getDesc());
        RequestBody songs = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getSongs() != null ? songSetSheet.getSongs() : "");
        Observable<RespBody.CreateSongSheet> observable = NetClient.getApi().createSongSheet(url, mySig, name, desc, songs, fileMultipPart);
        // The request runs on a new thread while results are delivered on the main thread, where
        // the counters are changed.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.CreateSongSheet>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LogUtil.exception(e);
                }
                // The decrement is posted to the main looper so it runs on the same thread as the
                // other counter changes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail("");
                        }
                        workerCount--;
                    }
                });
            }

            @Override
            public void onNext(RespBody.CreateSongSheet createSongSheet) {
                // A successful response alone is not enough: the new server id comes from the
                // result, so that must be present too.
                if (BaseResp.isSuccess(context, createSongSheet)) {
                    if (createSongSheet.getResult() != null) {
                        try {
                            // With the server id and status 0 saved, the next asyn skips this row,
                            // and a later pass with status 1 takes the update path.
                            songSetSheet.setId(createSongSheet.getResult().getId());
                            songSetSheet.setAsynStatus(0);
                            DBManager.get().getSongSetSheetDao().update(songSetSheet);
                            workerSuccessCount--;
                            workerCount--;
                            if (listener != null) {
                                listener.onSuccess(workerSuccessCount);
                            }
                            // Returning skips the shared decrement below, which would otherwise
                            // release this worker twice.
                            return;
                        } catch (Exception e) {
                            LogUtil.exception(e);
                            if (listener != null) {
                                listener.onFail("");
                            }
                        }
                    }
                }
                // Reached for an unsuccessful response, a missing result or a database error; the
                // worker is released but the row keeps its nonzero status and is retried on the
                // next asyn.
                workerCount--;
            }
        });
    }

    /**
     * Sends the row's name, description, songs and server id to replace the server copy, with the
     * same login, network and url checks as the create path, each releasing the workerCount slot.
     */
    private void updateSongSheetToServer(final Context context, final SongSetSheet songSetSheet) {
        if (!LoginUtil.isLogin(context, false)) {
            workerCount--;
            return;
        }
        if (!SystemUtil.isNetworkReachable(context, true)) {
            workerCount--;
            return;
        }
        String url = UrlManager.get().getUrlByKey("songlist_update_songlist");
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("接口地址错误");
            }
            workerCount--;
            return;
        }
        KUser session = SessionUtil.getSession(context);
        MultipartBody.Part fileMultipPart = null;
        if (!TextUtils.isEmpty(songSetSheet.getPic())) {
            File file = new File(songSetSheet.getPic());
            if (file.exists()) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                fileMultipPart = MultipartBody.Part.createFormData("img_path", file.getName(), requestFile);
            }
        }
        RequestBody mySig = RequestBody.create(MediaType.parse("text/plain"), session.getSig() == null ? "" : session.getSig());
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getName() == null ? "" : songSetSheet.getName());
        RequestBody songSheetId = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getId() == null ? "" : songSetSheet.getId());
        RequestBody desc = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getDesc() == null ? "" : songSetSheet.getDesc());
        RequestBody songs = RequestBody.create(MediaType.parse("text/plain"), songSetSheet.getSongs() != null ? songSetSheet.getSongs() : "");
        Observable<BaseResp> observable = null;
        // The endpoint with an image part is used only when a local cover file was found above.
        if (fileMultipPart == null) {
            observable = NetClient.getApi().updateSongSheetWithoutIcon(url, mySig, songSheetId, name, desc, songs);
        } else {
            observable = NetClient.getApi().updateSongSheetWithIcon(url, mySig, songSheetId, name, desc, songs, fileMultipPart);
        }

        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LogUtil.exception(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail("");
                        }
                        workerCount--;
                    }
                });
            }

            @Override
            public void onNext(BaseResp baseResp) {
                if (BaseResp.isSuccess(context, baseResp)) {
                    try {
                        // Status 0 marks the row synced; the row itself stays, since only its
                        // server copy changed.
                        songSetSheet.setAsynStatus(0);
                        DBManager.get().getSongSetSheetDao().update(songSetSheet);
                        workerSuccessCount--;
                        workerCount--;
                        if (listener != null) {
                            listener.onSuccess(workerSuccessCount);
                        }
                        // Skips the shared decrement at the end.
                        return;
                    } catch (Exception e) {
                        LogUtil.exception(e);
                        if (listener != null) {
                            listener.onFail("");
                        }
                    }
                }
                // Failure paths release the worker without touching workerSuccessCount, so the
                // count reported later still includes this sheet.
                workerCount--;
            }
        });
    }

    /**
     * Sends the favorite sheet's songs string to the favorite endpoint; a null row, or any row
     * other than _id -999, is released before login and network are checked.
     */
    private void updateFavoriteSheetToServer(final Context context, final SongSetSheet songSetSheet) {
        if (songSetSheet==null || songSetSheet.get_id()!=-999){
            workerCount--;
            return;
        }
        if (!LoginUtil.isLogin(context, false)) {
            workerCount--;
            return;
        }
        if (!SystemUtil.isNetworkReachable(context, true)) {
            workerCount--;
            return;
        }
        String url = UrlManager.get().getUrlByKey("songlist_set_favorite");
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("接口地址错误");
            }
            workerCount--;
            return;
        }
        KUser session = SessionUtil.getSession(context);
        Observable<BaseResp> observable = null;
        // Here sig and songs go as plain arguments rather than multipart parts, and no image, name
        // or description is sent.
        observable = NetClient.getApi().updateFavoriteSheet(url, session.getSig(),songSetSheet.getSongs());
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LogUtil.exception(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail("");
                        }
                        workerCount--;
                    }
                });
            }

            @Override
            public void onNext(BaseResp baseResp) {
                if (BaseResp.isSuccess(context, baseResp)) {
                    try {
                        // Marking the favorite row synced keeps asyn from sending the same songs
                        // list again.
                        songSetSheet.setAsynStatus(0);
                        DBManager.get().getSongSetSheetDao().update(songSetSheet);
                        workerSuccessCount--;
                        workerCount--;
                        if (listener != null) {
                            listener.onSuccess(workerSuccessCount);
                        }
                        return;
                    } catch (Exception e) {
                        LogUtil.exception(e);
                        if (listener != null) {
                            listener.onFail("");
                        }
                    }
                }
                // An unsuccessful response or a database error leaves the favorite row pending for
                // the next run.
                workerCount--;
            }
        });
    }

    /**
     * Deletes the sheet on the server by its server id; asyn removes rows without one itself, so
     * only rows with an id arrive here.
     */
    private void deleteSongSheetToServer(final Context context, final SongSetSheet songSetSheet) {
        if (!LoginUtil.isLogin(context, false)) {
            workerCount--;
            return;
        }
        if (!SystemUtil.isNetworkReachable(context, true)) {
            workerCount--;
            return;
        }
        String url = UrlManager.get().getUrlByKey("songlist_delete_songlist");
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFail("接口地址错误");
            }
            workerCount--;
            return;
        }
        final KUser session = SessionUtil.getSession(context);
        Observable<BaseResp> observable = NetClient.getApi().deleteSongSheet(url, session.getSig(), songSetSheet.getId());
        observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    LogUtil.exception(e);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFail("");
                        }
                        workerCount--;
                    }
                });
            }

            @Override
            public void onNext(BaseResp baseResp) {
                if (BaseResp.isSuccess(context, baseResp)) {
                    try {
                        // The row is removed right after, so resetting the status only changes the
                        // in-memory object.
                        songSetSheet.setAsynStatus(0);
                        // The local row goes only after the server confirms, so a failed delete
                        // keeps the row at status 2 and it is tried again on the next asyn.
                        DBManager.get().getSongSetSheetDao().delete(songSetSheet);
                        workerSuccessCount--;
                        workerCount--;
                        if (listener != null) {
                            listener.onSuccess(workerSuccessCount);
                        }
                        return;
                    } catch (Exception e) {
                        LogUtil.exception(e);
                        if (listener != null) {
                            listener.onFail("");
                        }
                    }
                }
                workerCount--;
            }
        });
    }

    /**
     * 检测是否在我喜欢列表中
     */
    public boolean isFavorite(KSong song) {
        // Loads the cache on first use; if no favorite row exists the result is null and the next
        // call queries again.
        if (this.favoriteSongs == null) {
            this.favoriteSongs = getFavoriteSongs();
        }
        if (this.favoriteSongs!=null && this.favoriteSongs.size()>0) {
            // Matching is by mid, the same id stored in the favorite sheet's songs string.
            return this.favoriteSongs.contains(song.getMid());
        } else {
            return false;
        }
    }

    /**
     * Reads the favorite row and splits its songs string on commas into a fresh list that replaces
     * the cache. E.g. "a1,b2,a1" yields [a1, b2, a1] with the duplicate kept; an empty string
     * yields an empty list. When no favorite row exists it returns null without touching the
     * cache.
     */
    public List<String> getFavoriteSongs() {
        try {
            List<SongSetSheet> cacheSheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999L)).list();
            if (cacheSheets!=null && cacheSheets.size()>0) {//本地缓存
                KSongSheet sheet = cacheSheets.get(0).toKSongSheet();
                if (TextUtils.isEmpty(sheet.getSongs())) {
                    this.favoriteSongs = new ArrayList<>();
                } else {
                    this.favoriteSongs = new ArrayList<>();
                    String[] mids = sheet.getSongs().split(",");
                    if (mids!=null){
                        for (String mid:mids){
                            this.favoriteSongs.add(mid);
                        }
                    }
                }
                return this.favoriteSongs;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return null;
    }

    /**
     * Removes the song from a KSongSheet built from the favorite row, then updates the cache; with
     * no favorite row nothing happens.
     */
    public void removeFavorite(KSong song) {
        try {
            List<SongSetSheet> cacheSheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999L)).list();
            if (cacheSheets == null || cacheSheets.size() == 0) {
            } else {
                KSongSheet sheet = cacheSheets.get(0).toKSongSheet();
                sheet.removeSong(song);
                if (this.favoriteSongs != null) {
                    // List.remove(Object) drops only the first matching mid.
                    this.favoriteSongs.remove(song.getMid());
                } else {
                    // When the cache was never loaded it is filled from the database instead of
                    // edited.
                    this.favoriteSongs = getFavoriteSongs();
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Adds the song to the favorite sheet, starting a new KSongSheet with _id -999 when no
     * favorite row exists yet.
     */
    public void addFavorite(KSong song) {
        try {
            List<SongSetSheet> cacheSheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999L)).list();
            if (cacheSheets == null || cacheSheets.size() == 0) {
                KSongSheet sheet = new KSongSheet();
                sheet.set_id(-999l);
                sheet.addSong(song);
            } else {
                KSongSheet sheet = cacheSheets.get(0).toKSongSheet();
                sheet.addSong(song);
            }
            if (this.favoriteSongs != null) {
                // The contains check keeps a second copy of the same mid out of the cache.
                if (!this.favoriteSongs.contains(song.getMid())) {
                    this.favoriteSongs.add(song.getMid());
                }
            } else {
                // Loaded from the database; when no favorite row is stored this stays null.
                this.favoriteSongs = getFavoriteSongs();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Same as addFavorite for a list of songs; each mid already in the cache is skipped.
     */
    public void addFavoriteSongs(List<KSong> songs) {
        try {
            List<SongSetSheet> cacheSheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999L)).list();
            if (cacheSheets == null || cacheSheets.size() == 0) {
                KSongSheet sheet = new KSongSheet();
                sheet.set_id(-999l);
                sheet.addSongs(songs);
            } else {
                KSongSheet sheet = cacheSheets.get(0).toKSongSheet();
                sheet.addSongs(songs);
            }
            if (this.favoriteSongs != null) {
                for (KSong song : songs) {
                    if (!this.favoriteSongs.contains(song.getMid())) {
                        this.favoriteSongs.add(song.getMid());
                    }
                }
            } else {
                this.favoriteSongs = getFavoriteSongs();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Counts the sheet's mids that DownloadManagerUtil reports as downloaded. E.g. songs "a,b,c"
     * with a and c downloaded returns 2; a null sheet or an empty songs string returns 0.
     */
    public int getDownloadSongSize(KSongSheet sheet){
        int downloadSongSize=0;
        if (sheet!=null){
            if (!TextUtils.isEmpty(sheet.getSongs())) {
                String[] mids = sheet.getSongs().split(",");
                for (String mid : mids) {
                    if (DownloadManagerUtil.get().checkMidDownload(mid)){
                        downloadSongSize++;
                    }
                }
            }
        }
        return downloadSongSize;
    }
    /**
     * Rereads the favorite list from the database, which also refreshes the cache, then counts the
     * downloaded mids; no favorite row gives 0.
     */
    public int getFavoriteDownloadSongSize(){
        List<String> favoriteSongs= getFavoriteSongs();
        int downloadSongSize=0;
        if (favoriteSongs!=null && favoriteSongs.size()>0){
            for (String mid : favoriteSongs) {
                if (DownloadManagerUtil.get().checkMidDownload(mid)){
                    downloadSongSize++;
                }
            }
        }
        return downloadSongSize;
    }

    /**
     * Worker callbacks arrive on the main thread; asyn's own report and missing-url failures
     * arrive on the thread that called asyn.
     */
    public interface OnAsynListener{
        /**
         * unAsynCount is the number of sheets from the current run not yet confirmed by the
         * server.
         */
        void onSuccess(int unAsynCount);
        /**
         * msg is empty for network, server and database failures, and a fixed message when an
         * endpoint url is missing.
         */
        void onFail(String msg);
    }
}
