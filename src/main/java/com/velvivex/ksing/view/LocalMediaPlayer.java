/*
 * Drives a single MediaPlayer that play creates on demand and release discards; a path set with
 * setPath is used only when the playlist has no selected work. play prepares asynchronously, and
 * on prepare it reports the track change, then plays unless onTrackStart returns false. While
 * playing, a Handler on the main looper posts progress every 200 ms. next, prev and skipTo change
 * the selection, release and play again, and any error releases the player and reports a stream
 * error.
 */
package com.velvivex.ksing.view;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.velvivex.base.bean.KTopic;
import com.velvivex.ksing.player.PlayerEngine;
import com.velvivex.ksing.player.PlayerEngineListener;
import com.velvivex.ksing.player.Playlist;
import com.velvivex.ksing.utils.ULog;

/**
 * Plays one file (setPath) or the selected work of a playlist with MediaPlayer, and reports to a
 * PlayerEngineListener on the main thread.
 */
public class LocalMediaPlayer implements PlayerEngine {
    private static final String TAG = "LocalMediaPlayer";
    /**
     * Interval in ms between onTrackProgress calls while playing.
     */
    private static final int PROGRESS_TIME = 200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private String mPath;
    private Playlist mPlaylist;
    private PlayerEngineListener mListener;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True from onPrepared until release; every call that needs a prepared player checks it.
     */
    private boolean mPrepared;
    /**
     * Set only by pause and cleared by play, completion and release, so isPausing tells a user
     * pause apart from a stop.
     */
    private boolean mPausing;

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // The tick stops rescheduling itself once playback stops, for example on completion.
            if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
                if (mListener != null) {
                    mListener.onTrackProgress(mMediaPlayer.getCurrentPosition());
                }
                mHandler.postDelayed(this, PROGRESS_TIME);
            }
        }
    };

    public void setPath(String path) {
        // Any loaded media is dropped without onTrackStop, and the new path loads on the next
        // play.
        release();
        mPath = path;
    }

    @Override
    public void setListener(PlayerEngineListener listener) {
        mListener = listener;
    }

    @Override
    public void openPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }

    @Override
    public Playlist getPlaylist() {
        return mPlaylist;
    }

    /**
     * Resumes a paused media, else loads the file or the selected work and starts it when ready.
     */
    @Override
    public void play() {
        // A prepared player is resumed; if it is already playing nothing happens.
        if (mMediaPlayer != null && mPrepared) {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                mPausing = false;
                if (mListener != null) {
                    mListener.onTrackPlay();
                }
                mHandler.post(mProgress);
            }
            return;
        }
        // A player exists but is still preparing, so a second play must not create another.
        if (mMediaPlayer != null) {
            return;
        }
        // Captured now so onTrackChanged reports the track this player was built for, even if the
        // selection changes while it prepares.
        final KTopic track = mPlaylist == null ? null : mPlaylist.getSelectedTrack();
        String path = path();
        // With neither a selected work nor a path, nothing is loaded.
        if (path == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        // Stored before setDataSource, so onError's release frees it if that call fails.
        mMediaPlayer = player;
        try {
            player.setDataSource(path);
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
        } catch (Exception e) {
            ULog.d(TAG, "setDataSource", e);
            onError();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mListener != null) {
                    mListener.onTrackChanged(track);
                }
                // A listener returning false from onTrackStart leaves the prepared media paused
                // until play is called; with no listener it plays at once.
                if (mListener == null || mListener.onTrackStart()) {
                    play();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player stays loaded and prepared after completion, so a later play starts it
                // again.
                mPausing = false;
                if (mListener != null) {
                    mListener.onTrackStop();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LocalMediaPlayer.this.onError();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mListener != null) {
                    mListener.onTrackBuffering(percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mListener != null) {
                    mListener.onVideoSizeChange(width, height);
                }
            }
        });
        // Listeners are set before prepareAsync, so none of the callbacks can be missed.
        player.prepareAsync();
    }

    /**
     * The selected work of the playlist, else the file.
     */
    private String path() {
        KTopic track = mPlaylist == null ? null : mPlaylist.getSelectedTrack();
        // A selected work takes precedence over the path set by setPath.
        return track == null ? mPath : track.getSongBaseUrl();
    }

    private void onError() {
        release();
        if (mListener != null) {
            mListener.onTrackStreamError();
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPausing = true;
            mHandler.removeCallbacks(mProgress);
            if (mListener != null) {
                mListener.onTrackPause();
            }
        }
    }

    @Override
    public void stop() {
        // onTrackStop is reported only if media was loaded, so stopping an idle player stays
        // silent.
        boolean wasLoaded = mMediaPlayer != null;
        release();
        if (wasLoaded && mListener != null) {
            mListener.onTrackStop();
        }
    }

    private void release() {
        // Removing the tick first means no progress is reported after release.
        mHandler.removeCallbacks(mProgress);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mPausing = false;
    }

    public boolean isStop() {
        return mMediaPlayer == null;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPausing() {
        return mPausing;
    }

    @Override
    public void next() {
        if (mPlaylist != null) {
            mPlaylist.selectNext();
            // release must come before play, because play returns early while a player exists.
            release();
            play();
        }
    }

    @Override
    public void prev() {
        if (mPlaylist != null) {
            mPlaylist.selectPrev();
            release();
            play();
        }
    }

    @Override
    public void prevList() {
        // Goes to the first work of the playlist.
        skipTo(0);
    }

    @Override
    public void skipTo(int index) {
        if (mPlaylist != null) {
            mPlaylist.select(index);
            release();
            play();
        }
    }

    @Override
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode playbackMode) {
        if (mPlaylist != null) {
            mPlaylist.setPlaylistPlaybackMode(playbackMode);
        }
    }

    @Override
    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        // NORMAL is reported when there is no playlist.
        return mPlaylist == null ? Playlist.PlaylistPlaybackMode.NORMAL : mPlaylist.getPlaylistPlaybackMode();
    }

    @Override
    public void forward(int duration) {
        if (mMediaPlayer != null && mPrepared) {
            seekToPosition(mMediaPlayer.getCurrentPosition() + duration);
        }
    }

    @Override
    public void rewind(int duration) {
        if (mMediaPlayer != null && mPrepared) {
            // Clamped at 0; for example, rewinding 3000 from 2000 seeks to 0.
            seekToPosition(Math.max(0, mMediaPlayer.getCurrentPosition() - duration));
        }
    }

    @Override
    public void seekToPosition(int position) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(position);
        }
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public void setPlayerSurfaceHolder(SurfaceHolder surfaceHolder) {
        // Kept so a player created later gets the display, and applied at once to one already
        // loaded.
        mSurfaceHolder = surfaceHolder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public MediaPlayer getMyCurrentMedia() {
        return mMediaPlayer;
    }

    /**
     * The video picture at the play position, null for audio or without media.
     */
    public Bitmap getVideoFrame() {
        String path = path();
        if (path == null) {
            return null;
        }
        // Without a prepared player, the frame at position 0 is taken.
        long position = mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
        // A separate retriever opens the file on its own; the finally block releases it whatever
        // the outcome.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The position is in ms but the retriever takes microseconds, hence the factor of
            // 1000. OPTION_CLOSEST_SYNC returns the nearest sync frame, not the exact one.
            return retriever.getFrameAtTime(position * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            ULog.d(TAG, "getVideoFrame", e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }
}
