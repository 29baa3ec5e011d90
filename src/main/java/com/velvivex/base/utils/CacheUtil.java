/*
 * Turns objects into JSON with the shared Gson, stores that JSON in one of two places chosen by
 * the caller, and parses it back into a given class. File entries go in a json_cache folder under
 * the cache directory, each named by the MD5 of its key, so any key string becomes a usable file
 * name. Preference entries are stored under the key itself. Each read parses into the class passed
 * in, so a key has to be read back as the type it was written from.
 */
package com.velvivex.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Keeps server answers for offline start-up as JSON. putCache/getCache keep them as files in the
 * app's cache folder (the system may clear them); putJsonCache/getJsonCache keep them in the
 * preferences. A miss or an unreadable entry gives null.
 */
public class CacheUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void putCache(Context context, Object obj, String key) {
        if (context == null || obj == null) {
            return;
        }
        OutputStream out = null;
        try {
            // Opening the stream truncates any earlier file stored for this key.
            out = new FileOutputStream(cacheFile(context, key));
            out.write(GsonUtil.getGson().toJson(obj).getBytes(UTF_8));
        } catch (Exception e) {
            LogUtil.exception(e);
        } finally {
            close(out);
        }
    }

    public static <T> T getCache(Context context, String key, Class<T> clazz) {
        if (context == null) {
            return null;
        }
        File file = cacheFile(context, key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length and filled in a loop, because one read may
            // return fewer bytes than asked for. If the file ends early, the loop stops and only
            // the bytes read are parsed.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return GsonUtil.getGson().fromJson(new String(data, 0, read, UTF_8), clazz);
        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        } finally {
            close(in);
        }
    }

    public static void putJsonCache(Context context, Object obj, String key) {
        if (obj == null) {
            return;
        }
        // Unlike getJsonCache, this method does not check the context; a null context is passed
        // straight to SPUtils.
        SPUtils.put(context, key, GsonUtil.getGson().toJson(obj));
    }

    public static <T> T getJsonCache(Context context, String key, Class<T> clazz) {
        if (context == null) {
            return null;
        }
        // The "" default is meant to make a missing key come back empty, and the check below then
        // returns null.
        String json = ParseUtils.parseString(SPUtils.get(context, key, ""));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.exception(e);
            return null;
        }
    }

    /**
     * mkdirs runs on every call and its result is ignored. If the folder can't be made, opening
     * the stream fails, and putCache or getCache logs the error and gives up.
     */
    private static File cacheFile(Context context, String key) {
        File dir = new File(context.getCacheDir(), "json_cache");
        dir.mkdirs();
        return new File(dir, MD5Util.md5(key));
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.exception(e);
            }
        }
    }
}
