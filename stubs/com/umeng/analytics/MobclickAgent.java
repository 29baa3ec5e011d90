package com.umeng.analytics;

import android.content.Context;

/**
 * Plain stand-in for Umeng analytics (an analytics service, not rebuilt): page times and events are reported
 * nowhere, so every call does nothing.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onKillProcess(Context context) {
    }
}
