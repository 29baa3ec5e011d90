/*
 * Says whether a network is connected, going by ConnectivityManager's active network; a missing
 * manager or no active network gives false.
 */
package com.velvivex.ksing.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
