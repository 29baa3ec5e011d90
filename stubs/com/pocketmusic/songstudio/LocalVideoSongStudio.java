package com.pocketmusic.songstudio;

import com.velvivex.ksing.bean.Song;

/**
 * Stand-in for the karaoke engine's video-work mixer (see BaseSongStudio); the video frames themselves are
 * not mixed.
 */
public class LocalVideoSongStudio extends BaseSongStudio {

    public LocalVideoSongStudio(Song song, boolean unused, StreamDescription description) {
        super(song, unused, description);
    }

    public void initInOutVideo(int inWidth, int inHeight, int outWidth, int outHeight) {
    }
}
