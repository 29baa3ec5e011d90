package com.velvivex.base.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {
    private static final int BLUR_SCALE = 8;
    private static final int BLUR_RADIUS = 3;

    /**
     * A blurred backdrop of width x height: the source is centre-cropped to that shape, blurred at
     * an eighth of the size and scaled back up. A null source or an empty size gives null.
     */
    public static Bitmap blur(Bitmap source, int width, int height) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        int cropWidth = source.getWidth();
        int cropHeight = (int) ((long) cropWidth * height / width);
        if (cropHeight > source.getHeight()) {
            cropHeight = source.getHeight();
            cropWidth = (int) ((long) cropHeight * width / height);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, Math.max(1, cropWidth), Math.max(1, cropHeight));
        int w = Math.max(1, width / BLUR_SCALE);
        int h = Math.max(1, height / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(cropped, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, w, h, 1, w);
            boxBlur(pixels, h, w, w, 1);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, width, height, true);
    }

    /**
     * Averages each pixel with BLUR_RADIUS neighbours on either side along one direction: lines
     * of `length` pixels `step` apart, `count` lines `lineStep` apart.
     */
    private static void boxBlur(int[] pixels, int length, int count, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < count; l++) {
            int base = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    public static byte[] compressBitmapToPngByte(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Writes the bitmap as a JPEG; throws when there is no bitmap or the file can't be written.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap for " + path);
        }
        OutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
