/*
 * Downloads lyric files into the app cache and reports each result to the one registered listener.
 * loadLyricFromUrl takes a snapshot of the current listener, subscribes to load, and keeps the
 * subscription in a CompositeSubscription that clearSubscription cancels. load names the cache
 * file after the MD5 of the url inside a per-kind directory. It returns an existing non-empty file
 * without any network call; otherwise it streams the response into a temp file and renames it into
 * place.
 */
package com.velvivex.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 歌词下载：按地址缓存到cache目录，完成后回调文件
 */
public class LyricDownloadManager {
    private static LyricDownloadManager instance;

    /**
     * There is only one listener slot. Setting a new listener, or null, makes results of loads
     * started earlier be dropped by the identity check in the callbacks.
     */
    private OnLoadListener mOnLoadListener;
    /**
     * Holds every pending load so they can all be cancelled together.
     */
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public interface OnLoadListener {
        void onLoadSuccess(File file);

        void onLoadFail(String error);
    }

    public static LyricDownloadManager get() {
        if (instance == null) {
            synchronized (LyricDownloadManager.class) {
                if (instance == null) {
                    instance = new LyricDownloadManager();
                }
            }
        }
        return instance;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void loadLyricFromUrl(String url) {
        // The snapshot is compared with the current listener when the result arrives. A listener
        // replaced in the meantime is not told about a load it did not start.
        final OnLoadListener listener = mOnLoadListener;
        // load delivers on the main thread, so both callbacks and the listener comparison run
        // there.
        mSubscriptions.add(load(ContextHolder.get().getContext(), "lyric", url)
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 只回调仍在等待这一次结果的监听
                        if (listener != null && listener == mOnLoadListener) {
                            listener.onLoadFail(e == null || e.getMessage() == null ? "" : e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        // The same identity check as in onError, so a stale success is dropped
                        // too.
                        if (listener != null && listener == mOnLoadListener) {
                            listener.onLoadSuccess(file);
                        }
                    }
                }));
    }

    public void clearSubscription() {
        // In RxJava 1, clear unsubscribes and removes every pending load but keeps the composite
        // usable, so later loads can still be added.
        mSubscriptions.clear();
    }

    /**
     * 地址对应的缓存文件已存在时直接返回，否则下载到该文件。结果在主线程发出
     */
    static Observable<File> load(Context context, String dirName, final String url) {
        // This error is not moved to the main thread; it reaches the subscriber on whatever thread
        // subscribes.
        if (context == null || TextUtils.isEmpty(url)) {
            return Observable.error(new IOException("地址为空"));
        }
        File dir = new File(context.getCacheDir(), dirName);
        // The result of mkdirs is not checked. If the directory is missing, opening the temp file
        // fails with an IOException, and that becomes an error.
        dir.mkdirs();
        // The same url always maps to the same file name inside the directory, so a repeated
        // request hits the cache. dirName keeps different kinds of download apart.
        final File file = new File(dir, MD5Util.md5(url));
        // A zero-length file counts as missing and is downloaded again.
        if (file.exists() && file.length() > 0) {
            return Observable.just(file).observeOn(AndroidSchedulers.mainThread());
        }
        return NetClient.getDownloadApi(null).downloadContent(url)
                .map(new Func1<Response<ResponseBody>, File>() {
                    @Override
                    public File call(Response<ResponseBody> response) {
                        // Throwing inside map turns into onError. A 404, for example, arrives as
                        // "下载失败:404".
                        if (!response.isSuccessful() || response.body() == null) {
                            throw new IllegalStateException("下载失败:" + response.code());
                        }
                        // The temp file sits next to the final one, so the rename stays in the
                        // same directory. Partial data never appears under the final name that the
                        // cache check trusts.
                        File temp = new File(file.getPath() + ".tmp");
                        InputStream in = response.body().byteStream();
                        try {
                            OutputStream out = new FileOutputStream(temp);
                            try {
                                byte[] buffer = new byte[4096];
                                int n;
                                while ((n = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, n);
                                }
                            } finally {
                                out.close();
                            }
                        } catch (IOException e) {
                            // A failed copy removes the partial temp file before the error is
                            // passed on.
                            temp.delete();
                            throw new IllegalStateException(e.getMessage(), e);
                        } finally {
                            // Closing the body also releases its byte stream and the connection,
                            // whether the copy succeeded or not.
                            response.body().close();
                        }
                        // The cached file exists under its final name only after this rename
                        // succeeds; a failed rename is reported as an error.
                        if (!temp.renameTo(file)) {
                            throw new IllegalStateException("保存失败");
                        }
                        return file;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
