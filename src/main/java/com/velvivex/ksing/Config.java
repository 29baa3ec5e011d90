/*
 * Global mutable lyric display settings read through static access: font sizes, word-by-word
 * versus two-line mode, and an alignment code matching the ALIGN_TYPE constants.
 */
package com.velvivex.ksing;

public class Config {

    public static int manual_lyrics_font_size = 20;//进行时字体大小
    public static int record_manual_lyrics_font_size = 20;//录制中字体大小

    public static boolean manual_lyrics_literal_mode = true;//歌词展示方式  true-逐字，false-双行

    public static int manual_lyric_align_type = 1; //手动模式歌词位置  0-左左对齐，1-居中，2-右对齐


    public static final int ALIGN_TYPE_LEFT = 0;

    public static final int ALIGN_TYPE_MID = 1;

    public static final int ALIGN_TYPE_RIGHT = 2;

}
