/*
 * Downloads a pitch file through LyricDownloadManager.load with the "pitch" type and hands the
 * resulting File to a listener. One shared instance holds the latest listener and a
 * CompositeSubscription of pending loads. Each loadPitchFromUrl call replaces the current
 * listener, so an earlier load's callbacks are dropped. clearSubscription cancels every load still
 * pending.
 */
package com.velvivex.base.manager;

import android.content.Context;

import java.io.File;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 音调文件下载：按地址缓存到cache目录，完成后回调文件
 */
public class PitchDownloadManager {
    private static PitchDownloadManager instance;

    private OnLoadListener mOnLoadListener;
    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    public interface OnLoadListener {
        void onLoadSuccess(File file);

        void onLoadFail(String error);
    }

    public static PitchDownloadManager get() {
        if (instance == null) {
            synchronized (PitchDownloadManager.class) {
                if (instance == null) {
                    instance = new PitchDownloadManager();
                }
            }
        }
        return instance;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void loadPitchFromUrl(Context context, String url, OnLoadListener listener) {
        mOnLoadListener = listener;
        mSubscriptions.add(LyricDownloadManager.load(context, "pitch", url)
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A callback is delivered only if this load's listener is still the
                        // current one. A later load, or setOnLoadListener with another listener,
                        // silences it.
                        if (listener != null && listener == mOnLoadListener) {
                            // A null throwable or a null message is reported as an empty string.
                            listener.onLoadFail(e == null || e.getMessage() == null ? "" : e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(File file) {
                        if (listener != null && listener == mOnLoadListener) {
                            listener.onLoadSuccess(file);
                        }
                    }
                }));
    }

    public void clearSubscription() {
        // clear unsubscribes and removes the pending loads but leaves the composite usable for
        // later loads.
        mSubscriptions.clear();
    }
}
