package com.velvivex.ksing.utils;

import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The karaoke folders on external storage (kshare/...) and dp conversion without a context.
 */
public class CommonUtil {
    private static final int SDCARD_OK = 1;
    private static final int SDCARD_NOT_MOUNTED = 0;
    private static final int SDCARD_FULL = 2;

    /**
     * Space a recording needs to be saved.
     */
    private static final long MIN_FREE_BYTES = 20L * 1024 * 1024;

    public static int dipToPixel(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getKshareRootPath() {
        return getDir("");
    }

    /**
     * Where finished works are saved (uuid.mp4, .eigen, .score); ends with "/".
     */
    public static String getRecordSongDir() {
        return getDir("record");
    }

    public static String getChangeFaceDir() {
        return getDir("changeface");
    }

    /**
     * SDCARD_OK when external storage is mounted with room for a recording, SDCARD_FULL when it
     * is mounted but short of space, SDCARD_NOT_MOUNTED otherwise.
     */
    public static int getSDCardStatus() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return SDCARD_NOT_MOUNTED;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() < MIN_FREE_BYTES ? SDCARD_FULL : SDCARD_OK;
        } catch (IllegalArgumentException e) {
            return SDCARD_NOT_MOUNTED;
        }
    }

    private static String getDir(String name) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "kshare"), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
