/*
 * Chooses where a song plays from: its local file when it is marked local and present, otherwise a
 * caching proxy URL.
 */
package com.velvivex.foge.utils;

import android.text.TextUtils;

import com.danikula.videocache.manager.HttpProxyManager;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.utils.FileUtil;

public class KSongUtil {


    /**
     * 获取音乐播放链接,若缓存了,播放本地文件
     */
    public static String getAudioPlayDataSource(KSong song) {
        if (song == null) {
            return null;
        }
        // Needs local type 1, a non-empty path and an existing file; failing any of these falls
        // back to the proxy.
        if (song.getLocalType() == 1 && !TextUtils.isEmpty(song.getLocalpath()) && FileUtil.exists(song.getLocalpath())) {//优先播放本地文件
            return song.getLocalpath();
        } else {
            return HttpProxyManager.get().getProxyUrl(song.getPathWithCacheParam());
        }
    }
}
