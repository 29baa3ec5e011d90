/*
 * Shows and controls a media player that lives in MediaPlayerService rather than in the view. Each
 * view binds the service when it is created; once connected, play() builds a new IjkMediaPlayer,
 * hands it to the service, and attach() points the player callbacks, the display surface and the
 * service's status listener at this view. Ownership is decided by that status listener: the view
 * whose mStatusRelay the service holds is the owner, and only the owner touches the player's
 * display in the surface callbacks, toggleRender and unbindService. onMeasure sizes the surface
 * from the video size and the aspect-ratio mode.
 */
package com.velvivex.foge.vendor.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.utils.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放视图: a window onto the player MediaPlayerService keeps. The view binds the service when it is made;
 * play() gives the service a new player for the path and starts it once prepared. A view that connects while the
 * service already holds a player takes that player over (display, callbacks, start/pause status), which is how a
 * topic keeps playing from the feed into its player screen.
 */
public class IjkVideoView extends FrameLayout {

    /**
     * Set by setVideoPath and read by play; getBufferPercentage also uses it to tell local paths
     * from http sources.
     */
    private String mPath;
    private MediaType mMediaType = MediaType.Video;
    private boolean mLooping;
    /**
     * Applied as max-buffer-size to players made by play; 0 or less leaves the player's default.
     */
    private long mBufferSize;
    /**
     * Position in ms to seek once the player is prepared; 0 means none, and it is cleared after
     * use and by setVideoPath.
     */
    private long mSeekWhenPrepared;
    /**
     * Last percent from the buffering callback, reset to 0 for each new player.
     */
    private int mBufferPercent;
    /**
     * Video size in pixels as the player reports it; while either is 0, onMeasure keeps the
     * default surface size.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    // 0:适应父布局 1:填充父布局 2:包裹内容 3:拉伸铺满 4:16:9 5:4:3
    private int mAspectRatio;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ImageView mCoverView;

    /**
     * Null until onServiceConnected and again after a disconnect or unbindService; the public
     * controls check it first.
     */
    private MediaPlayerService mService;
    /**
     * Whether bindService succeeded, so unbindService only unbinds a binding that exists.
     */
    private boolean mBound;
    private OnServiceConnectedListener mOnServiceConnectedListener;
    private MediaPlayerService.OnIjkVideoViewStatusListener mOnIjkVideoViewStatusListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        // The surface goes in at index 0 and the cover after it, so the cover draws above the
        // video until it is hidden.
        addRenderView();
        mCoverView = new ImageView(context);
        mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverView.setVisibility(GONE);
        addView(mCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Binding is asynchronous: mService stays null, and play() does nothing, until
        // onServiceConnected runs.
        mBound = context.bindService(new Intent(context, MediaPlayerService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    private void addRenderView() {
        mSurfaceView = new SurfaceView(getContext());
        mSurfaceView.getHolder().addCallback(mSHCallback);
        mSurfaceView.setVisibility(mMediaType == MediaType.Audio ? GONE : VISIBLE);
        // Gravity.CENTER keeps a surface that onMeasure made larger than the view centred, so fill
        // mode crops equally on both sides.
        addView(mSurfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((MediaPlayerService.MediaBinder) service).getService();
            // A player already in the service (the topic playing elsewhere) is shown here from now on.
            if (mService.getMediaPlayer() != null) {
                // attach also makes this view the owner, so the view that held the player before
                // stops touching its display.
                attach(mService.getMediaPlayer());
            }
            if (mOnServiceConnectedListener != null) {
                // Called after any takeover, so a listener that calls play() here replaces the
                // player that was just attached.
                mOnServiceConnectedListener.serviceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Kept so that attach can hand the display to a player that arrives after the surface.
            mSurfaceHolder = holder;
            // If attach ran before the surface existed it set a null display; this gives the
            // owner's player the new surface.
            if (isOwner()) {
                mService.getMediaPlayer().setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (isOwner()) {
                // The player's display is cleared before the holder is dropped, while the surface
                // still exists.
                mService.getMediaPlayer().setDisplay(null);
            }
            mSurfaceHolder = null;
        }
    };

    /**
     * Hands the start/pause status on to this view's listener while this view shows the service's player.
     */
    private final MediaPlayerService.OnIjkVideoViewStatusListener mStatusRelay =
            new MediaPlayerService.OnIjkVideoViewStatusListener() {
                @Override
                public void pause() {
                    if (mOnIjkVideoViewStatusListener != null) mOnIjkVideoViewStatusListener.pause();
                }

                @Override
                public void playing() {
                    if (mOnIjkVideoViewStatusListener != null) mOnIjkVideoViewStatusListener.playing();
                }
            };

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Read again on prepare, since attach may have seen 0 × 0 before the stream was
            // opened.
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mMediaType != MediaType.Audio) {
                mCoverView.setVisibility(GONE);
            }
            // A seek requested before prepare (see seekTo) is applied first; then playback starts
            // through the service, so every prepared player starts on its own.
            if (mSeekWhenPrepared > 0) {
                mp.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            if (mService != null) {
                mService.start();
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // Re-runs onMeasure with the new video size.
            requestLayout();
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Calls the relay directly, so this view's status listener hears pause when playback
            // completes.
            mStatusRelay.pause();
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogUtil.d("IjkVideoView onError: " + what + "," + extra);
            // Every error is broadcast with action ijk_videoview_error as well as passed on; the
            // result is the caller's listener's answer, false when none is set.
            getContext().sendBroadcast(new Intent("ijk_videoview_error"));
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener =
            new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    mBufferPercent = percent;
                }
            };

    private final IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    // Size changes during playback re-run onMeasure.
                    requestLayout();
                }
            };

    /**
     * This view shows the service's player: it was the last to play or take it over.
     */
    private boolean isOwner() {
        // Compares by identity: attach in another view replaces the service's listener with that
        // view's relay, so only the view that attached last counts as owner.
        return mService != null && mService.getMediaPlayer() != null
                && mService.getOnIjkVideoViewStatusListener() == mStatusRelay;
    }

    private void attach(IjkMediaPlayer player) {
        // From here the player holds this view's callbacks, so events of a taken-over player reach
        // this view and not the one that created it.
        player.setOnPreparedListener(mPreparedListener);
        player.setOnCompletionListener(mCompletionListener);
        player.setOnErrorListener(mErrorListener);
        player.setOnInfoListener(mInfoListener);
        player.setOnBufferingUpdateListener(mBufferingUpdateListener);
        player.setOnVideoSizeChangedListener(mSizeChangedListener);
        // mSurfaceHolder may still be null here; surfaceCreated sets the display later, since this
        // view is the owner by then.
        player.setDisplay(mSurfaceHolder);
        mService.setOnIjkVideoViewStatusListener(mStatusRelay);
        mVideoWidth = player.getVideoWidth();
        mVideoHeight = player.getVideoHeight();
        // A taken-over player that already reports a video size is past prepare, so the cover is
        // hidden at once instead of waiting for onPrepared.
        if (mMediaType != MediaType.Audio && mVideoWidth > 0 && mVideoHeight > 0) {
            mCoverView.setVisibility(GONE);
        }
        requestLayout();
    }

    private IjkMediaPlayer getMediaPlayer() {
        return mService == null ? null : mService.getMediaPlayer();
    }

    public void setVideoPath(String path) {
        mPath = path;
        mSeekWhenPrepared = 0;
    }

    /**
     * Plays the path set last in a new player of the service; it starts once prepared. Nothing happens before the
     * service is connected (callers play from OnServiceConnectedListener).
     */
    public void play() {
        if (mService == null || TextUtils.isEmpty(mPath)) {
            return;
        }
        // Each call builds a fresh player; looping and buffer size are applied again from their
        // fields.
        IjkMediaPlayer player = new IjkMediaPlayer();
        if (mBufferSize > 0) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", mBufferSize);
        }
        player.setLooping(mLooping);
        // Handed to the service before attach, because attach registers the relay with mService
        // and isOwner reads the service's player.
        mService.setMediaPlayer(player);
        mBufferPercent = 0;
        attach(player);
        try {
            // Callbacks are attached before setDataSource, so the prepare events reach this view.
            player.setDataSource(mPath);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtil.exception(e);
            // A failure to open the path takes the same route as a player error: log, broadcast,
            // then the caller's error listener.
            mErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (mService != null) {
            mService.start();
        }
    }

    public void pause() {
        if (mService != null) {
            mService.pause();
        }
    }

    public boolean isPlaying() {
        IjkMediaPlayer player = getMediaPlayer();
        return player != null && player.isPlaying();
    }

    public void stopPlayback() {
        if (mService != null && mService.getMediaPlayer() != null) {
            // The relay's pause afterwards leaves this view's status listener showing paused once
            // the player is released.
            mService.mediaRelease();
            mStatusRelay.pause();
        }
    }

    /**
     * Before the player is prepared the position is kept and sought once it is.
     */
    public void seekTo(int msec) {
        IjkMediaPlayer player = getMediaPlayer();
        // A duration above 0 is taken as prepared; otherwise, or with no player, the position is
        // stored for the prepared callback, e.g. seekTo(30000) right after play() is applied once
        // prepare finishes.
        if (player != null && player.getDuration() > 0) {
            player.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        IjkMediaPlayer player = getMediaPlayer();
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public int getDuration() {
        IjkMediaPlayer player = getMediaPlayer();
        return player == null ? 0 : (int) player.getDuration();
    }

    /**
     * 0–100; a local file counts as fully buffered.
     */
    public int getBufferPercentage() {
        // Anything not starting with http counts as local: "/sdcard/a.mp4" gives 100 once a player
        // exists, while an https URL uses the buffering callback's value.
        if (mPath != null && !mPath.startsWith("http")) {
            return getMediaPlayer() == null ? 0 : 100;
        }
        return mBufferPercent;
    }

    public void setLooping(boolean looping) {
        // Stored for later players and applied to the current one.
        mLooping = looping;
        IjkMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * Speed of the current player; each new player starts at 1.
     */
    public void setSpeed(float speed) {
        IjkMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public void setBufferSize(long bufferSize) {
        mBufferSize = bufferSize;
    }

    /**
     * Audio plays without a picture: the cover stays up instead of the video surface.
     */
    public void setmMediaType(MediaType mediaType) {
        mMediaType = mediaType;
        mSurfaceView.setVisibility(mediaType == MediaType.Audio ? GONE : VISIBLE);
    }

    /**
     * The cover shows until the video is prepared (for audio, all along).
     */
    public void setImageView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mCoverView.setVisibility(VISIBLE);
        // Glide fills the cover asynchronously; for video, onPrepared hides it again.
        Glide.with(getContext()).load(url).into(mCoverView);
    }

    /**
     * 0:适应父布局 1:填充父布局 2:包裹内容 3:拉伸铺满 4:16:9 5:4:3
     */
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        // Only a new layout is needed, as onMeasure reads the mode.
        requestLayout();
    }

    /**
     * Makes a new render surface; the player's picture moves to it once it exists.
     */
    public void toggleRender() {
        if (isOwner()) {
            // The display leaves the old surface before it is removed; the new surface's
            // surfaceCreated gives it back if this view still owns the player.
            mService.getMediaPlayer().setDisplay(null);
        }
        mSurfaceHolder = null;
        removeView(mSurfaceView);
        addRenderView();
    }

    /**
     * The player belongs to the service, so it plays on when a view goes while another (the floating player) is
     * still bound; screens that end playback stop it themselves or send "ijk_videoview_close".
     */
    public boolean isBackgroundPlayEnabled() {
        return true;
    }

    public void unbindService() {
        // Only the owner clears the display and status listener, so a view that leaves does not
        // cut off the view that took the player over.
        if (isOwner()) {
            mService.getMediaPlayer().setDisplay(null);
            mService.setOnIjkVideoViewStatusListener(null);
        }
        if (mBound) {
            try {
                // Unbinding can throw if the binding is already gone; the error is logged and
                // dropped.
                getContext().unbindService(mServiceConnection);
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            mBound = false;
        }
        // Cleared even when unbinding failed, which makes every later control a no-op.
        mService = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Nothing to fit without both sizes; mode 3 keeps the surface super measured to the whole
        // view, stretching the picture.
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || width <= 0 || height <= 0 || mAspectRatio == 3) {
            return;
        }
        // Modes 4 and 5 force 16:9 or 4:3; the others use the video's own ratio.
        float aspect = mAspectRatio == 4 ? 16f / 9 : mAspectRatio == 5 ? 4f / 3 : (float) mVideoWidth / mVideoHeight;
        int w = width;
        int h = height;
        // Wrap keeps the native size only when it fits, e.g. 640 × 360 in a 1080 × 1920 view; a
        // larger video falls through and fits like mode 0.
        if (mAspectRatio == 2 && mVideoWidth <= width && mVideoHeight <= height) {
            w = mVideoWidth;
            h = mVideoHeight;
        } else if ((aspect > (float) width / height) == (mAspectRatio == 1)) {
            // fill crops the wider side, the other modes fit it in
            w = (int) (height * aspect);
        } else {
            // In a 1080 × 1920 view a 1920 × 1080 video (aspect 1.78 > 0.56) fits as 1080 × 607 in
            // mode 0, while mode 1 takes the branch above and gives 3413 × 1920, cropped by the
            // view.
            h = (int) (width / aspect);
        }
        // Re-measures only the surface after FrameLayout's pass; the view's own size stays what
        // super measured.
        mSurfaceView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setmOnIjkVideoViewStatusListener(MediaPlayerService.OnIjkVideoViewStatusListener listener) {
        mOnIjkVideoViewStatusListener = listener;
    }

    public void setOnServiceConnectedListener(OnServiceConnectedListener listener) {
        mOnServiceConnectedListener = listener;
    }

    public interface OnServiceConnectedListener {
        void serviceConnected();
    }
}
