package com.velvivex.ksing.filter;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plain stand-in for the GL video-file input of a duet (a renderer, not rebuilt): no frame is decoded; it
 * keeps the play clock the recording screen compares with the audio.
 */
public class LocalVideoInput extends GLTextureOutputRenderer {
    private long mStart = -1;
    private long mPosition;

    public LocalVideoInput(View view, Activity activity, Uri uri) {
    }

    public void startWhenReady(long position) {
        mPosition = position;
        mStart = SystemClock.uptimeMillis();
    }

    public void resume() {
        mStart = SystemClock.uptimeMillis();
    }

    public void pause() {
        mPosition = getTime();
        mStart = -1;
    }

    public long getTime() {
        return mPosition + (mStart < 0 ? 0 : SystemClock.uptimeMillis() - mStart);
    }
}
