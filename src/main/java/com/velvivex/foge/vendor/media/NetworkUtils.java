package com.velvivex.foge.vendor.media;

import android.content.Context;

import com.velvivex.base.utils.SystemUtil;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    /**
     * Whether a network is available now; no toast.
     */
    public static boolean isNetworkAvailable(Context context) {
        return SystemUtil.isNetworkReachable(context);
    }
}
