/*
 * Declares the controls of a player engine over a Playlist: opening it, moving through its works,
 * play and pause state, playback mode, seeking, and the surface and MediaPlayer it plays into.
 * Events go to the PlayerEngineListener given by setListener.
 */
package com.velvivex.ksing.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Plays the works of a playlist.
 */
public interface PlayerEngine {

    void openPlaylist(Playlist playlist);

    Playlist getPlaylist();

    void play();

    void pause();

    void stop();

    void next();

    void prev();

    /**
     * Back to the first work of the list.
     */
    void prevList();

    void skipTo(int index);

    boolean isPlaying();

    boolean isPausing();

    void setListener(PlayerEngineListener listener);

    void setPlaybackMode(Playlist.PlaylistPlaybackMode playbackMode);

    Playlist.PlaylistPlaybackMode getPlaybackMode();

    void forward(int duration);

    void rewind(int duration);

    void seekToPosition(int position);

    int getDuration();

    void setPlayerSurfaceHolder(SurfaceHolder surfaceHolder);

    MediaPlayer getMyCurrentMedia();
}
