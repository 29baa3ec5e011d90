package com.pocketmusic.songstudio;

import com.velvivex.ksing.bean.Song;

/**
 * Plain stand-in for the karaoke engine's audio post-production studio (a native engine, not rebuilt): the
 * preview clock and save of BaseSongStudio, with the seek and teardown calls of the audio make screen.
 */
public class SongStudio2 extends BaseSongStudio {

    public SongStudio2(Song song, boolean isLive, StreamDescription description) {
        super(song, isLive, description);
    }

    public void seekToPositionOnHandler(int bytePosition) {
        seekToMillsec(getMillsByByte(bytePosition));
    }

    public void stop(boolean release) {
        stop();
    }

    public void destroy() {
        setOnFinishListener(null);
    }
}
