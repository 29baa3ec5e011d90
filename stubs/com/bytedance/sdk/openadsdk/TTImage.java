package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the Bytedance (CSJ) ad SDK (an ad service, not rebuilt): an ad's image (what TTNativeAd.getIcon()
 * gives).
 */
public interface TTImage {

    String getImageUrl();
}
