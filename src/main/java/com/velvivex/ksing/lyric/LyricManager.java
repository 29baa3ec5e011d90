package com.velvivex.ksing.lyric;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the lyric of the song being sung or played and tells the listeners when it changes.
 */
public class LyricManager {
    private static LyricManager sInstance;

    private final List<OnLyricChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile Lyric mCurrentLyric;

    public static synchronized LyricManager getInstance() {
        if (sInstance == null) {
            sInstance = new LyricManager();
        }
        return sInstance;
    }

    protected LyricManager() {
    }

    public void addListener(OnLyricChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void cleanListener() {
        mListeners.clear();
    }

    public Lyric getCurrentLyric() {
        return mCurrentLyric;
    }

    public void setCurrentLyric(Lyric lyric) {
        mCurrentLyric = lyric;
        for (OnLyricChangeListener listener : mListeners) {
            listener.onLyricChangge(lyric);
        }
    }

    /**
     * Reads the content as LRCX (plain LRC lines are read too).
     */
    public boolean setCurrentLyric(String content, String eigenFileUrl) {
        return setCurrentLyric(content, eigenFileUrl, true);
    }

    /**
     * @param eigenFileUrl the chorus partner's voice file; the karaoke engine reads it, the lyric does not
     * @return whether the content held a lyric; without one the current lyric is cleared
     */
    public boolean setCurrentLyric(String content, String eigenFileUrl, boolean isLrcx) {
        Lyric lyric = TextUtils.isEmpty(content) ? null : LyricHelper.parse(content, isLrcx);
        setCurrentLyric(lyric);
        return lyric != null;
    }
}
