package com.velvivex.base.utils;

import android.text.TextUtils;

/**
 * Query parameters the media host reads: ts makes a changed file a new URL (and a new cache
 * entry), noencrypt=1 asks for the file unencrypted.
 */
public class UrlUtil {

    public static String addCacheUpdateParam(String url, long ts) {
        return addParam(url, "ts", String.valueOf(ts));
    }

    public static String addNoEncriptParam(String url) {
        return addParam(url, "noencrypt", "1");
    }

    /**
     * An empty url stays as it is.
     */
    private static String addParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }
}
