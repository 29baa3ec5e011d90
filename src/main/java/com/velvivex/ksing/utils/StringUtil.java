package com.velvivex.ksing.utils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern NICKNAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]+$");

    /**
     * Counts the Chinese characters (CJK unified ideographs); length limits weigh them twice.
     */
    public static int getChineseCount(String text) {
        int count = 0;
        if (text == null) {
            return 0;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                count++;
            }
        }
        return count;
    }

    /**
     * A nickname is Chinese characters, letters, digits, '_' and '-' only.
     */
    public static boolean checkNickname(String nickname) {
        return nickname != null && NICKNAME.matcher(nickname).matches();
    }
}
