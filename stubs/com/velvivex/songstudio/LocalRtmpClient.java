package com.velvivex.songstudio;

/**
 * Stand-in for the engine's local video writer of a slice take: nothing to start without the engine.
 */
public class LocalRtmpClient {

    public void startLocalFile() {
    }
}
