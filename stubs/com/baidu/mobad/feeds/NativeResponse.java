package com.baidu.mobad.feeds;

import android.content.Context;
import android.view.View;

/**
 * Plain stand-in for the Baidu feed-ad SDK (an ad service, not rebuilt): one loaded feed ad. The stand-in never
 * loads one; these are the members the app calls on it.
 */
public interface NativeResponse {

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    String getBrandName();

    boolean isDownloadApp();

    boolean isAdAvailable(Context context);

    void handleClick(View view);

    void recordImpression(View view);
}
