package com.baidu.mobads;

/**
 * Plain stand-in for the Baidu ad SDK (an ad service, not rebuilt): the splash-ad callbacks. The stand-in only ever
 * calls onAdFailed.
 */
public interface SplashAdListener {

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
