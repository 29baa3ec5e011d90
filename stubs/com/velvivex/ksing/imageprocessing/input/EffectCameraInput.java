package com.velvivex.ksing.imageprocessing.input;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;

import com.pocketmusic.songstudio.AudioNodeMic;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plain stand-in for the face-tracking camera input of the GL pipeline (a renderer and a device, not rebuilt): it
 * opens no camera and renders nothing; it keeps the chosen camera id and links, and can switch only when the device
 * lists more than one camera.
 */
public class EffectCameraInput extends GLTextureOutputRenderer {

    private int mCurrentCameraId = 0;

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
        return Camera.getNumberOfCameras() > 1;
    }

    public void switchCamera() {
        if (isCanSwitchCamera()) {
            mCurrentCameraId = (mCurrentCameraId + 1) % Camera.getNumberOfCameras();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
