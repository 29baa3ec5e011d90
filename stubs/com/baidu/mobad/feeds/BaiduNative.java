package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Plain stand-in for the Baidu feed-ad SDK (an ad service, not rebuilt): every request ends, on the main thread, in
 * onNativeFail with no fill, so the app's no-ad path runs.
 */
public class BaiduNative {

    private final BaiduNativeNetworkListener mListener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        mListener = listener;
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(() -> mListener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED));
    }

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> list);
    }
}
