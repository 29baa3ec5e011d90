package com.baidu.mobad.feeds;

/**
 * Plain stand-in for the Baidu feed-ad SDK (an ad service, not rebuilt): the reason a request failed; the stand-in
 * only ever fails for want of an ad.
 */
public enum NativeErrorCode {
    LOAD_AD_FAILED
}
