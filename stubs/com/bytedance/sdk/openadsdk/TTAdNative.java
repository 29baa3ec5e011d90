package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Plain stand-in for the Bytedance (CSJ) ad SDK (an ad service, not rebuilt): every load ends, on the main thread, in
 * onError with no fill, so the app's no-ad path runs.
 */
public class TTAdNative {

    private static final int ERROR_NO_FILL = 20001;
    private static final String NO_FILL = "no fill";

    public void loadFeedAd(AdSlot adSlot, final FeedAdListener listener) {
        post(() -> listener.onError(ERROR_NO_FILL, NO_FILL));
    }

    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        post(() -> listener.onError(ERROR_NO_FILL, NO_FILL));
    }

    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeout) {
        post(() -> listener.onError(ERROR_NO_FILL, NO_FILL));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
