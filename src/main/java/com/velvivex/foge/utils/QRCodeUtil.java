/*
 * Renders a string as a QR code into an ARGB_8888 Bitmap of the requested size using ZXing. The
 * short overload fills in defaults and delegates to the full one. The full one builds encoding
 * hints and gets a BitMatrix from QRCodeWriter. It then maps each set module to the foreground
 * colour and each clear one to the background colour. It returns null on empty content, a negative
 * size or an encoding failure.
 */
package com.velvivex.foge.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 2dcode
 */

public class QRCodeUtil {

    /**
     * 创建二维码
     *
     * @param content 内容
     * @param width   宽
     * @param height  高
     * @return Bitmap
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        // Defaults are UTF-8 text, error correction level H (ZXing's highest, which tolerates the
        // most damage), a quiet-zone margin of 2 modules, and a black code on white.
        return createQRCodeBitmap(content, width, height, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * Any empty hint string is left out of the hints table, so ZXing uses its own default for that
     * setting; color_black and color_white are ARGB ints written straight into the pixel array.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, String error_correction, String margin,
                                            int color_black, int color_white) {
        // 字符串内容判空 ,return null
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // 宽和高>=0
        if (width >= 0 && height >= 0) {
            try {
                /** 1.设置二维码相关配置 */
                Hashtable<EncodeHintType, String> hints = new Hashtable<>();

                if (!TextUtils.isEmpty(character_set)) {
                    hints.put(EncodeHintType.CHARACTER_SET, character_set);
                }
                if (!TextUtils.isEmpty(error_correction)) {
                    hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
                }
                if (!TextUtils.isEmpty(margin)) {
                    hints.put(EncodeHintType.MARGIN, margin);
                }
                /** 2.将配置参数传入到 QRCodeWriter 的 encode 方法生成 BitMatrix(位矩阵)对象 */
                BitMatrix encode = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);

                /** 3.创建像素数组,并根据 BitMatrix(位矩阵)对象为数组元素赋颜色值 */
                int[] pixels = new int[width * height];
                // Fills a row-major array where pixel (x, y) lands at y * width + x, so with width
                // 200 the point (3, 1) is index 203; only the requested width by height area of
                // the matrix is read.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // 判断是否需要染色
                        if (encode.get(x, y)) {
                            // 设置自定义二维码的颜色
                            pixels[y * width + x] = color_black;
                        } else {
                            // 设置自定义二维码的背景色
                            pixels[y * width + x] = color_white;
                        }
                    }
                }

                /** 4.创建 Bitmap 对象,根据像素数组设置 Bitmap 每个像素点的颜色值,并返回 Bitmap 对象 */
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // The stride equals width because each row in pixels is exactly width entries
                // long.
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                return bitmap;
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        // Reached for a negative width or height and after a WriterException, so callers must
        // handle a null Bitmap.
        return null;
    }
}
