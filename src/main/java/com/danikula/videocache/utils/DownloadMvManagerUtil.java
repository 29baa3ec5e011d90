/*
 * Downloads music videos one at a time through a local proxy URL, queues songs requested while a
 * download runs, and records each outcome in a database table keyed by mid. An in-memory map of
 * finished downloads, rebuilt from that table by refreshMidCache, lets downloadSong skip songs
 * whose file is still on disk. Network reading and file writing run on RxJava IO threads, while
 * result handling is posted to the main looper. There, isDownloading is cleared and downloadNext
 * starts the next queued song. A single optional listener receives start, progress, finish and
 * error events for each mid, always on the main thread.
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
import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.download.DownloadProgressListener;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.MvDownloadSheetDao;
import com.velvivex.base.storage.db.sheets.MvDownloadSheet;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class DownloadMvManagerUtil {

    /**
     * The holder class is initialized on the first call to get(), which creates the shared
     * instance at that point.
     */
    public static class SingletonHolder {
        public static DownloadMvManagerUtil instance = new DownloadMvManagerUtil();
    }

    public static DownloadMvManagerUtil get() {
        return SingletonHolder.instance;
    }

    /**
     * These values are written to the MvdownloadStatus column; only rows with
     * DOWNLOAD_STATUS_SUCCESS are loaded back into the cache.
     */
    public static final int DOWNLOAD_STATUS_START = 1;
    public static final int DOWNLOAD_STATUS_SUCCESS = 2;
    public static final int DOWNLOAD_STATUS_FAIL = 3;

    /**
     * Songs requested while another download is running. The head stays here while it downloads
     * and is removed by downloadNext once it finishes.
     */
    LinkedList<KSong> downloadQueue = new LinkedList<>();
    /**
     * Set to true just before a download is subscribed and cleared only inside the main-thread
     * result runnables, so every request in between is queued instead of started.
     */
    private boolean isDownloading = false;

    /**
     * Maps mid to its success row, and only holds rows whose local file existed when they were
     * added.
     */
    public HashMap<String, MvDownloadSheet> downloadMidCacheSet = new HashMap<>();

    /**
     * Only rebuilds the completed-download cache from the database.
     */
    public void init(Context context) {
        refreshMidCache();
    }

    public void refreshMidCache() {
        List<MvDownloadSheet> localSheets = null;
        try {
            // If the query throws, localSheets stays null and the existing map is left as it was.
            localSheets = DBManager.get().getMvDownloadSheetDao().queryBuilder().where(
                    MvDownloadSheetDao.Properties.MvdownloadStatus.eq(DOWNLOAD_STATUS_SUCCESS)).build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        try {
            // The map is cleared only when at least one success row comes back, so an empty result
            // keeps the old entries.
            if (localSheets != null && localSheets.size() > 0) {
                downloadMidCacheSet.clear();
                for (MvDownloadSheet sheet : localSheets) {
                    // Success rows whose file has been removed are left out of the map but stay in
                    // the table.
                    if (sheet != null && !TextUtils.isEmpty(sheet.getMvlocalpath()) && new File(sheet.getMvlocalpath()).exists()) {
                        downloadMidCacheSet.put(sheet.getMid(), sheet);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Returns true only if the mid maps to a non-null sheet whose path is non-empty and exists on
     * disk right now. A file deleted after caching therefore gives false, and the song can be
     * downloaded again. An empty map always gives false.
     */
    public boolean checkMidDownload(String mid) {
        boolean isDownload = false;
        if (downloadMidCacheSet != null && downloadMidCacheSet.size() > 0) {
            isDownload = downloadMidCacheSet.containsKey(mid) && downloadMidCacheSet.get(mid) != null
                    && !TextUtils.isEmpty(downloadMidCacheSet.get(mid).getMvlocalpath()) && new File(downloadMidCacheSet.get(mid).getMvlocalpath()).exists();
        }
        return isDownload;
    }

    /**
     * Nothing happens unless the mid is in the cache, so failed or in-progress rows are not
     * removed here. The steps run in order: delete the row (keyed by mid), then the file, then the
     * cache entry. If an earlier step throws, the later steps are skipped.
     */
    public void deleteDownloadSong(MvDownloadSheet sheet) {
        if (downloadMidCacheSet.containsKey(sheet.getMid())) {
            try {
                DBManager.get().getMvDownloadSheetDao().deleteByKey(sheet.getMid());
                if (FileUtil.exists(sheet.getMvlocalpath())) {
                    new File(sheet.getMvlocalpath()).delete();
                }
                downloadMidCacheSet.remove(sheet.getMid());
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * With no network this returns silently, without a toast. Each song goes through the batch
     * path, so per-song toasts are suppressed. One summary toast is shown for any non-empty list,
     * even if every song was skipped.
     */
    public void downloadSong(Context context, List<KSong> downloadListOfAlbum) {
        boolean isNetworkReachable = SystemUtil.isNetworkReachable(context, false);
        if (!isNetworkReachable) {
            return;
        }
        if (downloadListOfAlbum != null && downloadListOfAlbum.size() > 0) {
            for (KSong downloadSong : downloadListOfAlbum) {
                downloadSong(downloadSong, true);
            }
            ToastUtil.imageToast(context.getApplicationContext(), "已添加到下载队列", R.drawable.ic_download_toast);
        }
    }

    public void downloadSong(final KSong song) {
        downloadSong(song, false);
    }

    /**
     * A null song, an empty mid, an existing downloaded file or an empty proxy URL each return
     * silently, without a toast or a queue entry.
     */
    public void downloadSong(final KSong song, boolean isBatch) {

        if (song == null) {
            return;
        }

        if (TextUtils.isEmpty(song.getMid())) {
            return;
        }

        if (checkMidDownload(song.getMid())) {
            return;
        }

        String downloadPath = HttpProxyManager.get().getProxyUrl(song.getMvPathWithNoEncriptParam());
        if(TextUtils.isEmpty(downloadPath)) {
            return;
        }

        // The song being downloaded is not in the queue, so requesting it again adds it. When it
        // finishes, downloadNext(song) removes that entry, so the repeat request is dropped.
        if (isDownloading) {
            if (!downloadQueue.contains(song)) {
                downloadQueue.add(song);
                if (!isBatch) {
                    ToastUtil.imageToast(ContextHolder.get().getContext(), "已添加到下载队列", R.drawable.ic_download_toast);
                }
            } else {
                if (!isBatch) {
                    ToastUtil.imageToast(ContextHolder.get().getContext(), "已添加到下载队列，稍后下载", R.drawable.ic_download_toast);
                }
            }
        } else {
            if (!isBatch) {
                ToastUtil.imageToast(ContextHolder.get().getContext(), "已添加到下载队列", R.drawable.ic_download_toast);
            }
            // This is set before subscribing so that requests arriving during the network call
            // take the queue branch.
            isDownloading = true;
            // 下载MV文件
            NetClient.getDownloadApi(new DownloadProgressListener() {
                @Override
                public void update(final long bytesRead, final long contentLength, boolean done) {
                    if(listener != null) {
                        int progress = 0;
                        if(contentLength > 0) {
                            progress = (int)(bytesRead * 100 / contentLength );
                        }
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null) {
                                    listener.onProgress(song.getMid(), bytesRead, contentLength);
                                }
                            }
                        });
                    }
                }
            }).downloadContent(downloadPath)
                    .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Response<ResponseBody>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(listener != null) {
                                        listener.onStart(song.getMid());
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(final Throwable e) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                            MvDownloadSheet downloadSheet = song.toMvDownloadSheet(DownloadMvManagerUtil.DOWNLOAD_STATUS_FAIL);
                            if((downloadSheet != null)) {
                                try {
                                    DBManager.get().getMvDownloadSheetDao().insertOrReplace(downloadSheet);
                                } catch (Exception e1) {
                                    LogUtil.exception(e1);
                                }
                            }
                            if(e != null) {
                                if(listener != null) {
                                    LogUtil.exception(e);
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(listener != null) {
                                                listener.onError(song.getMid());
                                            }
                                        }
                                    });
                                }
                            }
                            isDownloading = false;
                            downloadNext(song);
                                }
                            });
                        }

                        @Override
                        public void onNext(Response<ResponseBody> responseBodyResponse) {
                            boolean isSuccess = false;
                            File localFile = null;
                            if(responseBodyResponse.isSuccessful()) {
                                String singer = song.getSinger();
                                if(TextUtils.isEmpty(singer)) {
                                    singer = "未知";
                                }
                                String songName = song.getName();
                                if(TextUtils.isEmpty(songName)) {
                                    songName = "未知";
                                }
                                // Empty singer or name parts are replaced by a placeholder.
                                // Separators become underscores so the file stays inside the cache
                                // directory: singer "A/B" and name "C" give "A_B - C.mp4". Songs
                                // with the same singer and name write to the same file.
                                String fileName = singer + " - " + songName + ".mp4";
                                if(!TextUtils.isEmpty(fileName) && fileName.contains(File.separator)) {
                                    fileName = fileName.replace(File.separator, "_");
                                }
                                localFile = new File(FileUtil.getMvCacheDir(ContextHolder.get().getContext()), fileName);
                                isSuccess = writeResponseBodyToDisk(localFile, responseBodyResponse.body());
                            }

                            // The runnable can only capture effectively final locals, so the
                            // results are copied here.
                            final File finalLocalFile = localFile;
                            final boolean finalIsSuccess = isSuccess;

                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (finalIsSuccess) {
                                        song.setMvlocalpath(finalLocalFile.getAbsolutePath());
                                        MvDownloadSheet songSheet = song.toMvDownloadSheet(DownloadMvManagerUtil.DOWNLOAD_STATUS_SUCCESS);
                                        // The sheet is put into the cache before the insert, so
                                        // checkMidDownload sees the song even if the insert
                                        // throws. If it throws, the media-scan broadcast in the
                                        // same try is skipped.
                                        downloadMidCacheSet.put(song.getMid(), songSheet);
                                        try {
                                            DBManager.get().getMvDownloadSheetDao().insertOrReplace(songSheet);
                                            downloadMidCacheSet.put(song.getMid(), songSheet);

                                            // 通知系统文件扫描
                                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                            String outfileString = finalLocalFile.getAbsolutePath();
                                            Uri uri = Uri.fromFile(new File(outfileString));
                                            intent.setData(uri);
                                            ContextHolder.get().getContext().sendBroadcast(intent);
                                        } catch (Exception e1) {
                                            LogUtil.exception(e1);
                                        }

                                        if (listener != null) {
                                            listener.onFinish(song.getMid());
                                        }
                                    } else {
                                        // On failure the listener hears the error before the
                                        // failure row is written. A partial file from a failed
                                        // write stays on disk.
                                        if (listener != null) {
                                            listener.onError(song.getMid());
                                        }
                                        MvDownloadSheet downloadSheet = song.toMvDownloadSheet(DownloadMvManagerUtil.DOWNLOAD_STATUS_FAIL);
                                        try {
                                            DBManager.get().getMvDownloadSheetDao().insertOrReplace(downloadSheet);
                                        } catch (Exception e1) {
                                            LogUtil.exception(e1);
                                        }
                                    }
                                    // Both outcomes clear the flag before advancing the queue.
                                    // Otherwise downloadSong would queue the next song again
                                    // instead of starting it.
                                    isDownloading = false;
                                    downloadNext(song);
                                }
                            });
                        }
                    });

            MvDownloadSheet downloadSheet = song.toMvDownloadSheet(DownloadMvManagerUtil.DOWNLOAD_STATUS_START);
            try {
                DBManager.get().getMvDownloadSheetDao().insertOrReplace(downloadSheet);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
    }

    /**
     * First removes the song that just finished, which also drops any repeat request for it made
     * while it ran.
     */
    private void downloadNext(KSong song) {
        if(downloadQueue != null && downloadQueue.size()> 0) {
            if(downloadQueue.contains(song)) {
                downloadQueue.remove(song);
            }

            while(downloadQueue.size() > 0) {
                // Goes through the single-argument overload, so isBatch is false and each queued
                // song shows its own toast when it starts. A head that cannot start is dropped.
                KSong next = downloadQueue.get(0);
                downloadSong(next);
                // A started head stays at index 0 while it downloads. Its own completion later
                // calls downloadNext with it, which removes it.
                if(isDownloading) {
                    break;
                }
                downloadQueue.remove(next);
            }
        }
    }

    /**
     * 将下载的文件写入存储
     *
     * @param futureStudioIconFile 文件
     * @param body                 返回
     * @return 返回写入是否完成，关闭流失败时也返回false
     */
    private static boolean writeResponseBodyToDisk(File futureStudioIconFile, ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(futureStudioIconFile);
            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

            }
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
                return false;
            }
        }
    }


    /**
     * Each callback identifies the song by mid. Every call on the interface is made from a
     * runnable posted to the main looper.
     */
    public static interface OnDownloadListener {
        public void onFinish(String mid);
        public void onProgress(String mid, long position, long length);
        public void onError(String mid);
        public void onStart(String mid);
    }
    /**
     * Only one listener is held, so setting a new one replaces the old one, and null turns off all
     * callbacks.
     */
    private OnDownloadListener listener;

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.listener = onDownloadListener;
    }

}
