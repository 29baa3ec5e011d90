package com.pocketmusic.songstudio;

import java.io.File;

/**
 * Stand-in for the karaoke engine's voice-feature ("eigen") files: transfer writes an empty feature file
 * for a recording, and no voice is detected in one.
 */
public class AudioEigen {

    public AudioEigen() {
    }

    public AudioEigen(String eigenFile) {
    }

    /** Writes the feature file for a recording; 0 when written. */
    public int transfer(String recordFile, StreamDescription description, String eigenFile) {
        if (!new File(recordFile).isFile()) {
            return -1;
        }
        BaseSongStudio.copy(new File(recordFile + ".none"), new File(eigenFile));
        return new File(eigenFile).isFile() ? 0 : -1;
    }

    public boolean hasTone(long from, long to, long threshold) {
        return false;
    }
}
