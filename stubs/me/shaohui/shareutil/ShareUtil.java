package me.shaohui.shareutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import me.shaohui.shareutil.share.ShareListener;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): every platform (1 QQ, 2 QQ空间, 3 微信,
 * 4 朋友圈, 5 微博) counts as installed, and every share reports success to its listener on the main thread.
 */
public class ShareUtil {

    public static boolean isInstalled(int platform, Context context) {
        return true;
    }

    public static void shareAudio(Context context, int platform, String title, String summary, String audioUrl,
                                  String targetUrl, String thumb, ShareListener listener) {
        reportSuccess(listener);
    }

    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl,
                                  Bitmap thumb, ShareListener listener) {
        reportSuccess(listener);
    }

    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl,
                                  String thumb, ShareListener listener) {
        reportSuccess(listener);
    }

    private static void reportSuccess(final ShareListener listener) {
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::shareSuccess);
    }
}
