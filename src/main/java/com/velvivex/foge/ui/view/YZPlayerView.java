/*
 * Wraps an IjkMediaPlayer in a FrameLayout that draws into a centred SurfaceView. The first
 * setVideoPath call only adds the SurfaceView, and the first surfaceChanged callback then runs
 * load. load builds a fresh player, sets the data source, binds the surface and prepares it
 * asynchronously. Later setVideoPath calls run load at once on the existing surface, releasing the
 * previous player each time. The other public methods forward to the current player and do
 * nothing, or return 0, when none exists.
 */
package com.velvivex.foge.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.velvivex.foge.listener.VideoPlayerListener;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 基于 IjkMediaPlayer 的视频播放视图
 */
public class YZPlayerView extends FrameLayout {

    /**
     * Current player. Each createPlayer call replaces it and release sets it to null, which every
     * forwarding method checks for.
     */
    private IjkMediaPlayer ijkMediaPlayer;

    //渲染视图
    private SurfaceView surfaceView;

    /**
     * Empty until the first setVideoPath, which is how that method tells the first call from later
     * ones.
     */
    private String videoPath;
    private VideoPlayerListener listener;
    /**
     * Set by the first surfaceChanged so that later size changes do not reload the video; nothing
     * resets it.
     */
    private boolean surfaceLoaded;

    public YZPlayerView(Context context) {
        super(context);
        initView();
    }

    public YZPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YZPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        setFocusable(true);
    }

    /**
     * 要播放的视频地址
     *
     * @param videoPath
     */
    public void setVideoPath(String videoPath) {
        // First path: the surface does not exist yet, so loading is left to the surface callback
        // instead of being done here.
        if (TextUtils.isEmpty(this.videoPath)) {
            this.videoPath = videoPath;
            createSurfaceView();
        } else {
            // The surface was already added, so the new path plays at once through a new player.
            this.videoPath = videoPath;
            load();
        }
    }


    private void createSurfaceView() {
        surfaceView = new SurfaceView(getContext());
        SurfaceHolder mSurfaceHolder = surfaceView.getHolder();

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A recreated surface is rebound to an existing player; before the first load
                // there is no player and this is skipped.
                if (ijkMediaPlayer != null) {
                    ijkMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Loading waits for the first size callback, when the holder that load passes to
                // setDisplay is usable.
                if (!surfaceLoaded) {
                    surfaceLoaded = true;
                    load();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        surfaceView.setLayoutParams(params);
        addView(surfaceView);
    }


    /**
     * Replaces the player, then sets the source and display and starts async preparation. If
     * setDataSource fails, the new player is left without a source or display.
     */
    private void load() {
        createPlayer();
        try {
            ijkMediaPlayer.setDataSource(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ijkMediaPlayer.setDisplay(surfaceView.getHolder());
        ijkMediaPlayer.prepareAsync();
    }

    //创建播放器
    private void createPlayer() {
        // Stops, detaches and releases the previous player so that only one native player holds
        // the surface.
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
            ijkMediaPlayer.setDisplay(null);
            ijkMediaPlayer.release();
        }

        //初始化播放器
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        //开启硬解码
        ijkMediaPlayer.setOption(4, "mediacodec", 1L);

        this.ijkMediaPlayer = ijkMediaPlayer;

        // Callbacks are attached only if a listener was set before this player was created;
        // setListener afterwards only adds the prepared callback to an existing player.
        if (listener != null) {
            ijkMediaPlayer.setOnPreparedListener(listener);
            ijkMediaPlayer.setOnInfoListener(listener);
            ijkMediaPlayer.setOnSeekCompleteListener(listener);
            ijkMediaPlayer.setOnBufferingUpdateListener(listener);
            ijkMediaPlayer.setOnErrorListener(listener);

            // Sizes the surface buffer to the video dimensions read from the player, ignoring the
            // passed values, then requests a relayout.
            ijkMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer imp, int w, int h, int ww, int hh) {
                    int videoWidth = imp.getVideoWidth();
                    int videoHeight = imp.getVideoHeight();
                    surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
                    requestLayout();
                }
            });
        }
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOnPreparedListener(listener);
        }
    }

    public void start() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.start();

        }
    }

    /**
     * Resets and releases the native player and clears the field. The SurfaceView stays attached,
     * so a later setVideoPath loads on it again.
     */
    public void release() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.reset();
            ijkMediaPlayer.release();
            ijkMediaPlayer = null;
        }
    }

    public void pause() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.pause();
        }
    }

    public void stop(){
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
        }
    }

    public void reset(){
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.reset();
        }
    }

    /**
     * 获取视频文件的时长
     */
    public long getDuration() {
        if (ijkMediaPlayer != null)
            return ijkMediaPlayer.getDuration();
        return 0;
    }

    /**
     * 获取当前播放的位置
     */
    public long getCurrentPosition() {
        if (ijkMediaPlayer != null)
            return ijkMediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * 传入当前播放视频的位置
     */
    public void seekTo(long time) {
        if (ijkMediaPlayer != null)
            ijkMediaPlayer.seekTo(time);
    }
}
