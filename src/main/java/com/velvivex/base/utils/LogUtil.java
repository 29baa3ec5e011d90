package com.velvivex.base.utils;

import android.util.Log;

import com.velvivex.base.Const;

/**
 * Log output under one tag, written only while Const.D (debug) is on.
 */
public class LogUtil {
    private static final String TAG = "foge";

    public static void d(String msg) {
        if (Const.D) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (Const.D) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (Const.D) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (Const.D) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void exception(Throwable e) {
        if (Const.D && e != null) {
            Log.e(TAG, e.toString(), e);
        }
    }
}
