/*
 * Hashes text or a file's bytes with MD5 and turns the digest into hex with toHex. Text goes
 * through ParseUtils.parseString and is encoded as UTF-8 before hashing, so the same string gives
 * the same digest on any device.
 */
package com.velvivex.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(ParseUtils.parseString(text).getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            LogUtil.exception(e);
            return "";
        }
    }

    /**
     * The digest of a file's bytes, or null when it can't be read.
     */
    public static String fileMD5(String path) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            // Reads in 8 KB chunks, so a large file is never held in memory all at once.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff gives a value from 0 to 255, so each byte prints as exactly two digits, for
            // example 10 as "0a" and 255 as "ff"; the 16 digest bytes make 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
