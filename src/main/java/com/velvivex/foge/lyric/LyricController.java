package com.velvivex.foge.lyric;

/**
 * Drives the hymn player's lyric views, apart from the karaoke ones.
 */
public class LyricController extends com.velvivex.ksing.lyric.LyricController {
    private static LyricController sInstance;

    public static synchronized LyricController getInstance() {
        if (sInstance == null) {
            sInstance = new LyricController();
        }
        return sInstance;
    }
}
