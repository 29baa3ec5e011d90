package com.velvivex.base.utils;

/**
 * Lenient parsing of values read from preferences, views and server fields: null, blank or
 * unreadable input gives 0 (or "" for text) instead of an exception. Decimal text is cut to its
 * whole part for int and long ("12.7" gives 12).
 */
public class ParseUtils {

    public static String parseString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static int parseInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = parseString(value).trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return (int) parseDouble(text);
        }
    }

    public static long parseLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        String text = parseString(value).trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return (long) parseDouble(text);
        }
    }

    public static float parseFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return (float) parseDouble(parseString(value).trim());
    }

    private static double parseDouble(String text) {
        try {
            double result = Double.parseDouble(text);
            return Double.isNaN(result) || Double.isInfinite(result) ? 0 : result;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
