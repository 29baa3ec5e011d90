package com.velvivex.songstudio;

/**
 * Stand-in for one phone maker's hardware karaoke mode, which this host does not have.
 */
public class VivoKaraokeHelper {
    private static final VivoKaraokeHelper sInstance = new VivoKaraokeHelper();

    public static VivoKaraokeHelper getInstance() {
        return sInstance;
    }

    public void setMicVolParam(float volume) {
    }
}
