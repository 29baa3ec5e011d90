/*
 * Forwards player commands from callers to a concrete engine that is registered later, and falls
 * back to starting PlayerService with an action string while no engine is registered.
 * getPlayerEngineInterface hands out one lazily created proxy. Every proxy method reads the
 * manager's shared fields. The playlist, listener and surface holder are kept on the manager so
 * they outlive the moment a concrete engine arrives through setConcretePlayerEngine. Before play,
 * next and prev, the stored playlist is passed to that engine if the engine has none. Queries
 * answer false, 0 or null while no engine is set.
 */
package com.velvivex.foge.vendor.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.velvivex.base.ContextHolder;
import com.velvivex.ksing.player.PlayerEngine;
import com.velvivex.ksing.player.PlayerEngineListener;
import com.velvivex.ksing.player.PlayerService;
import com.velvivex.ksing.player.Playlist;

public class PlayerEngineManager {
    private PlayerEngine mIntentPlayerEngine;
    public PlayerEngine mServicePlayerEngine;
    private PlayerEngineListener mPlayerEngineListener;
    private Playlist mPlaylist;
    public SurfaceHolder mSurfaceHolder;


    /**
     * Holder idiom: the JVM builds the instance on the first call to get(), and class
     * initialization makes that single construction thread-safe.
     */
    private static class SingletonHolder {
        private static PlayerEngineManager instance = new PlayerEngineManager();
    }

    public static PlayerEngineManager get() {
        return SingletonHolder.instance;
    }


    /**
     * Proxy whose every call checks mServicePlayerEngine at call time, so a caller can keep this
     * object across the engine being set or replaced.
     */
    private class IntentPlayerEngine implements PlayerEngine {

        @Override
        public Playlist getPlaylist() {
            return PlayerEngineManager.this.getPlaylist();
        }

        @Override
        public boolean isPlaying() {
            if (mServicePlayerEngine == null)
                return false;
            return mServicePlayerEngine.isPlaying();
        }

        @Override
        public void next() {
            if (mServicePlayerEngine != null) {
                // The stored playlist is handed over first so the service engine has something to
                // advance through.
                playlistCheck();
                mServicePlayerEngine.next();
            } else
                startAction("next");
        }

        @Override
        public void openPlaylist(Playlist theList) {
            // Stored even without an engine so playlistCheck can hand it over once one is
            // registered.
            mPlaylist = theList;
            if (mServicePlayerEngine != null) {
                mServicePlayerEngine.openPlaylist(theList);
            }
        }

        @Override
        public void pause() {
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.pause();
        }

        @Override
        public void play() {
            if (mServicePlayerEngine != null) {
                playlistCheck();
                mServicePlayerEngine.play();
            } else
                startAction("play");
        }


        @Override
        public void prev() {
            if (mServicePlayerEngine != null) {
                playlistCheck();
                mServicePlayerEngine.prev();
            } else
                startAction("prev");
        }

        @Override
        public void setListener(PlayerEngineListener theListener) {
            mPlayerEngineListener = theListener;

            // The service is sent "bind_listener" whenever an engine or a listener is present; the
            // listener itself stays on the manager, readable through fetchPlayerEngineListener.
            if (mServicePlayerEngine != null || mPlayerEngineListener != null) {
                startAction("bind_listener");
            }
        }

        @Override
        public void skipTo(int theIndex) {
            // Without an engine, skipTo, pause, forward, rewind, prevList and seekToPosition do
            // nothing.
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.skipTo(theIndex);
        }


        @Override
        public void stop() {
            // Unlike play/next/prev, stop always goes through a service intent, even when a
            // concrete engine is set.
            startAction("stop");
        }

        private void startAction(String theAction) {
            // Explicit intent for PlayerService; only the action string tells the service which
            // command was asked for.
            Intent intent = new Intent(ContextHolder.get().getContext(), PlayerService.class);
            intent.setAction(theAction);
            ContextHolder.get().getContext().startService(intent);
        }

        /**
         * Hands the stored playlist to the service engine if it has none yet.
         */
        private void playlistCheck() {
            // Only acts when an engine exists, the engine reports no playlist and the manager
            // holds one, so an engine's own playlist is never overwritten.
            if (mServicePlayerEngine != null && mServicePlayerEngine.getPlaylist() == null
                    && mPlaylist != null)
                mServicePlayerEngine.openPlaylist(mPlaylist);
        }

        @Override
        public void setPlaybackMode(Playlist.PlaylistPlaybackMode playlistPlaybackMode) {
            // getPlaylist creates an empty playlist when none is stored, so the mode is always set
            // on the manager's playlist and never on null.
            getPlaylist().setPlaylistPlaybackMode(playlistPlaybackMode);
        }

        @Override
        public Playlist.PlaylistPlaybackMode getPlaybackMode() {
            return getPlaylist().getPlaylistPlaybackMode();
        }

        @Override
        public void forward(int duration) {
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.forward(duration);
        }

        @Override
        public void rewind(int duration) {
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.rewind(duration);
        }

        @Override
        public void prevList() {
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.prevList();
        }

        @Override
        public void seekToPosition(int position) {
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.seekToPosition(position);
        }

        @Override
        public int getDuration() {
            if (mServicePlayerEngine != null)
                return mServicePlayerEngine.getDuration();
            return 0;
        }

        @Override
        public boolean isPausing() {
            if (mServicePlayerEngine == null)
                return false;
            return mServicePlayerEngine.isPausing();
        }

        @Override
        public void setPlayerSurfaceHolder(SurfaceHolder theSurfaceHolder) {
            // Kept on the manager even with no engine, where other code can read the public field.
            mSurfaceHolder = theSurfaceHolder;
            if (mServicePlayerEngine != null)
                mServicePlayerEngine.setPlayerSurfaceHolder(theSurfaceHolder);
        }

        @Override
        public MediaPlayer getMyCurrentMedia() {
            if (mServicePlayerEngine != null)
                return mServicePlayerEngine.getMyCurrentMedia();
            return null;
        }
    }

    public void setConcretePlayerEngine(PlayerEngine thePlayerEngine) {
        // Passing null returns the proxy to its intent fallback for play/next/prev.
        mServicePlayerEngine = thePlayerEngine;
    }

    public PlayerEngine getPlayerEngineInterface() {
        // Built on the first call and then reused, so every caller shares one proxy.
        if (mIntentPlayerEngine == null)
            mIntentPlayerEngine = new IntentPlayerEngine();
        return mIntentPlayerEngine;
    }

    public PlayerEngineListener fetchPlayerEngineListener() {
        return mPlayerEngineListener;
    }

    public Playlist getPlaylist() {
        // Never returns null; an empty Playlist is created and stored on first use.
        if (mPlaylist == null)
            mPlaylist = new Playlist();
        return mPlaylist;
    }
}
