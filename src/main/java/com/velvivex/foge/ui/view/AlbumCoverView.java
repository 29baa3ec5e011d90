/*
 * Drives the view's rotation property with one ObjectAnimator looping from 0 to 360 degrees at
 * constant speed. start begins or resumes it, pause freezes the current angle, and detaching from
 * the window cancels it.
 */
package com.velvivex.foge.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * The player's round album cover, which turns while the song plays and stops where it is on pause.
 */
public class AlbumCoverView extends CircleImageView {

    /**
     * One full turn every 20 seconds, which is 18 degrees a second.
     */
    private static final long TURN_DURATION = 20000L;

    private final ObjectAnimator mRotateAnimator;

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        mRotateAnimator.setDuration(TURN_DURATION);
        mRotateAnimator.setInterpolator(new LinearInterpolator());
        mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setCoverBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void start() {
        // A paused animator still counts as started, so it takes the resume branch and keeps its
        // angle; a running one is left alone.
        if (!mRotateAnimator.isStarted()) {
            mRotateAnimator.start();
        } else if (mRotateAnimator.isPaused()) {
            mRotateAnimator.resume();
        }
    }

    public void pause() {
        mRotateAnimator.pause();
    }

    @Override
    protected void onDetachedFromWindow() {
        mRotateAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
