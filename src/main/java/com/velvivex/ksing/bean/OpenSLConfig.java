package com.velvivex.ksing.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velvivex.base.ContextHolder;

/**
 * What this device's audio allows the recorder: real-time monitoring (耳返) needs OpenSL with
 * low latency; the others keep the plain path and mix afterwards.
 */
public class OpenSLConfig {
    private static final OpenSLConfig INSTANCE = new OpenSLConfig();

    public static OpenSLConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Real-time recording with monitoring: OpenSL (API 18+) and a low-latency audio path.
     */
    public boolean isSupport() {
        Context context = ContextHolder.get().getContext();
        return Build.VERSION.SDK_INT > 17 && context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }

    public boolean isSupportEcho() {
        return isSupport();
    }

    /**
     * Without low latency the recorder uses the plain OpenSL settings (44100 Hz, 1024 frames).
     */
    public boolean isNormalOpensl() {
        return !isSupport();
    }

    /**
     * Playing the original along is always offered.
     */
    public boolean getSupportOriginal() {
        return true;
    }

    public boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Samsung's own low-latency karaoke mode, switched on in the phone's sound settings.
     */
    public boolean isSamsungLowLatency() {
        return isSamsung() && isSupport();
    }

    public boolean hasSetSamsungLowLatency() {
        return false;
    }

    /**
     * The voice delay to start mixing with: the measured sync time, as no extra delay is known
     * for this device.
     */
    public long getDelay(long syncTime) {
        return syncTime;
    }
}
