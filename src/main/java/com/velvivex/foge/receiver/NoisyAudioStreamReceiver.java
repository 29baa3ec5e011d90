package com.velvivex.foge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.velvivex.foge.service.AudioPlayer;

/**
 * 耳机拔出: the sound would move to the speaker, so playback pauses. AudioPlayer registers it only while playing.
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            AudioPlayer.getInstance().pause();
        }
    }
}
