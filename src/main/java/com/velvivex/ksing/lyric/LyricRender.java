package com.velvivex.ksing.lyric;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A view that LyricController drives: it gets the current lyric and the play time.
 */
public interface LyricRender {

    void setLyric(Lyric lyric);

    /**
     * @param smooth the time goes on between calls, so the render may move on by itself
     */
    void updateTime(long time, boolean smooth);

    void setSeekToCallback(SeekToCallback callback);

    /**
     * The round faces of the two chorus singers, drawn beside the current line.
     */
    void attachChrusDrawableMe(Drawable drawable);

    void attachChrusDrawableOther(Drawable drawable);

    /**
     * One entry for each line of the lyric, in the lyric's order; null without a lyric.
     */
    List<LyricHelper.LyricSentence> getAllRealSentences();

    interface SeekToCallback {
        /**
         * The user picked a line: play from this time (ms).
         */
        void seekTo(long time);
    }
}
