package com.velvivex.rtmpclient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the engine's MP4 muxer (not rebuilt): the merged file is the audio file unchanged;
 * 0 when it was written.
 */
public class Mp4Merge {

    public int mp4merge(String audio, String video, String out) {
        try (InputStream in = new FileInputStream(audio); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
