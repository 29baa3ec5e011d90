/*
 * Holds app-wide constants and a few mutable static settings: the config endpoint, a debug switch,
 * broadcast names and codes for audio player control, video buffer sizes, a page size, and a
 * per-network ad code table that is built once when the class loads.
 */
package com.velvivex.base;

import com.velvivex.base.bean.Ad;
import com.velvivex.base.bean.AdCode;

import java.util.HashMap;
import java.util.Map;

public class Const {
    public static final String HOST_URL = "http://api.config.example/api/getconfig.php";

    /** debug开关 */
    public static Boolean D = true;

    /** 广播 - 音频播放控制 */
    public static final String ACTION_AUDIO_PLAYER_CONTROL = "com.velvivex.foge.audioplayer.control";
    public static final String ACTION_AUDIO_PLAYER_CONTROL_EXTRA = "audioplayer.extra";
    /**
     * Control codes are distinct single bits: 0x2, 0x4 and 0x8.
     */
    public static final int ACTION_AUDIO_PLAYER_CONTROL_PLAY = 0x00000002;
    public static final int ACTION_AUDIO_PLAYER_CONTROL_PAUSE = 0x00000004;
    public static final int ACTION_AUDIO_PLAYER_CONTROL_STOP = 0x00000008;

    /** 默认20M视频缓存 */
    public static final long DEFAULT_VIDEO_BUFFER_SIZE = 20 * 1024 * 1024L;
    /**
     * Starts at 20 * 1024 * 1024 = 20971520 bytes; the trailing L makes the last multiply a long
     * one.
     */
    public static long VIDEO_BUFFER_SIZE = DEFAULT_VIDEO_BUFFER_SIZE;
    public static final int VIDEO_BUFFER_SECONDS = 120;
    /** 默认10M视频缓存 */
    public static final long DEFAULT_VIDEO_CACHE_BUFFER_SIZE = VIDEO_BUFFER_SIZE / 2;
    public static long VIDEO_CACHE_BUFFER_SIZE = VIDEO_BUFFER_SIZE / 2;

    public static final int pageCount = 20;

    /** 广告id表 */
    public static final Map<String, AdCode> AD_CODE_MAP = new HashMap<String, AdCode>(){{
        AdCode baidu = new AdCode();
        baidu.appid = Ad.STATUS_BAIDU;
        baidu.disc = "";
        baidu.mv_loading = "";
        baidu.album_detail = "";
        baidu.sermon_feeds = "";
        baidu.full_screen = "";
        baidu.disc_banner = "";
        put(Ad.STATUS_BAIDU, baidu);

        AdCode gdt = new AdCode();
        gdt.appid = Ad.STATUS_GDT;
        gdt.disc = "";
        gdt.mv_loading = "";
        gdt.album_detail = "";
        gdt.sermon_feeds = "";
        gdt.full_screen = "";
        gdt.disc_banner = "";
        put(Ad.STATUS_GDT, gdt);

        AdCode csj = new AdCode();
        csj.appid = Ad.STATUS_CSJ;
        csj.disc = "";
        csj.mv_loading = "";
        csj.album_detail = "";
        csj.sermon_feeds = "";
        csj.full_screen = "";
        csj.disc_banner = "";
        put(Ad.STATUS_CSJ, csj);
    }};
}
