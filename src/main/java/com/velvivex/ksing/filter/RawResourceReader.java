package com.velvivex.ksing.filter;

import com.velvivex.base.ContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a raw resource of the app (filter shaders and images) whole.
 */
public class RawResourceReader {

    /**
     * The bytes of the resource, or an empty array when it can't be read.
     */
    public static byte[] readFileFromRawResource(int resId) {
        try (InputStream in = ContextHolder.get().getContext().getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
