/*
 * Thin wrappers over android.util.Log; each passes the message through String.valueOf, so a null
 * message logs as the text "null". out() always logs under the fixed tag "ULog".
 */
package com.velvivex.ksing.utils;

import android.util.Log;

/**
 * The karaoke screens' log. showdebug turns on debug-only toasts as well.
 */
public class ULog {
    private static final String TAG = "ULog";

    public static boolean showdebug = false;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void out(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
