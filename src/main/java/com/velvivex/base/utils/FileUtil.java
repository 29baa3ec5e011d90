/*
 * Builds and creates the app's folders and file paths, downloads files with progress callbacks,
 * and does small file reads, writes, deletes and media-store scans. Most folder getters add a
 * fixed sub-folder name to StorageUtils.getCacheDirectory and return null when that is null. The
 * song, MV, staff and extra-save getters prefer a "foge" tree on external storage when it is
 * mounted. Downloads run through NetClient on the io scheduler, are written by
 * writeResponseBodyToDisk, and post every listener callback to the main thread. Their
 * subscriptions collect in one shared CompositeSubscription until clearSubscription empties it.
 * The audio and video scans leave out anything inside getExtraSaveDir's folder, so files the app
 * saved itself are not listed.
 */
package com.velvivex.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvivex.base.interfaces.OnFileDownloadProgressListener;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.download.DownloadProgressListener;
import com.velvivex.base.pubkeys.ACDec;
import com.velvivex.base.storage.db.sheets.MySermonSheet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FileUtil {

    /**
     * The getters below add these sub-folder names to a base folder and create the folder on first
     * request.
     */
    private static final String LOG_DIR = "logs"; //log 日志保存位置

    /**
     * Public because it names the root folder on external storage. When storage is mounted, the
     * song, MV, staff and extra-save getters put their folders under it.
     */
    public static final String SONG_DOWN_DIR = "foge"; //歌曲下载根目录保持

    private static final String LYRIC_CACHE_DIR = "lyric"; //歌词缓存
    private static final String ORIGIN_CACHE_DIR = "origin"; //未编解码歌曲缓存
    private static final String BANZOU_CACHE_DIR = "bz"; //编解码缓存
    private static final String CODEC_CACHE_DIR = "codec"; //编解码缓存

    private static final String SERMON_RECORD_DIR = "sermonrecord"; //续接歌增加的缓存文件夹

    private static final String SONG_CACHE_DIR = "song"; //歌曲缓存取决于网络
    private static final String HTTP_CACHE_DIR = "http"; //http 缓存
    private static final String LOCAL_SONG_DIR = "localsong"; //本地歌曲缓存
    private static final String COVER_CACHE_DIR = "cover"; //歌曲封面缓存
    private static final String PITCH_CACHE_DIR = "pitch"; //pitch 缓存
    private static final String STAFF_CACHE_DIR = "staff"; //staff 缓存
    private static final String TMP_CACHE_DIR = "tmp"; //临时缓存

    /**
     * 获取歌词缓存文件夹
     *
     * @param context
     */
    public static File getLyricCacheDir(Context context) {
        // A null base folder means there is no cache location, and null is passed on to the
        // caller. mkdir creates only one level, which is enough here because the base folder is
        // the direct parent.
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, LYRIC_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }

    /**
     * 获取未编解码歌曲缓存文件夹
     *
     * @param context
     */
    public static File getOriginCacheDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, ORIGIN_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }

    //编解码存放歌曲缓存路径
    public static File getBanZouCacheDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, BANZOU_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }

    public static File getCodecCacheDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, CODEC_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }

    public static File getSermonRecordDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, SERMON_RECORD_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }


    /**
     * 获取歌曲缓存文件夹
     *
     * @param context
     */
    public static File getSongCacheDir(Context context) {
        // With storage mounted the folder is foge/download under the external root; otherwise it
        // is "song" inside the cache folder. mkdirs is needed because the external path may add
        // two new levels at once.
        File appCacheDir;

        // 歌曲文件优先考虑存放在SD卡路径 ，无法确定写读权限就直接放到程序下载
        if (Environment.getExternalStorageState() != null
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + "download");
        } else {
            appCacheDir = StorageUtils.getCacheDirectory(context);
            if (appCacheDir == null) {
                return null;
            }

            appCacheDir = new File(appCacheDir, SONG_CACHE_DIR);
        }

        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * 获取MV下载文件夹
     *
     * @param context
     * @return
     */
    public static File getMvCacheDir(Context context) {
        File appCacheDir;

        // 歌曲文件优先考虑存放在SD卡路径 ，无法确定写读权限就直接放到程序下载
        if (Environment.getExternalStorageState() != null
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Only the mounted case differs from getSongCacheDir, which uses foge/mvdownload. The
            // fallback is the same cache "song" folder that songs use.
            appCacheDir = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + "mvdownload");
        } else {
            appCacheDir = StorageUtils.getCacheDirectory(context);
            if (appCacheDir == null) {
                return null;
            }

            appCacheDir = new File(appCacheDir, SONG_CACHE_DIR);
        }

        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }


    /**
     * 获取staff缓存文件夹
     *
     * @param context
     */
    public static File getStaffCacheDir(Context context) {
        File appCacheDir;

        // 歌曲文件优先考虑存放在SD卡路径 ，无法确定写读权限就直接放到程序下载
        if (Environment.getExternalStorageState() != null
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Mounted storage gives foge/staff, and the fallback is a "staff" folder directly in
            // the cache, so the two cases have different parents.
            appCacheDir = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR + File.separator + STAFF_CACHE_DIR);
        } else {
            appCacheDir = StorageUtils.getCacheDirectory(context);
            if (appCacheDir == null) {
                return null;
            }

            appCacheDir = new File(appCacheDir, STAFF_CACHE_DIR);
        }

        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    //获取存放文件文件夹
    public static File getExtraSaveDir(Context context) {
        File appCacheDir;

        // 歌曲文件优先考虑存放在SD卡路径 ，无法确定写读权限就直接放到程序下载
        if (Environment.getExternalStorageState() != null
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Returns the foge root itself when storage is mounted, otherwise the cache folder
            // with no sub-folder. Both media scans use this folder to leave out files stored in
            // it.
            appCacheDir = new File(Environment.getExternalStorageDirectory(), SONG_DOWN_DIR);
        } else {
            appCacheDir = StorageUtils.getCacheDirectory(context);
        }

        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * 获取歌曲封面缓存文件夹
     *
     * @param context
     */
    public static File getCoverCacheDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, COVER_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }

    /**
     * The sermon import file getters further down put their files in this same tmp folder.
     */
    public static File getTmpCacheDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, TMP_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }


    /**
     * 获取pitch缓存文件夹
     *
     * @param context
     */
    public static File getPitchCacheDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, PITCH_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }


    public static File getLocalSongDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, LOCAL_SONG_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }

    /**
     * 获取http缓存文件夹
     *
     * @param context
     */
    public static File getHttpCacheDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, HTTP_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }


    /**
     * 获取日志保存文件夹
     *
     * @param context
     */
    public static File getLogDir(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, LOG_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }
        return doc;
    }

    /**
     * Shared by every download. Each new subscription is added here and stays until
     * clearSubscription runs.
     */
    public static CompositeSubscription mSubscriptions = new CompositeSubscription();
    /**
     * Every posted callback checks this field first, so setting it to null silences callbacks from
     * all downloads still running.
     */
    public static OnFileDownloadProgressListener onFileDownloadProgressListener;

    /**
     * 下载文件，使用RxJava，同时能够回调实时更新下载进度
     *
     * @param fileUrl                       地址
     * @param localFile                     下载本地文件存放地址
     * @param onFileDownloadProgressListener
     */
    public static void downloadFileWithProgress(final String fileUrl, final File localFile, final OnFileDownloadProgressListener onFileDownloadProgressListener) {
        // The listener also lives in one static field, so each call replaces it. Progress, success
        // and failure still go to the listener passed to this call while that field is set.
        FileUtil.onFileDownloadProgressListener = onFileDownloadProgressListener;
        // NetClient receives a progress listener that is fed as bytes arrive. The chained
        // observable requests fileUrl and delivers the whole Response to onNext.
        Subscription subscription = NetClient.getDownloadApi(new DownloadProgressListener() {
            @Override
            public void update(final long bytesRead, final long contentLength, boolean done) {
                if (FileUtil.onFileDownloadProgressListener != null) {
                    // Integer percent, rounded down, using long arithmetic: 512 of 2048 bytes
                    // gives 25, and 2047 of 2048 gives 99. A content length of zero or less gives
                    // 0 on every update.
                    final int finalPercent = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The field is read again inside the runnable because it can become
                            // null between posting and running on the main thread.
                            if (FileUtil.onFileDownloadProgressListener != null && onFileDownloadProgressListener != null) {
                                onFileDownloadProgressListener.onUpdate(finalPercent);
                            }
                        }
                    };
                    // A new main-looper Handler for each update puts every progress callback on
                    // the UI thread, in the order it was posted.
                    new Handler(Looper.getMainLooper()).post(runnable);
                }
            }
        })
                .downloadContent(fileUrl)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Response<ResponseBody>>() {
                    @Override
                    public void onStart() {
                        // The start callback is posted from the thread that calls
                        // downloadFileWithProgress, before the io work begins.
                        super.onStart();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (FileUtil.onFileDownloadProgressListener != null && onFileDownloadProgressListener != null) {
                                    onFileDownloadProgressListener.onStart();
                                }
                            }
                        };
                        // 保证在主线程执行
                        new Handler(Looper.getMainLooper()).post(runnable);
                    }

                    // Nothing to do here, because success and failure are already reported from
                    // onNext or onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The user gets one fixed network message whatever the cause. Nothing is
                        // reported if the shared field has been set to null.
                        if (e != null && FileUtil.onFileDownloadProgressListener != null) {
                            LogUtil.exception(e);
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (FileUtil.onFileDownloadProgressListener != null && onFileDownloadProgressListener != null) {
                                        onFileDownloadProgressListener.onDownloadFail("网络出现问题，请稍后再试");
                                    }
                                }
                            };
                            // 保证在主线程执行
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                    }

                    @Override
                    public void onNext(Response<ResponseBody> responseBodyResponse) {
                        // The body is written only for a 2xx response; any other status counts as
                        // failure and localFile is not touched. The write runs here on the io
                        // thread, so the UI thread only receives the outcome.
                        final boolean isSuccess = responseBodyResponse.isSuccessful() ? writeResponseBodyToDisk(localFile, responseBodyResponse.body()) : false;
                        if (FileUtil.onFileDownloadProgressListener != null) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        if (FileUtil.onFileDownloadProgressListener != null && onFileDownloadProgressListener != null) {
                                            onFileDownloadProgressListener.onDownloadSuccess(localFile);
                                        }
                                    } else {
                                        if (FileUtil.onFileDownloadProgressListener != null && onFileDownloadProgressListener != null) {
                                            // A failed write or a non-2xx status passes an empty
                                            // message, unlike the network message sent from
                                            // onError.
                                            onFileDownloadProgressListener.onDownloadFail("");
                                        }
                                    }
                                }
                            };
                            // 保证在主线程执行
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                    }
                });
        // Kept so that clearSubscription can cancel it. Nothing removes a finished subscription
        // from the set before that call.
        mSubscriptions.add(subscription);
    }

    /**
     * 获取续接歌录制伴奏文件
     */
    public static File getSermonRecordBanZouFile(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, BANZOU_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }

        // Only the path is built. The file itself is not created, and its name has no extension.
        return new File(doc, "sermonrecordbanzou");
    }

    /**
     * 导入视频临时目录
     * @param context
     * @return
     */
    public static File getSermonImportTmpFile(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, TMP_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }

        // The sermon import files share one tmp folder. This one and the compressor's output use
        // fixed names, so a later import reuses the same paths; the codec file is one per sheet.
        return new File(doc, "sermonimporttmp.mp4");
    }

    /**
     * 导入续接歌编码完成目标文件
     */
    public static File getSermonImportCodecFile(Context context, long id) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, TMP_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }

        // For id 42 this gives sermoncodec42.mp4 in the tmp folder.
        return new File(doc, "sermoncodec" + id + ".mp4");
    }

    /**
     * 导入续接歌编码临时文件
     */
    public static File getSermonImportCodecTmpFile(Context context) {
        File appCacheDir = StorageUtils.getCacheDirectory(context);
        if (appCacheDir == null) {
            return null;
        }
        File doc = new File(appCacheDir, TMP_CACHE_DIR);
        if (!doc.exists()) {
            doc.mkdir();
        }

        return new File(doc, "sermoncodectmp.mp4");
    }

    /**
     * 清空下载的Subscription
     */
    public static void clearSubscription() {
        // CompositeSubscription.clear unsubscribes every download still running and leaves the set
        // usable for later downloads.
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
    }

    /**
     * 写入下载文件到本地
     * @param localFile
     * @param body
     * @return
     */
    private static boolean writeResponseBodyToDisk(File localFile, ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // Copies in 4096-byte chunks until read returns -1, and FileOutputStream replaces any
            // earlier content of localFile.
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

            outputStream.flush();

            String absolutePath = localFile.getAbsolutePath();
            if (!TextUtils.isEmpty(absolutePath) && localFile.exists()) {
                // After the copy and flush, the file's path is given to ACDec.decodeSong as both
                // first and second argument. This call happens while the streams are still open;
                // they are closed in the finally block.
                ACDec.decodeSong(absolutePath, absolutePath);
            }
            return true;
        } catch (IOException e) {
            // An IOException while reading, writing or flushing returns false, and the partly
            // written file stays on disk.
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
                // A return in finally overrides the try block's return, so a failed close gives
                // false even after a complete write.
                return false;
            }

        }
    }

    /**
     * url转码为md5
     *
     * @param url
     * @return
     */
    public static String url2Md5FileName(String url) {
        // A null or empty md5 result becomes an empty string, so callers never receive null.
        // url2Md5LocalFile treats an empty string as having no file name.
        String md5 = MD5Util.md5(url);
        if (TextUtils.isEmpty(md5)) {
            md5 = "";
        }
        return md5;
    }

    /**
     * 将url转换为md5 filename
     *
     * @param localDir
     * @param url
     * @return
     */
    public static File url2Md5LocalFile(File localDir, String url) {
        // Same as the three-argument form with isTmp set to false, so the name is the plain md5
        // string.
        return url2Md5LocalFile(localDir, url, false);
    }

    /**
     * 将url转换为md5 filename,可根据标志来判断是否是tmp文件
     *
     * @param localDir
     * @param url
     * @return
     */
    public static File url2Md5LocalFile(File localDir, String url, boolean isTmp) {
        String destName = url2Md5FileName(url);
        if (TextUtils.isEmpty(destName)) {
            return null;
        }
        // With isTmp the md5 string gets a "tmp" prefix in the same folder, so for md5 string m
        // the two files are "m" and "tmpm".
        File cacheFile = new File(localDir, ((isTmp) ? "tmp" : "") + destName);
        return cacheFile;
    }

    /**
     * 根据文件路径读取为字节，文件不存在或读取失败时返回null
     *
     * @param path
     * @return
     */
    public static byte[] getFileBytes(String path) {
        File file = new File(path);
        try {
            if (file.exists()) {
                // The buffer size is the file length cast to int. Reading stops once the buffer is
                // full, when a zero-length read returns 0, or at end of stream, which returns -1.
                // An empty file gives an empty array, and a missing file gives null.
                int length = (int) file.length();
                byte[] buffer = new byte[length];
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                try {
                    int offset = 0;
                    while (true) {
                        int read = bis.read(buffer, offset, length - offset);
                        if (read <= 0) {
                            return buffer;
                        }
                        offset += read;
                    }
                } finally {
                    try {
                        bis.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将destName 对应的tmp文件
     *
     * @param destName
     * @return
     */
    public static String getTmpPathFromDestPath(String destName) {
        // For example, "song.mp3" becomes "song.mp3.tmp". Unlike url2Md5LocalFile, the marker here
        // is a suffix, not a prefix.
        return destName + ".tmp";
    }

    /**
     * 将字节流保存到本地
     *
     * @param bytes
     * @param filePath
     * @return
     */
    public static boolean saveByteToFile(byte[] bytes, String filePath) {
        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            // 将字节流写入本地
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bytes);
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * 判断路径对应的文件是否存在
     *
     * @param path
     * @return
     */
    public static boolean exists(String path) {
        // A null or empty path counts as missing without checking the file system.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 删除文件文件夹
     *
     * @param target 目标文件
     */
    public synchronized static boolean delete(File target) {
        // Synchronized on the class, like createFile, so the two never run at once. Null counts as
        // already deleted. Folders are emptied depth-first, and the first child that can't be
        // removed stops the walk with false, leaving the rest in place.
        if (target == null) {
            return true;
        }
        if (target.isDirectory()) {
            File[] files = target.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!delete(file)) {
                        return false;
                    }
                }
            }
        }

        // True when the target is gone, whether it was deleted now or was already missing.
        return !target.exists() || target.delete();
    }

    /**
     * 创建文件
     *
     * @param path 文件路径
     */
    public synchronized static File createFile(String path) {
        // An existing regular file is returned unchanged. Otherwise the parent folders are made
        // and a new empty file is created. Null is returned for an empty path, a path with no
        // parent, failed folder creation, or when createNewFile returns false or throws, for
        // example when a folder already exists at the path.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.isFile()) {
            return file;
        }

        File baseFile = file.getParentFile();
        if (baseFile != null && (baseFile.isDirectory() || baseFile.mkdirs())) {
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 写入文本到文件
     * @param txt
     * @param path
     */
    public static void writeToFile(String txt , String path)
    {
        FileWriter pw=null;
        try {
            // The second argument opens FileWriter in append mode, so txt is added to the end and
            // the file is created if missing. Failures are only printed.
            pw = new FileWriter(path, true);
            pw.write(txt);
            pw.flush();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        finally{
            if(pw != null)
            {
                try{
                    pw.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据文件读取为字节
     * @param file
     * @return
     */
    public static byte[] getFileBytes(File file) {
        // The buffer size comes from file.length() cast to int. For a missing file the
        // FileInputStream constructor throws, so null is returned.
        byte[] buffer = new byte[(int)file.length()];

        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // This is a single read call, so any bytes it does not deliver stay zero. Null is
            // returned after an exception.
            bis.read(buffer, 0 , buffer.length);
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if(bis != null)
            {
                try{
                    bis.close();
                }catch(IOException ioe){
                    ioe.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * 根据文件和offset读取指定长度的字节
     * @param file
     * @param offset
     * @return
     */
    public static byte[] getFileBytesSlice(File file, int offset, int byteSize) {
        byte[] buffer = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long fileLength = raf.length();
            // The size is cut to what remains after offset: a 100-byte file with offset 90 and
            // byteSize 20 returns 10 bytes. An offset past the end makes the size negative, the
            // array allocation throws, and null is returned.
            if (fileLength - offset < byteSize) {
                byteSize = (int) (raf.length() - offset);
            }
            buffer = new byte[byteSize];
            int read = -1;
            long readOffset = offset;
            int readTotalCount = 0;
            raf.seek(readOffset);
            // Loops because one RandomAccessFile.read may return fewer bytes than requested.
            // readTotalCount tracks how much of the buffer is filled.
            do {
                read = raf.read(buffer, readTotalCount, byteSize - readTotalCount);
                readTotalCount +=read;
            } while (readTotalCount < byteSize);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return buffer;
    }

    /**
     * 通知媒体库扫描图片，使其出现在相册中
     * @param context
     * @param f
     */
    public static void copyImgAndInsertToGallery(Context context, File f) {
        if (f == null || !f.exists()) {
            return;
        }

        // Only a media-scanner broadcast is sent for the existing file, and no copy is made. The
        // toast is shown as soon as the broadcast is sent, whatever the scan does.
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
        ToastUtil.toast(context,"已保存图片到相册");
    }

    /**
     * 获取缩略图文件名称
     * @param url
     * @return
     */
    public static String getThumbName(String url) {
        // The name starts with a dot, so the md5 string m gives ".m.thumb". File browsers commonly
        // treat dot-prefixed names as hidden.
        return "." + MD5Util.md5(url) + ".thumb";
    }

    /**
     * 获取sd卡所有音乐文件
     *
     * @param context
     * @return
     */
    public static List<MySermonSheet> getAllAudioFilesFromSDCard(Context context) {
        List<MySermonSheet> list = new ArrayList<>();
        // Queries the external audio table for path, duration and album only. Each row then passes
        // several filters before it becomes a MySermonSheet item.
        Uri uri = MediaStore.Audio.Media.getContentUri("external");
        if (uri == null) {
            return list;
        }

        String[] cursor_cols = new String[]{
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM};

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, cursor_cols, null, null, null);
        if (cursor == null) {
            return list;
        }

        File sdFile = FileUtil.getExtraSaveDir(context);

        // Ids start at the current time in milliseconds and go up by one for every cursor row,
        // whether or not the row is kept. Items from one call therefore get distinct, increasing
        // ids, with gaps where rows were skipped.
        long uniId = System.currentTimeMillis();
        while (cursor.moveToNext()) {
            uniId++;
            String path = cursor.getString(0); //文件地址
            long duration = cursor.getLong(1); //时间长度
            String iconPath = cursor.getString(2); //专辑

            // Keeps durations from 5 minutes (300000 ms) to 3 hours (10800000 ms), both ends
            // included. A 4-minute track of 240000 ms is skipped.
            if (TextUtils.isEmpty(path) || duration < 5 * 60 * 1000 || duration > 3 * 60 * 60 * 1000 ) {
                continue;
            }

            File file = new File(path);
            if (!file.exists()) {
                continue;
            }

            // A substring test on absolute paths: any file whose path contains the extra-save
            // folder's path, including files in its sub-folders, is left out.
            if ((sdFile != null) && (file.getAbsolutePath().contains(sdFile.getAbsolutePath()))) {
                continue;
            }

            MySermonSheet aaFileItem = new MySermonSheet();
            aaFileItem.setMediaPath(file.getAbsolutePath());
            aaFileItem.setCreateAt(file.lastModified());
            aaFileItem.setTitle(file.getName());
            aaFileItem.setDuration(duration);
            // The album column value is stored as the icon path, and the title is the file name
            // with its extension.
            aaFileItem.setIconPath(iconPath);
            aaFileItem.setId(uniId);
            aaFileItem.setFileSize(file.length());
            aaFileItem.setFileVideo(false);
            list.add(aaFileItem);
        }
        cursor.close();

        return list;
    }

    /**
     * 获取sd卡所有视频文件
     *
     * @param context
     * @return
     */
    public static List<MySermonSheet> getAllVideoFilesFromSDCard(Context context) {
        List<MySermonSheet> list = new ArrayList<MySermonSheet>();
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        if (uri == null) {
            return list;
        }

        String[] cursor_cols = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT
        };

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri, cursor_cols, null, null, null);
        if (cursor == null) {
            return list;
        }
        // One retriever is reused for every row and released after the loop.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        File sdFile = FileUtil.getExtraSaveDir(context);

        long uniId = System.currentTimeMillis();
        while (cursor.moveToNext()) {
            uniId++;
            String path = cursor.getString(0); //文件地址
            long duration = cursor.getLong(1); //时间长度
            String iconPath = cursor.getString(2); //专辑

            // Videos must last from 2 minutes (120000 ms) to 3 hours, and the path must end in mp4
            // in any letter case.
            if (TextUtils.isEmpty(path) || duration < 2 * 60 * 1000 || duration > 3 * 60 * 60 * 1000 ) {
                continue;
            }

            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            if (!path.toLowerCase().endsWith("mp4")) {
                continue;
            }

            // A file the retriever can't open is skipped, and the scan continues.
            try {
                retriever.setDataSource(path);
            } catch (RuntimeException e) {
                continue;
            }

            int vWidth = ParseUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int vHeight = ParseUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = ParseUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

            // 根据系统版本和旋转角度交换宽高
            if ((Build.VERSION.SDK_INT < 18 && vHeight > vWidth)
                    || (Build.VERSION.SDK_INT > 20 && (rotation == 90 || rotation == 270))) {
                int tmp = vHeight;
                vHeight = vWidth;
                vWidth = tmp;
            }

            // Only portrait or square videos are kept: after any swap, width must not exceed
            // height.
            if (vWidth > vHeight) {
                continue;
            }

            if ((sdFile != null) && (file.getAbsolutePath().contains(sdFile.getAbsolutePath()))) {
                continue;
            }

            MySermonSheet avFileItem = new MySermonSheet();
            avFileItem.setMediaPath(file.getAbsolutePath());
            avFileItem.setCreateAt(file.lastModified());
            avFileItem.setTitle(file.getName());
            avFileItem.setDuration(duration);
            avFileItem.setIconPath(iconPath);
            avFileItem.setId(uniId);
            avFileItem.setFileSize(file.length());
            avFileItem.setFileVideo(true);
            list.add(avFileItem);
        }
        cursor.close();
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取文件大小
     * @param value
     * @return
     */
    public static String getStringSizeLengthFile(long value){
        // Chooses the unit by size and shows two decimals. 1536 gives "1.50 KB", 5242880 gives
        // "5.00 MB", and 1 TB or more gives an empty string. Anything under 1 MB, including 0 and
        // negative values, is shown in KB, so 512 gives "0.50 KB".
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        float size = value;

        if(size < 1024 * 1024) {
            return df.format(size / 1024) + " KB";
        } else if(size < 1024 * 1024 * 1024) {
            return df.format(size / (1024 * 1024)) + " MB";//s/(1024*1024) 返回的是MB
        } else if(size < 1024L * 1024 * 1024 * 1024) {
            // 1024L keeps the 1 TB bound in long, because 1024 to the fourth power overflows int.
            return df.format(size / (1024 * 1024 * 1024)) + " GB";
        } else {
            return "";
        }
    }
}
