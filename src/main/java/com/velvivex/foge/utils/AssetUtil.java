package com.velvivex.foge.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

public class AssetUtil {

    /**
     * Reads the whole asset in 1024-byte chunks, growing the result as needed, and stops at the
     * first short read. A 1500-byte file reads 1024 (the result grows to 2048), then 476, and
     * returns 1500 bytes decoded with the default charset.
     */
    public static String getStringContent(Context context, String fileName) {
        AssetManager am = context.getAssets();
        InputStream is;
        byte[] buffer = new byte[1024];
        byte[] reslut = new byte[1024];
        int offset = 0;
        int total = 0;
        try {
            is = am.open(fileName);
            while (true) {
                int i = is.read(buffer);
                total += i;
                if (total >= reslut.length) {
                    byte[] temp = new byte[reslut.length + i];
                    System.arraycopy(reslut, 0, temp, 0, reslut.length);
                    reslut = temp;
                }
                System.arraycopy(buffer, 0, reslut, offset, i);
                offset = total;
                if(i < buffer.length) {
                    break;
                }
            }
        } catch (Exception e) {
            // 只保留已成功拷贝的内容
            total = offset;
            e.printStackTrace();
        }
        return new String(reslut, 0, total);
    }
}
