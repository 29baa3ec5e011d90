package com.velvivex.ksing.lyric;

public interface OnLyricChangeListener {
    /**
     * @param now the new current lyric, null when it was cleared or could not be parsed
     */
    void onLyricChangge(Lyric now);
}
