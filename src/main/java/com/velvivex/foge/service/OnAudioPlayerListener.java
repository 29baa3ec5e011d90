/*
 * Callbacks for audio playback: start, pause, progress, buffering percent and song change.
 */
package com.velvivex.foge.service;

import com.velvivex.base.bean.KSong;

public interface OnAudioPlayerListener {

    void onAudioStart();

    void onAudioPause();

    void onAudioProgerss(long time, long duration);

    void onAudioBufferingUpdate(int percent);

    void onAudioChange(KSong kSong);

}
