package com.velvivex.ksing.utils;

import java.util.Locale;

public class TextUtil {

    /**
     * Milliseconds as "mm:ss", e.g. 83500 gives "01:23"; minutes go past 59 ("61:05"). A negative
     * time shows as "00:00".
     */
    public static String toTime(long millis) {
        long seconds = millis < 0 ? 0 : millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
