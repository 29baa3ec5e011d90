package com.pocketmusic.songstudio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plain stand-in for the karaoke engine's voice features (a native engine, not rebuilt): the eigen file is only a
 * loudness envelope, one byte (0-255) per 10 ms of a 16-bit mono take, and hasTone asks whether the voice is loud
 * in a span of it.
 */
public class AudioEigen {

    private static final int WINDOW_MS = 10;

    private byte[] mLevels = new byte[0];

    public AudioEigen() {
    }

    public AudioEigen(String eigenPath) {
        File file = new File(eigenPath);
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            mLevels = new byte[(int) file.length()];
            in.readFully(mLevels);
        } catch (IOException e) {
            mLevels = new byte[0];
        }
    }

    /**
     * Writes the envelope of the take at pcmPath to eigenPath; 0 on success, -1 when the take can't be read.
     */
    public int transfer(String pcmPath, StreamDescription description, String eigenPath) {
        int windowSamples = description.getSampleRate() * WINDOW_MS / 1000;
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcmPath));
             FileOutputStream out = new FileOutputStream(eigenPath)) {
            long sum = 0;
            int count = 0;
            int lo;
            while ((lo = in.read()) >= 0) {
                int hi = in.read();
                if (hi < 0) {
                    break;
                }
                sum += Math.abs((short) ((hi << 8) | lo));
                if (++count == windowSamples) {
                    out.write((int) Math.min(255, sum / count >> 7));
                    sum = 0;
                    count = 0;
                }
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * True when some 10 ms window from fromMs to toMs is louder than threshold.
     */
    public boolean hasTone(long fromMs, long toMs, long threshold) {
        for (long i = Math.max(0, fromMs / WINDOW_MS); i <= toMs / WINDOW_MS && i < mLevels.length; i++) {
            if ((mLevels[(int) i] & 0xff) > threshold) {
                return true;
            }
        }
        return false;
    }
}
