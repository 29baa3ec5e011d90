package com.velvivex.ksing;

import android.app.Application;

import com.velvivex.base.ContextHolder;
import com.velvivex.foge.vendor.player.PlayerEngineManager;
import com.velvivex.ksing.player.PlayerEngine;
import com.velvivex.ksing.player.PlayerEngineListener;
import com.velvivex.ksing.player.Playlist;

/**
 * The app's Application: makes itself and its context reachable, and hands out the works player.
 */
public class KShareApplication extends Application {
    /**
     * Lead-in (ms) recorded before the first line of a slice.
     */
    public static long OFFSET_TIME = 6000L;
    /**
     * Lead-in (ms) before the cut start when a slice is played back.
     */
    public static long LYRIC_SEEK_TIME = 6000L;

    private static KShareApplication sInstance;

    public boolean isInitData;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ContextHolder.get().setContext(this);
    }

    public static KShareApplication getInstance() {
        return sInstance;
    }

    public PlayerEngine getPlayerEngineInterface() {
        return PlayerEngineManager.get().getPlayerEngineInterface();
    }

    public Playlist getPlaylist() {
        return PlayerEngineManager.get().getPlaylist();
    }

    public void setPlayerEngineListener(PlayerEngineListener listener) {
        getPlayerEngineInterface().setListener(listener);
    }
}
