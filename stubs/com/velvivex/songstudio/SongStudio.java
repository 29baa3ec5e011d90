/*
 * Drives a clock instead of audio. start() sets the output path, zeroes mPosition, stamps
 * mRunStart and posts status 3 and event 0, then scheduleEnd() posts mEnd for when the remaining
 * span runs out. pause() folds the elapsed time into mPosition, and resume() stamps the clock
 * again. seekToTime() moves the position and reschedules only while the clock runs. stop() freezes
 * the position, writes the take and posts status 5.
 */
package com.velvivex.songstudio;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pocketmusic.songstudio.BaseSongStudio;
import com.pocketmusic.songstudio.SongStudioInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Plain stand-in for the karaoke recording engine (a native engine, not rebuilt). It plays and hears nothing: a
 * clock runs over the accompaniment (its length read from a WAV header, else from the media metadata) or over the
 * slice, while recording (status 3) and not while paused (4). Reaching the end stops it like stop() (status 5).
 * On stop the take is written as silence of the played length: 16-bit mono PCM at BaseSongStudio.RecordFilePath,
 * and as a WAV work at the path given to startRecord/startLocal (and at BaseSongStudio.videoFilePath for a video
 * take, which has no frames). Status changes are reported on the main thread, as the engine's status poll would
 * report them: the status current when the report runs, once per change. 0 means not started yet.
 */
public class SongStudio implements SongStudioInterface {

    public int status = 0;
    public boolean isSlice;
    public boolean hasCallSaveLocal;
    public long mStartDelay;
    public LocalRtmpClient mRtmpClient = new LocalRtmpClient();

    private final int mSampleRate;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SongStudioStatusChangeListener mStatusListener;
    private SongStudioEventsListener mEventListener;
    private long mDuration;
    private long mSliceStart;
    private long mSliceEnd;
    private int mPitch;
    private String mOutputPath;
    private boolean mVideo;
    private long mPosition;
    private long mRunStart = -1;
    private int mReportedStatus = 0;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (status != mReportedStatus) {
                mReportedStatus = status;
                if (mStatusListener != null) {
                    mStatusListener.onStatusChanged(status);
                }
            }
        }
    };

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public SongStudio(int sampleRate, int framesPerBuffer) {
        mSampleRate = sampleRate;
    }

    public void attachURL(String url) {
        mDuration = readDuration(url);
    }

    public void setOriginalUrl(String url) {
    }

    public void enableOriginalType(int type) {
    }

    public void setFlag(boolean live, boolean local) {
    }

    public void initInOutVideo(int inWidth, int inHeight, int outWidth, int outHeight) {
    }

    public void pushVideoData(byte[] data, int length, int width, int height, int stride, long timestamp,
                              boolean keyFrame) {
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

    public int getPitch() {
        return mPitch;
    }

    /**
     * Bounds in seconds of the song; a slice's clock starts at its start bound.
     */
    public void setSlice(boolean isSlice, float startSecond, float endSecond) {
        this.isSlice = isSlice;
        mSliceStart = isSlice ? (long) (startSecond * 1000) : 0;
        mSliceEnd = isSlice ? (long) (endSecond * 1000) : 0;
    }

    public boolean isSlice() {
        return isSlice;
    }

    public void setStartDelay(long delayMs) {
        mStartDelay = delayMs;
    }

    public void setStatusChangeListener(SongStudioStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setEventListener(SongStudioEventsListener listener) {
        mEventListener = listener;
    }

    public void startRecord(String path, int width, int height) {
        start(path, false);
    }

    public void startLocal(String path, int width, int height) {
        start(path, true);
    }

    public void pause() {
        if (status == 3) {
            mPosition = playedTime();
            mRunStart = -1;
            mHandler.removeCallbacks(mEnd);
            setStatus(4);
        }
    }

    public void resume() {
        if (status == 4) {
            mRunStart = SystemClock.uptimeMillis();
            setStatus(3);
            sendEvent(1);
            scheduleEnd();
        }
    }

    public void seekToTime(double second, long flag) {
        mPosition = Math.max(0, (long) (second * 1000) - mSliceStart);
        if (mRunStart >= 0) {
            mRunStart = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mEnd);
        if (status == 3 || status == 4) {
            mPosition = playedTime();
            mRunStart = -1;
            writeTake();
        }
        setStatus(5);
    }

    public void stopLocal(boolean wait) {
        stop();
    }

    public void stopVivoKaraoke() {
    }

    public void exitPollStatus() {
        mHandler.removeCallbacks(mReport);
        mHandler.removeCallbacks(mEnd);
        mStatusListener = null;
        mEventListener = null;
    }

    /**
     * Milliseconds played since the start (of the slice, for a slice).
     */
    public long playedTime() {
        return mRunStart < 0 ? mPosition : mPosition + SystemClock.uptimeMillis() - mRunStart;
    }

    public long getCurrentPlaybackTime() {
        return playedTime();
    }

    public long duration() {
        return mDuration;
    }

    public long getSyncTime() {
        return 0;
    }

    /**
     * No voice is heard: no pitch, no level, no singing.
     */
    public float getCurrentPitch() {
        return 0;
    }

    public int getTone() {
        return 0;
    }

    public boolean isSing() {
        return false;
    }

    @Override
    public void setVolume(int track, float volume) {
    }

    @Override
    public void setPitch(int pitch) {
        mPitch = pitch;
    }

    @Override
    public void setDelay(long delayMs, boolean immediately) {
    }

    @Override
    public void setEffectByName(String effectId) {
    }

    @Override
    public void setSkipTime(long skipMs) {
    }

    private void start(String path, boolean video) {
        mOutputPath = path;
        mVideo = video;
        hasCallSaveLocal = false;
        mPosition = 0;
        mRunStart = SystemClock.uptimeMillis();
        setStatus(3);
        sendEvent(0);
        scheduleEnd();
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        long end = isSlice && mSliceEnd > 0 ? mSliceEnd - mSliceStart : mDuration;
        if (end > 0) {
            // postAtTime uses the uptime clock, as mRunStart does: with mPosition 1500 and a 10000
            // ms span, mEnd runs 8500 ms after the last stamp.
            mHandler.postAtTime(mEnd, mRunStart + Math.max(0, end - mPosition));
        }
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    private void sendEvent(final int event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventListener != null) {
                    mEventListener.onEvent(event);
                }
            }
        });
    }

    private void writeTake() {
        // There are two bytes per 16-bit mono sample, so 3000 ms at 44100 Hz gives
        // 3000*44100/1000*2 = 264600 zero bytes, written in 8192-byte chunks.
        long bytes = mPosition * mSampleRate / 1000 * 2;
        File take = new File(BaseSongStudio.RecordFilePath);
        take.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(take)) {
            byte[] silence = new byte[8192];
            for (long left = bytes; left > 0; left -= silence.length) {
                out.write(silence, 0, (int) Math.min(left, silence.length));
            }
        } catch (IOException e) {
            return;
        }
        if (!TextUtils.isEmpty(mOutputPath)) {
            BaseSongStudio.writeWav(BaseSongStudio.RecordFilePath, mOutputPath, mSampleRate);
        }
        if (mVideo) {
            BaseSongStudio.writeWav(BaseSongStudio.RecordFilePath, BaseSongStudio.videoFilePath, mSampleRate);
        }
    }

    private static long readDuration(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] id = new byte[4];
            file.readFully(id);
            if ("RIFF".equals(new String(id, "US-ASCII"))) {
                file.seek(12);
                long byteRate = 0;
                while (file.getFilePointer() + 8 <= file.length()) {
                    file.readFully(id);
                    long size = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                    String chunk = new String(id, "US-ASCII");
                    if ("fmt ".equals(chunk)) {
                        // The 8 skipped bytes are the format tag, channel count and sample rate,
                        // which puts the byte rate next. The seek then lands at the end of the
                        // chunk body, since 12 bytes of it were consumed.
                        file.skipBytes(8);
                        byteRate = Integer.reverseBytes(file.readInt());
                        file.seek(file.getFilePointer() - 12 + size);
                    } else if ("data".equals(chunk)) {
                        return byteRate > 0 ? size * 1000 / byteRate : 0;
                    } else {
                        file.seek(file.getFilePointer() + size);
                    }
                }
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String mills = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return mills == null ? 0 : Long.parseLong(mills);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // nothing was opened
            }
        }
    }

    public interface SongStudioStatusChangeListener {
        int onStatusChanged(int status);
    }

    public interface SongStudioEventsListener {
        void onEvent(int event);
    }
}
