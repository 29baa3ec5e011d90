package com.velvivex.ksing.player;

import com.velvivex.base.bean.KTopic;

/**
 * What a PlayerEngine reports, on the main thread.
 */
public interface PlayerEngineListener {
    /**
     * The media is ready.
     *
     * @return false to keep it from starting
     */
    boolean onTrackStart();

    /**
     * Playing (again).
     */
    void onTrackPlay();

    void onTrackPause();

    /**
     * Stopped, or played to the end.
     */
    void onTrackStop();

    /**
     * @param position ms, several times a second while playing
     */
    void onTrackProgress(int position);

    /**
     * A new media was loaded; the playlist entry, or null for a single file.
     */
    void onTrackChanged(KTopic topic);

    void onTrackBuffering(int percent);

    void onTrackStreamError();

    void onVideoSizeChange(int width, int height);
}
