package com.velvivex.foge.vendor.media;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放服务: keeps the one video/topic player that the IjkVideoViews and the floating player show and control, so
 * playback outlives the view that started it while any of them stays bound. It obeys the app-wide broadcasts
 * "ijk_videoview_pause" (pause) and "ijk_videoview_close" (release).
 */
public class MediaPlayerService extends Service {

    private final MediaBinder mBinder = new MediaBinder();
    private IjkMediaPlayer mMediaPlayer;
    private OnIjkVideoViewStatusListener mOnIjkVideoViewStatusListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (MediaPlayerService.this) {
                if ("ijk_videoview_pause".equals(intent.getAction())) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        pause();
                    }
                } else if ("ijk_videoview_close".equals(intent.getAction())) {
                    if (mMediaPlayer != null) {
                        mediaRelease();
                        if (mOnIjkVideoViewStatusListener != null) {
                            mOnIjkVideoViewStatusListener.pause();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ijk_videoview_pause");
        filter.addAction("ijk_videoview_close");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        mediaRelease();
        super.onDestroy();
    }

    public class MediaBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * The new player replaces the one kept before, which is released.
     */
    public synchronized void setMediaPlayer(IjkMediaPlayer mediaPlayer) {
        if (mMediaPlayer != null && mMediaPlayer != mediaPlayer) {
            mediaRelease();
        }
        mMediaPlayer = mediaPlayer;
    }

    public OnIjkVideoViewStatusListener getOnIjkVideoViewStatusListener() {
        return mOnIjkVideoViewStatusListener;
    }

    /**
     * The view showing the player: it hears of every start and pause, whoever asks for it.
     */
    public void setOnIjkVideoViewStatusListener(OnIjkVideoViewStatusListener listener) {
        mOnIjkVideoViewStatusListener = listener;
    }

    public synchronized void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (mMediaPlayer.isPlaying() && mOnIjkVideoViewStatusListener != null) {
                mOnIjkVideoViewStatusListener.playing();
            }
        }
    }

    public synchronized void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            if (mOnIjkVideoViewStatusListener != null) {
                mOnIjkVideoViewStatusListener.pause();
            }
        }
    }

    /**
     * Stops and releases the player; safe off the main thread (the floating player's close does so).
     */
    public synchronized void mediaRelease() {
        IMediaPlayer mediaPlayer = mMediaPlayer;
        mMediaPlayer = null;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    public interface OnIjkVideoViewStatusListener {
        void pause();

        void playing();
    }
}
