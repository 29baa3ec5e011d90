package com.velvivex.foge.lyric;

/**
 * Parsing and layout of the hymn player's lyric, as for karaoke.
 */
public class LyricHelper extends com.velvivex.ksing.lyric.LyricHelper {
}
