package com.velvivex.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * How long ago a server time (in seconds) was: "刚刚" under a minute, then "N分钟前", "N小时前",
     * "N天前" up to a week, and the date ("2019-03-08") after that.
     */
    public static String converTime(long timeSeconds) {
        long ago = System.currentTimeMillis() / 1000 - timeSeconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 24 * 3600) {
            return ago / 3600 + "小时前";
        } else if (ago < 7 * 24 * 3600) {
            return ago / (24 * 3600) + "天前";
        }
        return format("yyyy-MM-dd", timeSeconds * 1000);
    }

    /**
     * A play position or duration in ms: "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String timeFormat(long timeMs) {
        long seconds = Math.max(0, timeMs) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A recording timeline position in ms: always "hh:mm:ss".
     */
    public static String timeFormatRecord(long timeMs) {
        long seconds = Math.max(0, timeMs) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * When a local recording was made (ms): "yyyy-MM-dd HH:mm".
     */
    public static String formatMySermonTime(long timeMs) {
        return format("yyyy-MM-dd HH:mm", timeMs);
    }

    public static String getCurrentTime() {
        return format("HH:mm", System.currentTimeMillis());
    }

    public static String getCurrentDate() {
        return format("M月d日", System.currentTimeMillis());
    }

    public static String getCurrentWeek() {
        return format("EEEE", System.currentTimeMillis(), Locale.CHINA);
    }

    private static String format(String pattern, long timeMs) {
        return format(pattern, timeMs, Locale.getDefault());
    }

    private static String format(String pattern, long timeMs, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(timeMs));
    }
}
