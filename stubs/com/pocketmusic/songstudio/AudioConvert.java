package com.pocketmusic.songstudio;

import java.io.File;

/**
 * Stand-in for the karaoke engine's MP4 optimiser: the file is copied unchanged; 0 when the copy exists.
 */
public class AudioConvert {

    public static int mp4Optimize(String from, String to) {
        if (!new File(from).isFile()) {
            return -1;
        }
        BaseSongStudio.copy(new File(from), new File(to));
        return new File(to).isFile() ? 0 : -1;
    }
}
