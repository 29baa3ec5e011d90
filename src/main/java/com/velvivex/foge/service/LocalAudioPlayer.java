/*
 * Wraps an IjkMediaPlayer in a small state machine for playing audio from a path. play() resets
 * the player and prepares asynchronously, and the prepared callback starts playback. While the
 * state is playing, a main-thread runnable pushes progress to one listener. pause, stop,
 * playPause, seeking and completion move the state and tell the listener, and init must run first
 * because most methods use the player without a null check.
 */
package com.velvivex.foge.service;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LocalAudioPlayer {
    /**
     * 未播放
     */
    private static final int STATE_IDLE = 0;
    /**
     * 播放器准备
     */
    private static final int STATE_PREPARING = 1;
    /**
     * 正在播放
     */
    private static final int STATE_PLAYING = 2;
    /**
     * 暂停播放
     */
    private static final int STATE_PAUSE = 3;

    private Context context;
    private Handler handler;
    private IjkMediaPlayer mMediaPlayer;
    private String mPath;
    /**
     * The state moves like this: play() sets IDLE, onPrepared sets PREPARING, start() sets
     * PLAYING, pause and completion set PAUSE, and stop() sets IDLE. While prepareAsync is running
     * the state stays IDLE.
     */
    private int state = STATE_IDLE;
    private OnPlayerListener listener;
    private long preTime;

    /**
     * Delay between progress ticks in milliseconds, so at most 20 progress callbacks a second.
     */
    private static final int PROGRESS_UPDATE_BREAK = 50;

    /**
     * Reposts itself every PROGRESS_UPDATE_BREAK ms until removed, even while not playing. Only
     * pause(), start() and completion remove it. Progress is skipped while the duration is 0 (unknown).
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            // Checks the tracked state rather than asking the player, so ticks during PREPARING or
            // PAUSE report nothing.
            if (mMediaPlayer != null && isPlaying()) {
                long currentPosition = mMediaPlayer.getCurrentPosition();
                long duration = mMediaPlayer.getDuration();

                if (duration != 0) {
                    if (listener != null) {
                        listener.onAudioProgerss(currentPosition, duration);
                    }

                    long currentTime = System.currentTimeMillis();
                    long diff = currentTime - preTime;
                    preTime = currentTime;

                }
            }
            handler.postDelayed(this, PROGRESS_UPDATE_BREAK);
        }
    };

    /**
     * The handler uses the main looper, so every progress callback runs on the UI thread. If the
     * IjkMediaPlayer constructor throws, mMediaPlayer stays null and later calls to play or pause
     * fail.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        try {
            this.mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setLogEnabled(false);
            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    state = STATE_PAUSE;
                    handler.removeCallbacks(mPublishRunnable);
                    if (listener != null) {
                        listener.onAudioComplete();
                    }
                }
            });
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Sets PREPARING so that start()'s guard, which accepts only PREPARING or
                    // PAUSE, lets playback begin.
                    state = STATE_PREPARING;
                    start();
                }
            });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Adds the cached length to the position and divides by the duration, then rounds up. For
     * example, cached 30000, position 60000 and duration 300000 give 100*90000/300000 = 30. The
     * result is 0 while the duration is unknown.
     */
    public int getBufferPercent() {
        long bufferPosition = mMediaPlayer.getAudioCachedDuration();
        long currentPosition = mMediaPlayer.getCurrentPosition();
        long duration = mMediaPlayer.getDuration();
        if (duration > 0) {
            double buffingPercent = 100f * Math.max(bufferPosition + currentPosition, 0) / duration;
            LogUtil.d("getBufferPercent ：=== " + buffingPercent);
            return (int) Math.ceil(buffingPercent);
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0L;
    }

    /**
     * Returns 0 rather than a negative or zero duration from the player.
     */
    public long getDuration() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.getDuration() > 0L) {
                return mMediaPlayer.getDuration();
            }
        }
        return 0L;
    }

    private void sendListenerProgress() {
        if (mMediaPlayer == null) {
            return;
        }
        long currentPosition = mMediaPlayer.getCurrentPosition();
        long duration = mMediaPlayer.getDuration();

        if (duration != 0 && listener != null) {
            listener.onAudioProgerss(currentPosition, duration);
        }
    }

    public void setPlayListener(OnPlayerListener listener) {
        this.listener = listener;
    }

    public void removePlayListener() {
        this.listener = null;
    }

    /**
     * An empty path only resets the state to IDLE. Otherwise reset() clears the previous source
     * before the new one is set, and playback begins later from onPrepared, not from this call.
     */
    public void play(String path) {
        try {
            state = STATE_IDLE;
            if (TextUtils.isEmpty(path)) {
                return;
            }
            mPath = path;
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Toggles: PREPARING stops, PLAYING pauses, PAUSE resumes, and IDLE does nothing. The first
     * block forces IDLE when the player has no source, so that neither stop() nor anything else
     * runs against it.
     */
    public void playPause() {
        if (!isIdle() && TextUtils.isEmpty(mMediaPlayer.getDataSource())) {
            // setDataSource 异常时Datasource  为null, 导致 getDuration 抛出异常, stop 不能调用
            state = STATE_IDLE;
            mMediaPlayer.reset();
        }

        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            start();
        }
    }

    public void pause() {
        if (!isPlaying() && !isPreparing()) {
            return;
        }
        // The listener still receives onAudioPause even if the player throws here.
        try {
            mMediaPlayer.pause();
            state = STATE_PAUSE;
            handler.removeCallbacks(mPublishRunnable);
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        if (listener != null) {
            listener.onAudioPause();
        }
    }

    public void stop() {
        if (isIdle()) {
            return;
        }

        // pause() runs first to remove the progress runnable and notify the listener. The listener
        // is then told the position is 0 before reset() discards the source.
        pause();
        if (listener != null) {
            listener.onAudioProgerss(0, mMediaPlayer.getDuration());
        }
        mMediaPlayer.reset();
        state = STATE_IDLE;
    }

    public void start() {
        if (!isPreparing() && !isPausing()) {
            return;
        }

        try {
            mMediaPlayer.start();
            state = STATE_PLAYING;

            // Removing the runnable before posting it keeps a single tick chain running, even when
            // start is called again.
            handler.removeCallbacks(mPublishRunnable);
            handler.post(mPublishRunnable);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (listener != null) {
            listener.onAudioStart(mMediaPlayer.getDuration());
        }
    }

    /**
     * Takes an absolute position. It updates the media session and sends one progress update right
     * away instead of waiting for the next tick.
     */
    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
            MediaSessionManager.get().updatePlaybackState();
            sendListenerProgress();
        }
    }

    /**
     * Takes a percent of the duration. For example, 25 with a 200000 duration seeks to 50000.
     * Overload resolution picks this version for any int argument, so callers passing a position
     * must pass a long.
     */
    public void seekTo(int percent) {
        if (!isPreparing() && !isPlaying() && !isPausing()) {
            return;
        }
        if (mMediaPlayer != null) {
            if (mMediaPlayer.getDuration() > 0L) {
                seekTo(mMediaPlayer.getDuration() * percent / 100);
            }
        }
    }

    /**
     * Falls back to the ContextHolder context when init has not stored one.
     */
    private Context getContext() {
        if (context == null) {
            context = ContextHolder.get().getContext();
        }
        return context;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public void release() {
        // Runs stop() before the native player is released, so the listener gets its reset
        // progress first.
        stop();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    /**
     * onAudioStart carries the duration on every start(), progress arrives about every 50 ms while
     * playing, and onAudioComplete follows natural completion.
     */
    public interface OnPlayerListener {

        void onAudioProgerss(long position, long duration);

        void onAudioStart(long duration);

        void onAudioPause();

        void onAudioComplete();
    }
}
