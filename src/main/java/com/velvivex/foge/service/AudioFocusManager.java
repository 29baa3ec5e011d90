package com.velvivex.foge.service;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点: AudioPlayer asks for focus before each start and gives it up when it stops. When another app takes it,
 * playback pauses; after a short loss (a call, a navigation prompt) it resumes once focus comes back.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager mAudioManager;
    private boolean mPausedByTransientLoss;

    public AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        mAudioManager.abandonAudioFocus(this);
    }

    /**
     * The player is released: focus goes, and a pending resume is forgotten.
     */
    public void clearAudioFocusListener() {
        mPausedByTransientLoss = false;
        abandonAudioFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioPlayer player = AudioPlayer.getInstance();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                mPausedByTransientLoss = false;
                player.pause(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player.isPlaying() || player.isPreparing()) {
                    mPausedByTransientLoss = true;
                    player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mPausedByTransientLoss && player.isPausing()) {
                    player.start();
                }
                mPausedByTransientLoss = false;
                break;
        }
    }
}
