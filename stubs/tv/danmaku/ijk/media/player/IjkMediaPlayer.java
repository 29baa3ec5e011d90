/*
 * Keeps its own playback state in mState, moved on by its own calls and by MediaPlayer's prepared,
 * completion and error callbacks, and checks it before the calls that MediaPlayer could refuse.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Small working replacement for ijkplayer's IjkMediaPlayer (not served): every call is handed on to one
 * android.media.MediaPlayer, whose callbacks reach the ijk listeners. Like ijkplayer, it tolerates calls made in a
 * state MediaPlayer refuses (a query before prepare answers 0, pause before start does nothing), so it keeps its own
 * state. ijkplayer's options, logging and native library calls have no MediaPlayer counterpart and do nothing.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_DEBUG = 3;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4, PAUSED = 5,
            COMPLETED = 6, STOPPED = 7, ERROR = 8, END = 9;

    private final MediaPlayer mPlayer = new MediaPlayer();
    private int mState = IDLE;
    private String mDataSource;
    private int mBufferPercent;
    private float mSpeed = 1f;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public IjkMediaPlayer() {
        mPlayer.setOnPreparedListener(mp -> {
            mState = PREPARED;
            if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(this);
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mState != ERROR) mState = COMPLETED;
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(this);
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            mState = ERROR;
            return mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
        });
        mPlayer.setOnInfoListener((mp, what, extra) ->
                mOnInfoListener != null && mOnInfoListener.onInfo(this, what, extra));
        mPlayer.setOnSeekCompleteListener(mp -> {
            if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(this);
        });
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            mBufferPercent = percent;
            if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        });
        mPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mOnVideoSizeChangedListener != null) {
                // MediaPlayer's size callback gives no sample aspect ratio, so sarNum and sarDen
                // are always 1 here, where ijkplayer passes the stream's own values.
                mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
            }
        });
    }

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }

    public void setLogEnabled(boolean enable) {
    }

    public void setOption(int category, String name, long value) {
    }

    public void setAudioStreamType(int streamType) {
        mPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (mState != IDLE) reset();
        mPlayer.setDataSource(path);
        mDataSource = path;
        mState = INITIALIZED;
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mState != END) mPlayer.setDisplay(holder);
    }

    @Override
    public void prepareAsync() {
        if (mState != INITIALIZED && mState != STOPPED) return;
        mState = PREPARING;
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        if (!isPrepared()) return;
        mPlayer.start();
        mState = STARTED;
        if (mSpeed != 1f) applySpeed();
    }

    @Override
    public void pause() {
        if (mState != STARTED) return;
        mPlayer.pause();
        mState = PAUSED;
    }

    @Override
    public void stop() {
        if (isPrepared()) {
            mPlayer.stop();
            mState = STOPPED;
        } else if (mState == PREPARING) {
            reset();
        }
    }

    @Override
    public void reset() {
        if (mState == END) return;
        mPlayer.reset();
        mState = IDLE;
        mDataSource = null;
        mBufferPercent = 0;
    }

    @Override
    public void release() {
        if (mState == END) return;
        mPlayer.release();
        mState = END;
        mDataSource = null;
    }

    @Override
    public void seekTo(long msec) {
        if (isPrepared()) mPlayer.seekTo((int) msec);
    }

    @Override
    public void setLooping(boolean looping) {
        if (mState != END) mPlayer.setLooping(looping);
    }

    /**
     * Playback speed (1 is normal). MediaPlayer takes it from API 23 on, and setting it starts a paused player, so it
     * is applied only while playing and again on each start.
     */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mState == STARTED) applySpeed();
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= 23) mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
    }

    @Override
    public boolean isPlaying() {
        return mState == STARTED;
    }

    @Override
    public long getDuration() {
        return isPrepared() || mState == STOPPED ? mPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isPrepared() ? mPlayer.getCurrentPosition() : 0;
    }

    /**
     * How much is buffered ahead of the play position, from the last buffering percentage; a local file is all there.
     */
    public long getAudioCachedDuration() {
        // For example, a stream 200000 ms long and 40 percent buffered, played to 50000 ms, gives
        // 80000 - 50000 = 30000 ms. Any path not starting with http counts as 100 percent.
        // ijkplayer reads this figure from its native player instead.
        int percent = mDataSource != null && !mDataSource.startsWith("http") ? 100 : mBufferPercent;
        return Math.max(0, getDuration() * percent / 100 - getCurrentPosition());
    }

    @Override
    public int getVideoWidth() {
        return isPrepared() ? mPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return isPrepared() ? mPlayer.getVideoHeight() : 0;
    }

    private boolean isPrepared() {
        return mState == PREPARED || mState == STARTED || mState == PAUSED || mState == COMPLETED;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
}
