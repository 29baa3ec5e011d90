package com.velvivex.ksing.filter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plain stand-in for the GL pipeline's video-file input (a renderer, not rebuilt): it decodes no frames of the
 * partner's video, so its time stays 0.
 */
public class LocalVideoInput extends GLTextureOutputRenderer {

    public LocalVideoInput(View view, Activity activity, Uri uri) {
    }

    public void startWhenReady(long position) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public long getTime() {
        return 0;
    }
}
