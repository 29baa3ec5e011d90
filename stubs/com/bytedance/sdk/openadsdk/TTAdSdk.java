package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Plain stand-in for the Bytedance (CSJ) ad SDK (an ad service, not rebuilt): init succeeds at once, and the ad manager
 * it hands out makes loaders whose every load ends in the error callback.
 */
public class TTAdSdk {

    private static final TTAdManager sAdManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) callback.success();
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
