package com.pocketmusic.songstudio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain stand-in for the karaoke engine (a native engine, not rebuilt): mp4 optimisation rewrites nothing; the work
 * is copied unchanged to the output path. 0 is success; a missing or unreadable input gives -1.
 */
public class AudioConvert {

    public static int mp4Optimize(String inPath, String outPath) {
        return copy(inPath, outPath) ? 0 : -1;
    }

    static boolean copy(String inPath, String outPath) {
        File in = new File(inPath);
        if (!in.isFile()) {
            return false;
        }
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(outPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
