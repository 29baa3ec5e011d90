package com.velvivex.songstudio;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pocketmusic.songstudio.BaseSongStudio;
import com.pocketmusic.songstudio.SongStudioInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the native karaoke engine (not rebuilt): no sound is played or captured. It keeps the
 * engine's states (0 idle, 3 recording, 4 paused, 5 stopped) and reports their changes to the listeners
 * on the main thread, runs a clock for the played time against the accompaniment's duration (stopping
 * at its end as the engine does), and leaves the recording files where the code expects them: the take
 * at the given path and the voice PCM at BaseSongStudio.RecordFilePath.
 */
public class SongStudio implements SongStudioInterface {
    private static final long TICK = 200;

    public interface SongStudioStatusChangeListener {
        int onStatusChanged(int status);
    }

    public interface SongStudioEventsListener {
        void onEvent(int event);
    }

    public int status = 0;
    public boolean isSlice;
    public boolean hasCallSaveLocal;
    public long mStartDelay;
    public LocalRtmpClient mRtmpClient;

    private final int mSampleRate;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SongStudioStatusChangeListener mStatusListener;
    private SongStudioEventsListener mEventListener;
    private long mDuration;
    private long mPlayStart;
    private long mPosition;
    private long mSliceEnd;
    private int mPitch;

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (status != 3) {
                return;
            }
            long end = mSliceEnd > 0 ? mSliceEnd : mDuration;
            if (end > 0 && playedTime() >= end) {
                stop();
            } else {
                mHandler.postDelayed(this, TICK);
            }
        }
    };

    public SongStudio(int sampleRate, int framesPerBuffer) {
        mSampleRate = sampleRate;
    }

    public void setFlag(boolean first, boolean second) {
    }

    /** The accompaniment; its length is the length of a take. */
    public void attachURL(String url) {
        mDuration = 0;
        if (url == null || !new File(url).isFile()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mDuration = duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void setOriginalUrl(String url) {
    }

    public void enableOriginalType(int type) {
    }

    public void initInOutVideo(int inWidth, int inHeight, int outWidth, int outHeight) {
    }

    public void pushVideoData(byte[] data, int length, int width, int height, int stride, long timestamp, boolean keyFrame) {
    }

    public void setHeadSetPlug(boolean plugged) {
    }

    public void setHaveMic(boolean haveMic) {
    }

    public void setToLowLatency(boolean lowLatency) {
    }

    public void setPitchListener(OnPitchChangeListener listener) {
    }

    public void setPitchJava(int pitch) {
        mPitch = pitch;
    }

    public void setSlice(boolean slice, float start, float end) {
        isSlice = slice;
        mSliceEnd = slice ? (long) (end * 1000) : 0;
    }

    public boolean isSlice() {
        return isSlice;
    }

    public void setStartDelay(long delay) {
        mStartDelay = delay;
    }

    public void setStatusChangeListener(SongStudioStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setEventListener(SongStudioEventsListener listener) {
        mEventListener = listener;
    }

    public void startRecord(String path, int a, int b) {
        createFile(path);
        createFile(BaseSongStudio.RecordFilePath);
        hasCallSaveLocal = false;
        mPosition = 0;
        mPlayStart = SystemClock.uptimeMillis();
        changeStatus(3);
        event(0);
        mHandler.postDelayed(mTicker, TICK);
    }

    public void startLocal(String path, int a, int b) {
        mRtmpClient = new LocalRtmpClient();
        startRecord(path, a, b);
    }

    public void pause() {
        if (status == 3) {
            mPosition = playedTime();
            changeStatus(4);
        }
    }

    public void resume() {
        if (status == 4) {
            mPlayStart = SystemClock.uptimeMillis();
            changeStatus(3);
            event(1);
            mHandler.postDelayed(mTicker, TICK);
        }
    }

    public void seekToTime(double seconds, long unused) {
        mPosition = (long) (seconds * 1000);
        mPlayStart = SystemClock.uptimeMillis();
    }

    public void stop() {
        if (status == 3 || status == 4) {
            mPosition = playedTime();
        }
        mHandler.removeCallbacks(mTicker);
        changeStatus(5);
    }

    public void stopLocal(boolean unused) {
        stop();
    }

    public void stopVivoKaraoke() {
    }

    public void exitPollStatus() {
        mHandler.removeCallbacks(mTicker);
    }

    public long playedTime() {
        return mPosition + (status == 3 ? SystemClock.uptimeMillis() - mPlayStart : 0);
    }

    public long getCurrentPlaybackTime() {
        return playedTime();
    }

    public long duration() {
        return mDuration;
    }

    /** Recorded frames. */
    public long getSyncTime() {
        return playedTime() * mSampleRate / 1000;
    }

    public float getCurrentPitch() {
        return 0;
    }

    public int getPitch() {
        return mPitch;
    }

    /** No voice is captured. */
    public boolean isSing() {
        return false;
    }

    public int getTone() {
        return 0;
    }

    @Override
    public void setVolume(int track, float volume) {
    }

    @Override
    public void setPitch(int pitch) {
        mPitch = pitch;
    }

    @Override
    public void setDelay(long delay, boolean skip) {
    }

    @Override
    public void setEffectByName(String name) {
    }

    @Override
    public void setSkipTime(long time) {
    }

    private void changeStatus(final int newStatus) {
        status = newStatus;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStatusListener != null) {
                    mStatusListener.onStatusChanged(newStatus);
                }
            }
        });
    }

    private void event(final int event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventListener != null) {
                    mEventListener.onEvent(event);
                }
            }
        });
    }

    private static void createFile(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            new FileOutputStream(file).close();
        } catch (IOException ignored) {
        }
    }
}
