package com.velvivex.ksing.bean;

/**
 * A running check of the song before recording; cancel() marks it stopped.
 */
public class CheckSong {
    private volatile boolean mCancelled;

    public void cancel() {
        mCancelled = true;
    }
}
