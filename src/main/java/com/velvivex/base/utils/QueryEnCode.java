package com.velvivex.base.utils;

import android.util.Base64;

/**
 * [异或运算]
 */
public class QueryEnCode {

    public static final String XOR = "YOUR_XOR_KEY";
    public static final String XOR2 = "QT5dIEEKOgYLX14CRwMrJTU/QAdDcn";

    public static String base64_encode_xor(String data, String key) {

        char[] chars = data.toCharArray();
        int loopLimit = chars.length;
        int loopMax = key.length();
        // The key repeats over the data: with a 3-char key, chars 0, 1 and 2 use key chars 0, 1
        // and 2, and char 3 wraps back to key char 0.
        for (int i = 0; i < loopLimit; ) {
            for (int j = 0; j < loopMax && i < loopLimit; j++, i++) {
                chars[i] ^= key.charAt(j);
            }
        }
        String result = "";

        if (chars != null) {
            // The XORed chars are turned into bytes with the platform default charset, and
            // Base64.DEFAULT wraps long output and ends it with a newline.
            result = Base64.encodeToString(new String(chars).getBytes(), Base64.DEFAULT);
        }

        return result;
    }

    public static String base64_decode_xor(String data, String key) {

        byte[] chars_base64_decode = Base64.decode(data, Base64.DEFAULT);
        try {
            // The decoded bytes are read as UTF-8 before the XOR is undone; any failure is printed
            // and an empty string is returned.
            char[] chars = new String(chars_base64_decode, "UTF-8").toCharArray();
            int loopLimit = chars.length;
            int loopMax = key.length();
            for (int i = 0; i < loopLimit; ) {
                for (int j = 0; j < loopMax && i < loopLimit; j++, i++) {
                    chars[i] ^= key.charAt(j);
                }
            }
            return new String(chars);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

}
