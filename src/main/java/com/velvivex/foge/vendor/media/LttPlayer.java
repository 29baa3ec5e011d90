/*
 * Wraps an IjkVideoView in a FrameLayout with its own controls: a bottom bar (play button, seek
 * bar, time labels, fullscreen button), a loading spinner and a status text. It can also mirror
 * progress and play state onto external views that the host passes in. The constructors load the
 * ijk native libraries and inflate the layout, and play() then sets the path and starts playback.
 * Player callbacks (info, error and the service status listener) feed statusChange, which records
 * the status and shows or hides the spinner and controls. A main-looper handler owns all timing: a
 * 50 ms progress refresh loop, the control-bar auto-hide and deferred seeks. onDestroy cancels
 * that timing, stops playback unless background play is enabled and detaches the listeners.
 */
package com.velvivex.foge.vendor.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.foge.R;
import com.velvivex.ksing.player.PlayImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LttPlayer extends FrameLayout {
    /**
     * Possible values of status; only statusChange writes status, and STATUS_ERROR makes
     * doPauseResume skip the pause/start toggle.
     */
    private int STATUS_ERROR = -1;
    private int STATUS_IDLE = 0;
    private int STATUS_LOADING = 1;
    private int STATUS_PLAYING = 2;
    private int STATUS_PAUSE = 3;
    private int status = STATUS_IDLE;
    /**
     * Milliseconds the control bar stays up after show(defaultTimeout) before MESSAGE_FADE_OUT
     * hides it.
     */
    private int defaultTimeout = 3000;
    private String TAG = "LttPlayer";
    /**
     * Message codes for the handler below; SHOW_PROGRESS drives the refresh loop, FADE_OUT hides
     * the bar, SEEK_NEW_POSITION applies newPosition.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_FADE_OUT = 2;
    private static final int MESSAGE_SEEK_NEW_POSITION = 3;
    private static final int MESSAGE_HIDE_CENTER_BOX = 4;
    private static final int MESSAGE_RESTART_PLAY = 5;
    /**
     * isShowing lets show() reveal the bar once per appearance; isShowBottomControl forces the bar
     * GONE when false; isDragging is true while the user holds a seek bar thumb and stops the
     * refresh loop.
     */
    private boolean isShowing;
    private boolean isShowBottomControl = true;
    private boolean isDragging;
    private ImageView app_video_play;
    private ImageView app_video_full;
    /**
     * The other_ fields are optional external views set through setOtherView and
     * setOtherVidoPlayView; they stay null until then, so every use checks for null first.
     */
    private ImageView other_app_video_play;//---其他的播放按钮
    private TextView other_app_video_currentTime;//-----其他的当前时间
    private TextView other_app_video_endTime;//-------其他的结束时间
    private SeekBar otherSeekbar;//-----其他的进度条


    private PlayImageView player_image_play;

    private PlayerStateListener playerStateListener;

    /**
     * Shared by the internal and the external play button, so a click on either one toggles
     * playback the same way.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.app_video_play) {
                doPauseResume();
            } else if (other_app_video_play != null && v.getId() == other_app_video_play.getId()) {
                doPauseResume();
            }
        }
    };

    /**
     * Duration in ms as last read by setProgress; the seek listener converts 0..1000 progress with
     * it, so a drag before the first refresh seeks to 0.
     */
    private long duration;
    private TextView app_video_endTime;//app_video_endTime 右结束时间
    private TextView app_video_currentTime;//app_video_currentTime 右当前时间
    private TextView app_video_status_text;//app_video_status_text 视频加载状态
    private LinearLayout video_view_container;
    private SeekBar seekBar;
    private RelativeLayout liveBox;
    private ProgressBar progressBar;
    private LinearLayout app_video_bottom_box;//底部的box
    private String url;
    private IjkVideoView videoView;
    /**
     * Applied to liveBox only in onPrepared and continuePlay; with the one-argument constructor it
     * is never read from attributes and stays 0.
     */
    private int playerBackgroundColor;
    /**
     * Set to true only when the native libraries load; play and continuePlay do nothing while it
     * is false.
     */
    private boolean playerSupport;
    /**
     * A value of -1 means no seek is pending; endGesture and the SEEK_NEW_POSITION handler act
     * only on values of 0 or more, and the handler resets it to -1.
     */
    private long newPosition = -1;
    private int currentPosition;
    /**
     * When false, a drag seeks only once, on release, in onStopTrackingTouch; when true, every
     * drag step seeks at once.
     */
    private boolean instantSeeking;
    private Context context;
    /**
     * When true, the bar is not auto-hidden or re-shown, and a single tap toggles playback instead
     * of toggling the bar.
     */
    private boolean bottomControlAllShow;
    private OnFullScreenListener onFullScreenListener;
    private int other_resource_play_icon;
    private int other_resource_pause_icon;

    /**
     * Names accepted by setScaleType; any other string is ignored there.
     */
    public static final String SCALETYPE_FITPARENT = "fitParent";
    public static final String SCALETYPE_FILLPARENT = "fillParent";
    public static final String SCALETYPE_WRAPCONTENT = "wrapContent";
    public static final String SCALETYPE_FITXY = "fitXY";
    public static final String SCALETYPE_16_9 = "16:9";
    public static final String SCALETYPE_4_3 = "4:3";


    /**
     * Skips initAttrs, so playerBackgroundColor stays 0 rather than the black default.
     */
    public LttPlayer(Context context) {
        super(context);
        initVideoView(context);
    }

    /**
     * Attributes are read before inflating so the background color is ready for the prepare
     * callback.
     */
    public LttPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVideoView(context);
    }

    public LttPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initVideoView(context);
    }

    /**
     * Takes effect on later taps, status changes and seeks; it does not change the bar's current
     * visibility.
     */
    public void setBottomControlAllShow(boolean bottomControlAllShow) {
        this.bottomControlAllShow = bottomControlAllShow;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Index 0 is the first attribute of the LttPlayer styleable; black is the fallback,
            // and recycle returns the array to the framework pool.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LttPlayer);
            if (ta != null) {
                // 第一个属性：播放器背景色
                playerBackgroundColor = ta.getColor(0, ContextCompat.getColor(context, R.color.black));
                ta.recycle();
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Toggles by asking the view whether it is playing; the play icons are updated afterwards by
     * the status listener's pause/playing callbacks, not here. The bar is then re-shown for
     * defaultTimeout unless always-show mode is on.
     */
    private void doPauseResume() {
        if (status != STATUS_ERROR) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        }
        if (bottomControlAllShow) {

        } else {
            show(defaultTimeout);
        }
    }

    /**
     * Chooses icons from videoView.isPlaying() at call time; the external button uses the icon ids
     * the host passed to setOtherVidoPlayView.
     */
    private void updatePausePlay() {
        if (videoView.isPlaying()) {
            app_video_play.setImageResource(R.drawable.player_video_playing_v3);
            if (other_app_video_play != null) {
                other_app_video_play.setImageResource(other_resource_pause_icon);
            }
        } else {
            app_video_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
            if (other_app_video_play != null) {
                other_app_video_play.setImageResource(other_resource_play_icon);
            }
        }
    }

    /**
     * 显示控制条
     */
    public void show(final int timeout) {
        // Each call drops any pending fade-out and schedules a new one, so repeated calls extend
        // the time the bar is visible: show(3000) at t=0 and again at t=2000 hides it at t=5000. A
        // timeout of 0 keeps the bar up until hide is called.
        if (!isShowing) {
            showBottomControl(true);
            isShowing = true;
        }
        handler.removeMessages(MESSAGE_FADE_OUT);
        if (timeout != 0) {
            Message msg = handler.obtainMessage(MESSAGE_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    //控制底部控制栏显示
    public void showBottomControl(boolean show) {
        // When isShowBottomControl is false, the bar is always GONE and the listener is not
        // notified.
        if (isShowBottomControl) {
            app_video_bottom_box.setVisibility(show ? View.VISIBLE : View.GONE);
            if (playerStateListener != null) {
                playerStateListener.showBottomControl(show);
            }
        } else {
            app_video_bottom_box.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示底部控制栏
     *
     * @param isShowBottomControl
     */
    public void setIsShowBottomControl(boolean isShowBottomControl) {
        // Sets visibility directly without touching isShowing, so the next show() or hide() may
        // still think the bar is in its old state.
        this.isShowBottomControl = isShowBottomControl;
        app_video_bottom_box.setVisibility(isShowBottomControl ? View.VISIBLE : View.GONE);
    }

    public PlayImageView getPlayer_image_play() {
        return player_image_play;
    }

    public void initVideoView(Context context) {
        // Throwable is caught because a failed native load throws an Error such as
        // UnsatisfiedLinkError; the layout is still inflated and playerSupport stays false.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
            playerSupport = true;
        } catch (Throwable e) {
            Log.e(TAG, "loadLibraries error", e);
        }
        this.context = context;
        // Passing this as the root attaches the inflated children directly to this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.ijkplayer_layout, this);
        videoView = view.findViewById(R.id.video_view);
        app_video_play = view.findViewById(R.id.app_video_play);
        app_video_full = view.findViewById(R.id.app_video_full);
        video_view_container = view.findViewById(R.id.video_view_container);
        seekBar = view.findViewById(R.id.app_video_seekBar);
        liveBox = view.findViewById(R.id.app_video_box);
        progressBar = view.findViewById(R.id.app_video_loading);
        app_video_bottom_box = view.findViewById(R.id.app_video_bottom_box);//底部控制栏
        app_video_status_text = view.findViewById(R.id.app_video_status_text);
        app_video_currentTime = view.findViewById(R.id.app_video_currentTime);
        app_video_endTime = view.findViewById(R.id.app_video_endTime);

        player_image_play = view.findViewById(R.id.player_image_play);
        // Progress is in tenths of a percent (0..1000); setProgress and mSeekListener both use
        // this scale.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(mSeekListener);
        app_video_play.setOnClickListener(onClickListener);
        app_video_full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFullScreenListener != null) {
                    onFullScreenListener.onFull();
                }
            }
        });
        // Fed from liveBox's touch listener below, not from this view's own touch events.
        final GestureDetector gestureDetector = new GestureDetector(context, new PlayerGestureListener());
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                //准备完毕，设置播放器背景色
                liveBox.setBackgroundColor(playerBackgroundColor);
            }
        });
        // Returning true marks the error as handled after moving to STATUS_ERROR.
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                statusChange(STATUS_ERROR);
                return true;
            }
        });
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                LogUtil.d("=== onInfo : " + what + " i1:" + extra);
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:    //视频开始播放
                        statusChange(STATUS_PLAYING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:          //缓冲开始--显示Loading
                        statusChange(STATUS_LOADING);
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:            //缓冲结束
                        statusChange(STATUS_PLAYING);
                        break;
                    case 10002:                                            //音频开始播放
                        statusChange(STATUS_PLAYING);
                        break;
                }
                return false;
            }
        });
        // This listener keeps the progress loop in step with the service: playing() starts the 50
        // ms refresh and pause() removes it, and both set the play icons directly.
        videoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void pause() {
                handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PAUSE);
                app_video_play.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                if (other_app_video_play != null) {
                    other_app_video_play.setImageResource(other_resource_play_icon);
                }
            }

            @Override
            public void playing() {
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                statusChange(STATUS_PLAYING);
                app_video_play.setImageResource(R.drawable.player_video_playing_v3);
                if (other_app_video_play != null) {
                    other_app_video_play.setImageResource(other_resource_pause_icon);
                }
            }
        });
        // Being clickable makes liveBox take ACTION_DOWN when onTouch returns false, so the later
        // MOVE and UP events still reach this listener.
        liveBox.setClickable(true);
        liveBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap's ACTION_UP is taken by the detector via onSingleTapUp, so endGesture runs
                // only for UP events the detector does not handle, such as the end of a scroll.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        endGesture();
                        break;
                }
                return false;
            }
        });
        // The status text replaces the spinner to show that native playback is unavailable.
        if (!playerSupport) {
            showStatus(context.getResources().getString(R.string.not_support));
        }
    }

    public ImageView getApp_video_full() {
        return app_video_full;
    }

    public void setOnFullScreenListener(OnFullScreenListener onFullScreenListener) {
        this.onFullScreenListener = onFullScreenListener;
    }

    public void setFullBtnVisibility(boolean visible) {
        if (app_video_full != null) {
            app_video_full.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnCompleteListener(IMediaPlayer.OnCompletionListener onCompleteListener) {
        if (videoView != null) {
            videoView.setOnCompletionListener(onCompleteListener);
        }
    }

    /**
     * Passes the url straight to the video view.
     */
    public void setImageView(String url) {
        videoView.setImageView(url);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * A single tap either toggles playback, preferring the external button if one is set, or
     * toggles the control bar; a double tap is consumed with no action.
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (bottomControlAllShow) {
                if (other_app_video_play != null) {
                    // performClick goes through onClickListener, so the tap behaves exactly like
                    // pressing that button.
                    other_app_video_play.performClick();
                } else {
                    app_video_play.performClick();
                }
            } else {
                if (isShowing) {
                    hide(false);
                } else {
                    show(defaultTimeout);
                }
            }
            return true;
        }

        //双击
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }

    /**
     * Sends any pending seek at once, dropping an earlier queued copy so only one seek is applied.
     */
    private void endGesture() {
        if (newPosition >= 0) {
            handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        //隐藏中间盒子
        handler.removeMessages(MESSAGE_HIDE_CENTER_BOX);
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_CENTER_BOX, 500);
    }

    /**
     * ERROR forces the bar hidden unless always-show mode is on; LOADING schedules the spinner;
     * PLAYING clears the status text and spinner, refreshes the icons and shows the bar; PAUSE is
     * only recorded.
     */
    private void statusChange(int newStatus) {
        status = newStatus;
        if (newStatus == STATUS_ERROR) {      //出错
            if (bottomControlAllShow) {

            } else {
                hide(true);                            //隐藏底部控制条
            }

        } else if (newStatus == STATUS_LOADING) {
            showProgress();
        } else if (newStatus == STATUS_PLAYING) {
            app_video_status_text.setVisibility(GONE);
            if (progressBar != null) {
                // Cancels a spinner that buffering scheduled less than 300 ms ago, so it does not
                // appear after playback has resumed.
                progressBar.removeCallbacks(progressShowRunable);
                if (progressBar.getVisibility() == VISIBLE) {
                    progressBar.setVisibility(GONE);
                }
            }
            updatePausePlay();
            if (bottomControlAllShow) {

            } else {//显示控制条
                show(defaultTimeout);
            }
        }
    }

    /**
     * Posted with a 300 ms delay, so buffering that ends sooner never shows the spinner.
     */
    private Runnable progressShowRunable = new Runnable() {
        @Override
        public void run() {
            if (progressBar.getVisibility() != VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Removing the earlier post first means repeated buffering events restart the 300 ms window
     * instead of queuing several runnables.
     */
    private void showProgress() {
        if (progressBar != null) {
            progressBar.removeCallbacks(progressShowRunable);
            progressBar.postDelayed(progressShowRunable, 300);
        }
    }

    public IjkVideoView getVideoView() {
        return videoView;
    }

    public void toggleRender() {
        if (videoView != null) {
            videoView.toggleRender();
        }
    }

    /**
     * The handler is cleared first so no refresh or fade-out runs against the listeners and views
     * released below; after this, context is null and play() skips its broadcast.
     */
    public void onDestroy() {
        if (progressBar != null) {
            progressBar.removeCallbacks(progressShowRunable);
        }
        handler.removeCallbacksAndMessages(null);
        player_image_play = null;
        // With background play enabled, playback keeps running through the service and only the
        // listeners and binding are released.
        if (!videoView.isBackgroundPlayEnabled()) {
            videoView.stopPlayback();
        }
        videoView.setOnPreparedListener(null);
        videoView.setOnErrorListener(null);
        videoView.setOnInfoListener(null);
        videoView.setmOnIjkVideoViewStatusListener(null);
        videoView.unbindService();
        context = null;
    }

    /**
     * Hides the spinner so the text is the only indicator shown.
     */
    private void showStatus(String statusText) {
        app_video_status_text.setVisibility(VISIBLE);
        app_video_status_text.setText(statusText);
        progressBar.setVisibility(GONE);
    }

    /**
     * A null or empty url returns silently; the broadcast goes out before each start. The spinner
     * is shown at once here, unlike the delayed showProgress. Any exception is printed and status
     * stays unchanged.
     */
    public void play() {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (playerSupport) {
                if (context != null) {
                    context.sendBroadcast(new Intent("floatijkplayer_set_song_message"));
                }
                progressBar.setVisibility(VISIBLE);
                videoView.setVideoPath(url);
                videoView.play();
                handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                //友盟信息记录
                UmengManager.get().onTopicPlayEvent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复播放界面状态（控制条、播放按钮、进度刷新、背景色）
     */
    public void continuePlay() {
        if (playerSupport) {
            if (bottomControlAllShow) {
            } else {
                show(defaultTimeout);
            }
            updatePausePlay();
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            liveBox.setBackgroundColor(playerBackgroundColor);
        }
    }


    /**
     * Truncates to whole seconds and adds hours only when nonzero: 3,725,400 ms gives 3725 s,
     * shown as 01:02:05, while 65,000 ms gives 01:05.
     */
    private String generateTime(long position) {
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Returns 0 without touching any view while dragging, so the refresh does not move the thumb
     * under the user's finger.
     */
    private long setProgress() {
        if (isDragging) {
            return 0;
        }
        long position = videoView.getCurrentPosition();
        // The local variable shadows the field, which is updated only after both seek bars are
        // set.
        long duration = videoView.getDuration();

        if (playerStateListener != null) {
            playerStateListener.onProgress(position);
        }

        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            // The buffer percentage (0..100) is scaled by 10 to match max 1000, so 37% becomes
            // 370.
            int percent = videoView.getBufferPercentage();
            seekBar.setSecondaryProgress(percent * 10);
        }
        if (otherSeekbar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                otherSeekbar.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            otherSeekbar.setSecondaryProgress(percent * 10);
        }

        // Stored so that mSeekListener can convert drag progress back to milliseconds.
        this.duration = duration;

        app_video_currentTime.setText(generateTime(position));
        app_video_endTime.setText(generateTime(this.duration));
        if (other_app_video_currentTime != null) {
            other_app_video_currentTime.setText(generateTime(position));
        }
        if (other_app_video_endTime != null) {
            other_app_video_endTime.setText(generateTime(this.duration));
        }
        return position;
    }

    /**
     * force hides the bar even when isShowing is already false, as statusChange does on error.
     */
    public void hide(boolean force) {
        if (force || isShowing) {
            showBottomControl(false);
            isShowing = false;
        }
    }

    public void setLooping(boolean isLoop) {
        if (videoView != null) {
            videoView.setLooping(isLoop);
        }
    }

    // 0:适应父布局 1:填充父布局 2:包裹内容 3:拉伸铺满 4:16:9 5:4:3
    public void setScaleType(String scaleType) {
        // Calling equals on the constant means a null or unknown value changes nothing.
        if (SCALETYPE_FITPARENT.equals(scaleType)) {
            videoView.setAspectRatio(0);
        } else if (SCALETYPE_FILLPARENT.equals(scaleType)) {
            videoView.setAspectRatio(1);
        } else if (SCALETYPE_WRAPCONTENT.equals(scaleType)) {
            videoView.setAspectRatio(2);
        } else if (SCALETYPE_FITXY.equals(scaleType)) {
            videoView.setAspectRatio(3);
        } else if (SCALETYPE_16_9.equals(scaleType)) {
            videoView.setAspectRatio(4);
        } else if (SCALETYPE_4_3.equals(scaleType)) {
            videoView.setAspectRatio(5);
        }
    }

    /**
     * Acts only when the container is GONE, so a repeated call does nothing; the video view is
     * removed from its current parent first because a view can have only one parent.
     */
    public void changeVideoViewSmall(ViewGroup container) {
        if (container.getVisibility() != GONE) {
            return;
        }
        video_view_container.removeAllViews();
        container.removeAllViews();
        container.setVisibility(VISIBLE);
        container.addView(videoView);
    }

    /**
     * The reverse of changeVideoViewSmall; it acts only while the container is VISIBLE and hides
     * it again after moving the video view back.
     */
    public void changeVideoViewBig(ViewGroup container) {
        if (container.getVisibility() != VISIBLE) {
            return;
        }
        video_view_container.removeAllViews();
        container.removeAllViews();
        container.setVisibility(GONE);
        video_view_container.addView(videoView);
        if (bottomControlAllShow) {
        } else {
            show(defaultTimeout);
        }
    }

    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    public void pause() {
        videoView.pause();
    }

    public void start() {
        videoView.start();
    }

    /**
     * Returns this for chaining; isManual re-shows the bar unless always-show mode is on.
     */
    public LttPlayer seekTo(int msec, boolean isManual) {
        videoView.seekTo(msec);
        if (isManual) {
            if (bottomControlAllShow) {

            } else {
                show(defaultTimeout);
            }
        }
        return this;
    }

    public int getCurrentPosition() {
        // Also caches the value in the currentPosition field.
        currentPosition = videoView.getCurrentPosition();
        return currentPosition;
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    public void setOnServiceConnectedListener(IjkVideoView.OnServiceConnectedListener listener) {
        videoView.setOnServiceConnectedListener(listener);
    }

    public void setSpeed(float speed) {
        if (videoView != null) {
            videoView.setSpeed(speed);
        }
    }

    public void setBufferSize(long bufferSize) {
        if (videoView != null) {
            videoView.setBufferSize(bufferSize);
        }
    }

    /**
     * Shared by the internal seek bar and, after setOtherView, the external one.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            isDragging = true;
            // 3,600,000 ms keeps the bar up while dragging; stopping the refresh keeps setProgress
            // from moving the thumb during the drag.
            show(3600000);
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            app_video_status_text.setVisibility(GONE);
            // Example: duration 200,000 ms and progress 250 give 50,000 ms.
            int newPosition = (int) (duration * progress * 1.0 / 1000);
            String time = generateTime(newPosition);
            if (instantSeeking) {
                videoView.seekTo(newPosition);
            }
            // Only the internal time label follows the drag; the external label updates when the
            // refresh loop resumes.
            app_video_currentTime.setText(time);

        }

        // Seeks on release unless instant seeking already did, then shows the bar with no fade in
        // always-show mode or for defaultTimeout otherwise.
        public void onStopTrackingTouch(SeekBar bar) {
            if (!instantSeeking) {
                videoView.seekTo((int) (duration * bar.getProgress() * 1.0 / 1000));
            }
            // Removing queued refreshes first stops a second loop from starting next to the one
            // sent 500 ms later.
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            isDragging = false;
            if (bottomControlAllShow) {
                show(0);
            } else {
                show(defaultTimeout);
            }
            handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, 500);
        }
    };

    public void setMediaType(MediaType mediaType) {
        if (videoView != null) {
            videoView.setmMediaType(mediaType);
        }
    }

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    /**
     * Null arguments leave the previously set views in place; the external seek bar gets the same
     * 0..1000 scale and listener as the internal one.
     */
    public void setOtherView(SeekBar otherSeekbar, TextView other_app_video_currentTime, TextView other_app_video_endTime) {
        if (otherSeekbar != null) {
            otherSeekbar.setMax(1000);
            otherSeekbar.setOnSeekBarChangeListener(mSeekListener);
            this.otherSeekbar = otherSeekbar;
        }
        if (other_app_video_currentTime != null) {
            this.other_app_video_currentTime = other_app_video_currentTime;
        }
        if (other_app_video_endTime != null) {
            this.other_app_video_endTime = other_app_video_endTime;
        }
    }

    /**
     * A null view is ignored; the icon ids are used later by updatePausePlay and the status
     * listener.
     */
    public void setOtherVidoPlayView(ImageView other_app_video_play, int play_icon_id, int pause_icon_id) {
        if (other_app_video_play != null) {
            this.other_app_video_play = other_app_video_play;
            this.other_app_video_play.setOnClickListener(onClickListener);
            this.other_resource_play_icon = play_icon_id;
            this.other_resource_pause_icon = pause_icon_id;
        }
    }

    /**
     * Bound to the main looper, so every message updates views on the UI thread no matter which
     * thread sent it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FADE_OUT:
                    hide(false);
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    setProgress();
                    // The loop sends itself every 50 ms and ends when dragging starts;
                    // onStopTrackingTouch and the playing callback start it again.
                    if (!isDragging) {
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 50);//50毫秒刷新一次
                    }
                    break;
                case MESSAGE_SEEK_NEW_POSITION:
                    if (newPosition >= 0) {
                        videoView.seekTo((int) newPosition);
                        newPosition = -1;
                    }
                    break;
            }
        }
    };

    /**
     * Called when the fullscreen button is clicked; this view does not resize itself.
     */
    public interface OnFullScreenListener {
        void onFull();
    }

    /**
     * onProgress receives the position in ms on every refresh tick; showBottomControl fires only
     * while isShowBottomControl is true.
     */
    public interface PlayerStateListener {
        void onProgress(long currentPlayPosition);

        void showBottomControl(boolean show);

        void onCompletion();
    }
}
