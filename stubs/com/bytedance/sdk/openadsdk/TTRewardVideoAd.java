package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Plain stand-in for the Bytedance (CSJ) ad SDK (an ad service, not rebuilt): one loaded reward video, never loaded by
 * the stand-in.
 */
public interface TTRewardVideoAd {

    void setDownloadListener(TTAppDownloadListener listener);

    void showRewardVideoAd(Activity activity);
}
