package com.velvivex.ksing.filter;

import com.velvivex.base.ContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw resource (a filter's shader or image) whole.
 */
public class RawResourceReader {

    public static byte[] readFileFromRawResource(int resId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ContextHolder.get().getContext().getResources().openRawResource(resId)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }
}
