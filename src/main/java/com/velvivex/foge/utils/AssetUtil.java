package com.velvivex.foge.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    /**
     * Reads the whole asset in 1024-byte chunks, growing the result as needed, and stops at the
     * end of the stream. A 1500-byte file reads 1024 (the result grows to 2048), then 476, and
     * returns 1500 bytes decoded with the default charset.
     */
    public static String getStringContent(Context context, String fileName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        byte[] buffer = new byte[1024];
        byte[] reslut = new byte[1024];
        int offset = 0;
        int total = 0;
        try {
            is = am.open(fileName);
            while (true) {
                int i = is.read(buffer);
                if (i < 0) {
                    break;
                }
                total += i;
                if (total >= reslut.length) {
                    byte[] temp = new byte[reslut.length + i];
                    System.arraycopy(reslut, 0, temp, 0, reslut.length);
                    reslut = temp;
                }
                System.arraycopy(buffer, 0, reslut, offset, i);
                offset = total;
            }
        } catch (Exception e) {
            // 只保留已成功拷贝的内容
            total = offset;
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return new String(reslut, 0, total);
    }
}
