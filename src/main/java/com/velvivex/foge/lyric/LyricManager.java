package com.velvivex.foge.lyric;

/**
 * The hymn player's current lyric, apart from the karaoke one.
 */
public class LyricManager extends com.velvivex.ksing.lyric.LyricManager {
    private static LyricManager sInstance;

    public static synchronized LyricManager getInstance() {
        if (sInstance == null) {
            sInstance = new LyricManager();
        }
        return sInstance;
    }
}
