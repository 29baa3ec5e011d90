package com.pocketmusic.songstudio;

import com.velvivex.ksing.bean.Song;

/**
 * Plain stand-in for the karaoke engine's video post-production studio (a native engine, not rebuilt): the
 * preview clock and save of BaseSongStudio; the video itself is played by the screen's own player. Accompaniment
 * and take run together, so the song pointer is the take's.
 */
public class LocalVideoSongStudio extends BaseSongStudio {

    public LocalVideoSongStudio(Song song, boolean isLive, StreamDescription description) {
        super(song, isLive, description);
    }

    public void initInOutVideo(int inWidth, int inHeight, int outWidth, int outHeight) {
    }

    public long getSongRosPointer() {
        return getBytePosByMills((int) getCurrentPlaybackTime());
    }

    /**
     * Milliseconds of the work saved so far.
     */
    public double getSavingProgress() {
        return status == SongStudioStatus.Saving ? getMillsByByte(getRecordRosPointer()) : 0;
    }
}
