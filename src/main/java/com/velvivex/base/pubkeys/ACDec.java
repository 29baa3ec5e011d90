package com.velvivex.base.pubkeys;

import com.velvivex.base.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Plain pass-through stand-in. In the product this decodes its protected song downloads and lyric
 * and pitch files; here it decodes nothing and hands the input back unchanged (the server
 * stand-in serves plain files).
 */
public class ACDec {

    /**
     * Leaves the song as it is: nothing to do when both paths are the same file, else a copy.
     */
    public static void decodeSong(String inPath, String outPath) {
        if (inPath == null || inPath.equals(outPath)) {
            return;
        }
        try {
            InputStream in = new FileInputStream(inPath);
            OutputStream out = new FileOutputStream(outPath);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * The file's bytes read as UTF-8 text.
     */
    public static String decodeLyric(byte[] data) {
        return data == null ? null : new String(data, Charset.forName("UTF-8"));
    }
}
