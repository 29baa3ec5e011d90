package com.pocketmusic.songstudio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.utils.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the karaoke engine's offline studio (the native mixer is not rebuilt): previews a recording
 * on a clock over the recorded PCM's length, and "saves" by leaving the recording as the mixed file at
 * the song's recordFileURL, then reports the finish on the main thread.
 */
public abstract class BaseSongStudio implements SongStudioInterface {
    /** The recorded voice (PCM) of the last take. */
    public static String RecordFilePath = CommonUtil.getRecordSongDir() + "record.pcm";
    /** The recorded camera video of the last take. */
    public static String videoFilePath = CommonUtil.getRecordSongDir() + "record.mp4";

    public enum SongStudioStatus {
        Idle, Previewing, PreviewPause, Saving, Finished
    }

    public interface OnFinishListener {
        void onFinished(BaseSongStudio studio);
    }

    public SongStudioStatus status = SongStudioStatus.Idle;
    public long totalDelayTime;

    protected final Song mSong;
    protected final StreamDescription mDescription;
    private OnFinishListener mOnFinishListener;
    private long mPlayStart;
    private long mPosition;
    private long mStartDelay;

    public BaseSongStudio(Song song, boolean unused, StreamDescription description) {
        mSong = song;
        mDescription = description;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void setInitDelayTime(long delay) {
        totalDelayTime = delay;
    }

    public void setSlice(boolean slice, float start, float end) {
    }

    public void setStartDelay(long delay) {
        mStartDelay = delay;
    }

    public long getRecordRosLength() {
        return new File(RecordFilePath).length();
    }

    public long getMillsByByte(long bytes) {
        return mDescription.getMillsByByte(bytes);
    }

    public long getBytePosByMills(int mills) {
        return mDescription.getBytePosByMills(mills);
    }

    public void preview() {
        mPosition = 0;
        previewPlay();
    }

    public void previewPlay() {
        mPlayStart = SystemClock.uptimeMillis();
        status = SongStudioStatus.Previewing;
    }

    public void previewPause() {
        mPosition = getCurrentPlaybackTime();
        status = SongStudioStatus.PreviewPause;
    }

    public boolean isPlaying() {
        return status == SongStudioStatus.Previewing;
    }

    public boolean isPreviewPause() {
        return status == SongStudioStatus.PreviewPause;
    }

    public boolean isPreviewStop() {
        return status == SongStudioStatus.Idle || status == SongStudioStatus.Finished;
    }

    public long getCurrentPlaybackTime() {
        long time = mPosition + (isPlaying() ? SystemClock.uptimeMillis() - mPlayStart : 0);
        return Math.min(time, getMillsByByte(getRecordRosLength()));
    }

    public void seekToMillsec(long mills) {
        mPosition = mills;
        mPlayStart = SystemClock.uptimeMillis();
    }

    public void seekToPositionOnHandler(int bytePosition) {
        seekToMillsec(getMillsByByte(bytePosition));
    }

    public long getRecordRosPointer() {
        return mDescription.getBytePosByMills(getCurrentPlaybackTime());
    }

    public long getSongRosPointer() {
        return getRecordRosPointer();
    }

    public double getSavingProgress() {
        return status == SongStudioStatus.Saving ? 0.5 : 1.0;
    }

    public void stop() {
        status = SongStudioStatus.Idle;
        mPosition = 0;
    }

    /**
     * Copies the recording to the song's recordFileURL and reports the finish (still in Saving, as a
     * completed save does) on the main thread.
     */
    public void save() {
        status = SongStudioStatus.Saving;
        if (mSong != null && mSong.recordFileURL != null && mSong.recordFileURL.length() > 0) {
            copy(new File(RecordFilePath), new File(mSong.recordFileURL));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinished(BaseSongStudio.this);
                }
                status = SongStudioStatus.Finished;
            }
        });
    }

    static void copy(File from, File to) {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            if (from.isFile()) {
                try (InputStream in = new FileInputStream(from)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void setVolume(int track, float volume) {
    }

    @Override
    public void setPitch(int pitch) {
    }

    @Override
    public void setDelay(long delay, boolean skip) {
        totalDelayTime = delay;
    }

    @Override
    public void setEffectByName(String name) {
    }

    @Override
    public void setSkipTime(long time) {
    }
}
