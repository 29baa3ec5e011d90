package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Plain stand-in for the Bytedance (CSJ) ad SDK (an ad service, not rebuilt): makes the ad loaders; it asks for no
 * permission.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }

    public void requestPermissionIfNecessary(Context context) {
    }
}
