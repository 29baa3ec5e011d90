package com.velvivex.base.pubkeys;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Plain pass-through stand-in. In the product this decodes its protected shader resources; here it
 * decodes nothing and hands the input back unchanged.
 */
public class ACkey {

    /**
     * The first len bytes, unchanged.
     */
    public static byte[] decodebyte2(byte[] data, int len) {
        return data == null ? null : Arrays.copyOf(data, len);
    }

    /**
     * The bytes read as UTF-8 text.
     */
    public static String urldecode(byte[] data) {
        return data == null ? null : new String(data, Charset.forName("UTF-8"));
    }
}
