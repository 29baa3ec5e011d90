package com.pocketmusic.songstudio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.utils.CommonUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plain stand-in for the karaoke engine's post-production studio (a native engine, not rebuilt). It mixes no
 * sound: the preview is a clock over the length of the take (RecordFilePath), and save() writes the take as a WAV
 * work at the song's recordFileURL, then reports OnFinishListener on the main thread while still Saving.
 */
public abstract class BaseSongStudio implements SongStudioInterface {

    public enum SongStudioStatus {
        Init, Previewing, PreviewPaused, PreviewStopped, Saving
    }

    /**
     * The raw take (16-bit PCM) that the recording studio writes and the post-production studios read.
     */
    public static String RecordFilePath = CommonUtil.getKshareRootPath() + "record.pcm";
    /**
     * The video take of a video recording.
     */
    public static String videoFilePath = CommonUtil.getKshareRootPath() + "record_video.mp4";

    public SongStudioStatus status = SongStudioStatus.Init;
    public long totalDelayTime;

    private final Song mSong;
    private final StreamDescription mDescription;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnFinishListener mOnFinishListener;
    private long mPosition;
    private long mPlayStart = -1;
    private long mSavedBytes;

    protected BaseSongStudio(Song song, boolean isLive, StreamDescription description) {
        mSong = song;
        mDescription = description;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void setInitDelayTime(long delayMs) {
    }

    /**
     * The take already holds only the slice that was sung.
     */
    public void setSlice(boolean isSlice, float startSecond, float endSecond) {
    }

    public void setStartDelay(long delayMs) {
    }

    public void preview() {
        mPosition = 0;
        mPlayStart = -1;
        previewPlay();
    }

    public void previewPlay() {
        if (status == SongStudioStatus.Saving || isPlaying()) {
            return;
        }
        if (mPosition >= getMillsByByte(getRecordRosLength())) {
            mPosition = 0;
        }
        mPlayStart = SystemClock.uptimeMillis();
        status = SongStudioStatus.Previewing;
    }

    public void previewPause() {
        if (isPlaying()) {
            mPosition = position();
            mPlayStart = -1;
            status = SongStudioStatus.PreviewPaused;
        }
    }

    public boolean isPlaying() {
        return getStatus() == SongStudioStatus.Previewing;
    }

    public boolean isPreviewPause() {
        return getStatus() == SongStudioStatus.PreviewPaused;
    }

    public boolean isPreviewStop() {
        SongStudioStatus s = getStatus();
        return s == SongStudioStatus.Init || s == SongStudioStatus.PreviewStopped;
    }

    public void stop() {
        if (isPlaying()) {
            mPosition = position();
        }
        mPlayStart = -1;
        status = SongStudioStatus.PreviewStopped;
    }

    public void seekToMillsec(long mills) {
        mPosition = Math.max(0, Math.min(mills, getMillsByByte(getRecordRosLength())));
        if (mPlayStart >= 0) {
            mPlayStart = SystemClock.uptimeMillis();
        }
    }

    public long getCurrentPlaybackTime() {
        getStatus();
        return position();
    }

    public long getMillsByByte(long bytes) {
        return mDescription.getMillsByByte(bytes);
    }

    public long getBytePosByMills(int mills) {
        return mDescription.getByteByMills(mills);
    }

    public long getRecordRosLength() {
        return new File(RecordFilePath).length();
    }

    /**
     * The byte position of the preview in the take, or the bytes written while saving.
     */
    public long getRecordRosPointer() {
        if (status == SongStudioStatus.Saving) {
            return mSavedBytes;
        }
        return getBytePosByMills((int) getCurrentPlaybackTime());
    }

    public void save() {
        previewPause();
        status = SongStudioStatus.Saving;
        mSavedBytes = 0;
        if (!TextUtils.isEmpty(mSong.recordFileURL)) {
            writeWav(RecordFilePath, mSong.recordFileURL, mDescription.getSampleRate());
        }
        mSavedBytes = getRecordRosLength();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinished(BaseSongStudio.this);
                }
            }
        });
    }

    @Override
    public void setVolume(int track, float volume) {
    }

    @Override
    public void setPitch(int pitch) {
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

    /**
     * A running preview that has reached the end of the take stops there.
     */
    private SongStudioStatus getStatus() {
        if (status == SongStudioStatus.Previewing) {
            long end = getMillsByByte(getRecordRosLength());
            if (position() >= end) {
                mPosition = end;
                mPlayStart = -1;
                status = SongStudioStatus.PreviewStopped;
            }
        }
        return status;
    }

    private long position() {
        return mPlayStart < 0 ? mPosition : mPosition + SystemClock.uptimeMillis() - mPlayStart;
    }

    /**
     * Writes 16-bit mono PCM as a WAV file; the recording studio and save() write their works with it.
     */
    public static boolean writeWav(String pcmPath, String wavPath, int sampleRate) {
        File pcm = new File(pcmPath);
        try (InputStream in = new FileInputStream(pcm);
             DataOutputStream out = new DataOutputStream(new FileOutputStream(wavPath))) {
            int dataSize = (int) pcm.length();
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(sampleRate));
            out.writeInt(Integer.reverseBytes(sampleRate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public interface OnFinishListener {
        void onFinished(BaseSongStudio studio);
    }
}
