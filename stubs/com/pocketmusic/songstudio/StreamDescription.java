package com.pocketmusic.songstudio;

/**
 * Plain stand-in for the karaoke engine (a native engine, not rebuilt): the PCM format of a take, which turns byte
 * lengths and frame counts into milliseconds.
 */
public class StreamDescription {

    private final int mSampleRate;
    private final int mFrameBytes;

    public StreamDescription(int sampleRate, int bytesPerSample, int channels) {
        mSampleRate = sampleRate;
        mFrameBytes = bytesPerSample * channels;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public long getMillsByByte(long bytes) {
        return getMillsByFrame(bytes / mFrameBytes);
    }

    public long getMillsByFrame(long frames) {
        return frames * 1000 / mSampleRate;
    }

    long getByteByMills(long mills) {
        return mills * mSampleRate / 1000 * mFrameBytes;
    }
}
