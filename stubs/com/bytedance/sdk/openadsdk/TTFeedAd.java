package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the Bytedance (CSJ) ad SDK (an ad service, not rebuilt): one loaded feed ad, never loaded by the
 * stand-in.
 */
public interface TTFeedAd extends TTNativeAd {
}
