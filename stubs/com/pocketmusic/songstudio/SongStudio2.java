package com.pocketmusic.songstudio;

import com.velvivex.ksing.bean.Song;

/**
 * Stand-in for the karaoke engine's audio-work mixer (see BaseSongStudio).
 */
public class SongStudio2 extends BaseSongStudio {

    public SongStudio2(Song song, boolean unused, StreamDescription description) {
        super(song, unused, description);
    }

    public void stop(boolean release) {
        stop();
    }

    public void destroy() {
        setOnFinishListener(null);
    }
}
