/*
 * Passes media addresses through untouched: get() lazily builds one shared instance, init has
 * nothing to start, and getProxyUrl hands back the same string, null included.
 */
package com.danikula.videocache.manager;

import android.content.Context;

/**
 * 媒体地址代理。这里没有本地缓存代理，地址原样交给播放器和下载
 */
public class HttpProxyManager {
    private static HttpProxyManager instance;

    public static HttpProxyManager get() {
        if (instance == null) {
            synchronized (HttpProxyManager.class) {
                if (instance == null) {
                    instance = new HttpProxyManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // 没有要启动的本地代理
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
