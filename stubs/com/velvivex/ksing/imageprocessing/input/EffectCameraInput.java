package com.velvivex.ksing.imageprocessing.input;

import android.app.Activity;
import android.view.View;

import com.pocketmusic.songstudio.AudioNodeMic;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plain stand-in for the face-tracking GL camera (not rebuilt): the render-graph input of the recording
 * screen. It keeps the chosen camera and offers no second one; no frame is captured.
 */
public class EffectCameraInput extends GLTextureOutputRenderer {
    private int mCurrentCameraId;

    public EffectCameraInput(View view, Activity activity) {
    }

    public void setFaceEff(boolean faceEffect) {
    }

    public void setRecordException(AudioNodeMic.RecordException exception) {
    }

    public void setmCurrentCameraId(int cameraId) {
        mCurrentCameraId = cameraId;
    }

    public int getmCurrentCameraId() {
        return mCurrentCameraId;
    }

    public boolean isCanSwitchCamera() {
        return false;
    }

    public void switchCamera() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
