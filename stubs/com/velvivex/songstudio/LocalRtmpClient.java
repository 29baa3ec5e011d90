package com.velvivex.songstudio;

/**
 * Plain stand-in for the karaoke engine's local stream writer (a native engine, not rebuilt): SongStudio writes the
 * whole take when it stops, so starting the local file after a slice's lead-in changes nothing.
 */
public class LocalRtmpClient {

    public void startLocalFile() {
    }
}
