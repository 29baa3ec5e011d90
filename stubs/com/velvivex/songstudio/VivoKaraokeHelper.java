package com.velvivex.songstudio;

/**
 * Plain stand-in for vivo's hardware karaoke monitor (a device service, not rebuilt): there is no such device
 * here, so the microphone level goes nowhere.
 */
public class VivoKaraokeHelper {

    private static final VivoKaraokeHelper sInstance = new VivoKaraokeHelper();

    public static VivoKaraokeHelper getInstance() {
        return sInstance;
    }

    public void setMicVolParam(float volume) {
    }
}
