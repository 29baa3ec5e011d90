/*
 * Lists lyric formats, each tied by a Gson SerializedName to the string used in JSON.
 */
package com.velvivex.base.bean.enums;

import com.google.gson.annotations.SerializedName;

public enum LyricType {
    @SerializedName("")
    NONE,
    @SerializedName("txt")
    TXT,
    @SerializedName("lrc")
    LRC,
    @SerializedName("lrcx")
    LRCX
}
