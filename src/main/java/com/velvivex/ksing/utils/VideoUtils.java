package com.velvivex.ksing.utils;

/**
 * Size of the recorded video (a square crop of the camera's 640x480 frame) and whether the face
 * effects may run on this device.
 */
public class VideoUtils {
    private static final int LOCAL_VIDEO_SIZE = 480;

    private static boolean sCanUseFace;

    public static int getLocalVideoWidth() {
        return LOCAL_VIDEO_SIZE;
    }

    public static int getLocalVideoHeight() {
        return LOCAL_VIDEO_SIZE;
    }

    public static boolean canUseFace() {
        return sCanUseFace;
    }

    public static void setCanUseFace(boolean canUseFace) {
        sCanUseFace = canUseFace;
    }
}
