/*
 * Downloads songs one at a time through the local cache proxy, saves each to the song cache
 * directory, and records its state in the SongDownloadSheet table keyed by mid. downloadSong
 * either starts a download or, while one is running, appends the song to downloadQueue. The
 * response is written to disk on an io thread. The result, the status row, the isDownloading reset
 * and the start of the next queued song are all posted to the main looper, where every
 * OnDownloadListener callback is delivered too. refreshMidCache (via init) must run first so that
 * checkMidDownload sees songs finished in earlier sessions.
 */
package com.danikula.videocache.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.danikula.videocache.R;
import com.danikula.videocache.manager.HttpProxyManager;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.download.DownloadProgressListener;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongDownloadSheetDao;
import com.velvivex.base.storage.db.sheets.SongDownloadSheet;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class DownloadManagerUtil {

    /**
     * Holder-class idiom: instance is built the first time get() touches this class, so
     * construction is lazy and happens once per class loader.
     */
    public static class SingletonHolder {


        public static DownloadManagerUtil instance = new DownloadManagerUtil();
    }


    /**
     * Songs waiting to download, compared by KSong equality; the head stays here while it is the
     * active download.
     */
    LinkedList<KSong> downloadQueue = new LinkedList<>();
    /**
     * Single-flight flag: set on the caller's thread when a download starts, and cleared only
     * inside runnables posted to the main looper.
     */
    private boolean isDownloading = false;
    /**
     * Maps mid to the SUCCESS record of a download whose file existed when it was added;
     * checkMidDownload and deleteDownloadSong read it.
     */
    public HashMap<String, SongDownloadSheet> downloadMidCacheSet = new HashMap<>();
    /**
     * Values stored in the DownloadStatus column; refreshMidCache reloads only rows with
     * DOWNLOAD_STATUS_SUCCESS.
     */
    public static final int DOWNLOAD_STATUS_START = 0x001;//下载中
    public static final int DOWNLOAD_STATUS_SUCCESS = 0x002;//下载成功
    public static final int DOWNLOAD_STATUS_FAIL = 0x003;//下载失败


    /**
     * Every caller shares this instance, so the queue, flag, map and listener are process-wide.
     */
    public static DownloadManagerUtil get() {
        return SingletonHolder.instance;
    }


    /**
     * Only reloads the completed-download map from the database.
     */
    public void init(Context context) {
        refreshMidCache();
    }

    /**
     * Rebuilds downloadMidCacheSet from the database. When the query returns no rows, or throws,
     * the map is left as it was.
     */
    public void refreshMidCache() {
        List<SongDownloadSheet> list = null;
        try {
            list = DBManager.get().getSongDownloadSheetDao().queryBuilder()
                    .where(SongDownloadSheetDao.Properties.DownloadStatus.eq(DOWNLOAD_STATUS_SUCCESS))
                    .build()
                    .list();
            // The clear happens only after a non-empty result, so existing entries survive an
            // empty table.
            if (list != null && list.size() > 0) {
                downloadMidCacheSet.clear();
                for (SongDownloadSheet songDownloadSheet : list) {
                    // Rows whose file was removed outside the app are skipped, so that mid can be
                    // downloaded again.
                    if (songDownloadSheet != null && !TextUtils.isEmpty(songDownloadSheet.getLocalpath())
                            && new File(songDownloadSheet.getLocalpath()).exists()) {
                        downloadMidCacheSet.put(songDownloadSheet.getMid(), songDownloadSheet);
                    }
                }

            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 检查下载信息
     *
     * @param mid
     * @return
     */
    public boolean checkMidDownload(String mid) {
        // Returns true only when a non-null record with a non-empty path exists and that file is
        // still on disk. For example, a cached entry whose mp3 was deleted yields false.
        if (downloadMidCacheSet == null || downloadMidCacheSet.size() <= 0) {
            return false;
        }
        if (!downloadMidCacheSet.containsKey(mid)) {
            return false;
        }
        if (downloadMidCacheSet.get(mid) == null) {
            return false;
        }
        if (TextUtils.isEmpty(downloadMidCacheSet.get(mid).getLocalpath())) {
            return false;
        }
        if (new File(downloadMidCacheSet.get(mid).getLocalpath()).exists()) {
            return true;
        }
        return false;
    }


    /**
     * Acts only on mids present in the map; a song missing from it is neither deleted from the
     * database nor from disk.
     */
    public void deleteDownloadSong(SongDownloadSheet songDownloadSheet) {
        if (downloadMidCacheSet.containsKey(songDownloadSheet.getMid())) {
            try {
                // mid is the primary key. If this delete throws, the file and the map entry are
                // kept.
                DBManager.get().getSongDownloadSheetDao().deleteByKey(songDownloadSheet.getMid());
                // The map entry is removed even if File.delete() returns false.
                if (FileUtil.exists(songDownloadSheet.getLocalpath())) {
                    File file = new File(songDownloadSheet.getLocalpath());
                    file.delete();
                }
                downloadMidCacheSet.remove(songDownloadSheet.getMid());
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }

    }


    /**
     * 保存多首歌
     *
     * @param context
     * @param list
     */
    public void downloadSong(Context context, List<KSong> list) {
        // Without network the whole batch is dropped silently and no toast is shown.
        if (!SystemUtil.isNetworkReachable(context, false)) {
            return;
        }
        if (list != null && list.size() > 0) {
            for (KSong song : list) {
                // isSave=true suppresses the per-song toast, so the batch shows one toast after
                // the loop, even if some songs were skipped.
                downloadSong(context.getApplicationContext(), song, true);
            }
            ToastUtil.imageToast(context.getApplicationContext(), "已添加到下载队列", R.drawable.ic_download_toast);
        }
    }

    /**
     * 下载单曲
     *
     * @param context
     * @param song
     */
    public void downloadSong(final Context context, final KSong song) {
        // Single-song entry point; passing false lets the queue toasts show.
        downloadSong(context, song, false);
    }

    /**
     * 下载单曲
     *
     * @param context
     * @param song
     */
    public void downloadSong(final Context context, final KSong song, boolean isSave) {
        // Each guard returns silently: no mid, an already-downloaded file, or no proxy URL means
        // nothing is queued or written.
        if (song == null) {
            return;
        }
        if (TextUtils.isEmpty(song.getMid())) {
            return;
        }
        if (checkMidDownload(song.getMid())) {
            return;
        }
        // The download goes through the cache proxy, so a track already cached by playback can be
        // served locally.
        final String urlPath = HttpProxyManager.get().getProxyUrl(song.getPathWithCacheParam());
        if (TextUtils.isEmpty(urlPath)) {
            return;
        }
        // While a download is running the song is only queued; downloadNext starts it later.
        if (isDownloading) {
            // A song already queued is not added twice; it only gets the "later" toast.
            if (!downloadQueue.contains(song)) {
                downloadQueue.add(song);
                if (!isSave) {
                    ToastUtil.imageToast(context, "已添加到下载队列", R.drawable.ic_download_toast);
                }
            } else {
                if (!isSave) {
                    ToastUtil.imageToast(context, "已添加到下载队列，稍后下载", R.drawable.ic_download_toast);
                }
            }
            return;
        }
        // Set before any I/O so that calls made during this download take the queue branch.
        isDownloading = true;
        // A START row is written first, and the same mid is later overwritten with SUCCESS or FAIL
        // through insertOrReplace.
        SongDownloadSheet songDownloadSheet = song.toSongDownloadSheet(DOWNLOAD_STATUS_START);
        try {
            DBManager.get().getSongDownloadSheetDao().insertOrReplace(songDownloadSheet);
        } catch (Exception ex) {
            LogUtil.exception(ex);
        }
        // The progress listener reports raw byte counts; every callback is posted to the main
        // looper, and listener is re-read inside the runnable because it may be replaced in
        // between.
        NetClient.getDownloadApi(new DownloadProgressListener() {
            @Override
            public void update(final long bytesRead, final long contentLength, boolean done) {
                if (listener != null) {
                    long x = 0;
                    if (contentLength > 0) {
                        x = (100 * bytesRead) / contentLength;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onProgress(song.getMid(), bytesRead, contentLength);
                            }
                        }
                    });
                }

            }
        })
                .downloadContent(urlPath)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {

                    // subscribe() calls onStart on the calling thread, so it is posted to give the
                    // listener a main-thread callback.
                    @Override
                    public void onStart() {
                        super.onStart();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onStart(song.getMid());
                                }
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        // 更新完成
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Transport errors mark the row FAIL; a non-2xx response reaches onNext
                        // instead and is handled there.
                        SongDownloadSheet songDownloadSheet = song.toSongDownloadSheet(DOWNLOAD_STATUS_FAIL);
                        if (songDownloadSheet != null) {
                            try {
                                DBManager.get().getSongDownloadSheetDao().insertOrReplace(songDownloadSheet);
                            } catch (Exception ex) {
                                LogUtil.exception(ex);
                            }
                        }
                        // The listener is told only when a throwable is present and a listener is
                        // set.
                        if (e != null) {
                            if (listener != null) {
                                // 更新失败
                                LogUtil.exception(e);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onError(song.getMid());
                                        }
                                    }
                                });
                            }
                        }
                        // The flag is reset before downloadNext, otherwise the next song would be
                        // re-queued instead of started.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                isDownloading = false;
                                downloadNext(context, song);
                            }
                        });
                    }

                    @Override
                    public void onNext(Response<ResponseBody> responseBodyResponse) {
                        // Runs on an io thread (observeOn), so the blocking file write below stays
                        // off the main thread.
                        boolean writtenToDisk = false;
                        File localFile = null;
                        if (responseBodyResponse.isSuccessful()) {

                            // The file name is "singer - name.mp3", with missing parts replaced by
                            // the placeholder. For example, singer "AC/DC" and name "Back" become
                            // "AC_DC - Back.mp3" where the separator is "/". Two songs with the
                            // same singer and name write to the same file.
                            String singer = TextUtils.isEmpty(song.getSinger()) ? "未知" : song.getSinger();
                            String name = TextUtils.isEmpty(song.getName()) ? "未知" : song.getName();
                            String fileName = singer + " - " + name + ".mp3";
                            if (!TextUtils.isEmpty(fileName) && fileName.contains(File.separator)) {
                                fileName = fileName.replace(File.separator, "_");
                            }
                            // A non-successful HTTP response skips the write, leaving
                            // writtenToDisk false and taking the failure branch below.
                            localFile = new File(FileUtil.getSongCacheDir(context), fileName);
                            writtenToDisk = writeResponseBodyToDisk(localFile, responseBodyResponse.body());
                        }


                        // The values are copied into finals so the main-thread runnable can
                        // capture them.
                        final boolean finalIsSuccess = writtenToDisk;
                        final File finalLocalFile = localFile;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The song object itself is updated, so callers holding the same
                                // KSong see the local path.
                                if (finalIsSuccess) {
                                    song.setLocalpath(finalLocalFile.getAbsolutePath());
                                    song.setLocalType(1); // KSongUtil plays the local file only for localType 1
                                    SongDownloadSheet songDownloadSheet = song.toSongDownloadSheet(DOWNLOAD_STATUS_SUCCESS);
                                    // The map entry is set before the insert, so the song counts
                                    // as downloaded in this session even if the database write
                                    // throws.
                                    downloadMidCacheSet.put(song.getMid(), songDownloadSheet);
                                    try {
                                        DBManager.get().getSongDownloadSheetDao().insertOrReplace(songDownloadSheet);
                                        downloadMidCacheSet.put(song.getMid(), songDownloadSheet);
                                        // 通知图库更新
                                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri contentUri = Uri.fromFile(finalLocalFile);
                                        scanIntent.setData(contentUri);
                                        // The scan broadcast lets the media store index the new
                                        // mp3.
                                        context.sendBroadcast(scanIntent);
                                    } catch (Exception ex) {
                                        LogUtil.exception(ex);
                                    }
                                    if (listener != null) {
                                        // 更新成功
                                        listener.onFinish(song.getMid());
                                    }
                                } else {
                                    if (listener != null) {
                                        // 更新不成功
                                        listener.onError(song.getMid());
                                    }
                                    // A failed write records FAIL; any partial file stays on disk
                                    // and is not entered in the map.
                                    SongDownloadSheet songDownloadSheet = song.toSongDownloadSheet(DOWNLOAD_STATUS_FAIL);
                                    try {
                                        DBManager.get().getSongDownloadSheetDao().insertOrReplace(songDownloadSheet);
                                    } catch (Exception ex) {
                                        LogUtil.exception(ex);
                                    }
                                }
                                // Both outcomes reset the flag and advance the queue on the main
                                // thread.
                                isDownloading = false;
                                downloadNext(context, song);
                            }
                        });


                    }
                });

    }

    /**
     * The song that just finished is removed from the queue, then the head of the queue is
     * started; a head that cannot start is dropped and the next one is tried. The head stays
     * queued while it downloads and is removed only when its own
     * completion calls back here.
     */
    private void downloadNext(Context context, KSong song) {
        // Traced example: with queue [A, B], A finished and B already downloaded, A is removed, B
        // is rejected by checkMidDownload and removed, and the queue ends empty.
        if (downloadQueue != null && downloadQueue.size() > 0) {
            if (downloadQueue.contains(song)) {
                downloadQueue.remove(song);
            }
            while (downloadQueue.size() > 0) {
                KSong next = downloadQueue.get(0);
                downloadSong(context, next);
                // downloadSong set the flag, so next is now the active download and stays at the
                // head.
                if (isDownloading) {
                    break;
                }
                // next could not start (no mid, already downloaded or no proxy URL), so it is
                // dropped.
                downloadQueue.remove(next);
            }
        }
    }


    /**
     * Copies the body to localFile in 4096-byte chunks. It returns true only when every read,
     * write, flush and close succeeds.
     */
    private static boolean writeResponseBodyToDisk(File localFile, ResponseBody body) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(localFile);

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);
            }

            // An IOException at any point returns false, and the finally block still closes both
            // streams.
            outputStream.flush();

            return true;
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtil.exception(e);
                // A close failure returns false from the finally block, overriding an earlier
                // true.
                return false;
            }
        }
    }


    /**
     * Holds a single listener; setting a new one replaces the old one, and null is allowed because
     * every use checks it.
     */
    private OnDownloadListener listener;


    /**
     * The listener is read when each posted runnable runs, so a change also affects a download
     * already in progress.
     */
    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * 下载监听
     */
    public interface OnDownloadListener {

        /**
         * 下载开始
         *
         * @param mid
         */
        public void onStart(String mid);

        /**
         * 下载中
         *
         * @param mid
         * @param cur
         * @param total
         */
        public void onProgress(String mid, long cur, long total);

        /**
         * 下载完成
         *
         * @param mid
         */
        public void onFinish(String mid);

        /**
         * 下载失败
         *
         * @param mid
         */
        public void onError(String mid);

    }

}
