package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Plain stand-in for the Baidu ad SDK (an ad service, not rebuilt): a splash ad that, on the main thread, always
 * fails for want of an ad, so the app goes on without one. Nothing is added to the container.
 */
public class SplashAd {

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
                    boolean canClick) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailed("no fill"));
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public static void setMaxVideoCacheCapacityMb(int mb) {
    }
}
