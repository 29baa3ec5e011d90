package com.velvivex.foge.lyric;

/**
 * The hymn player's lyric render; works as the karaoke one.
 */
public interface LyricRender extends com.velvivex.ksing.lyric.LyricRender {
}
