package com.pocketmusic.songstudio;

/**
 * Stand-in for the karaoke engine's PCM format: sample rate, channels and bytes per sample, and the
 * conversions of bytes and frames to milliseconds.
 */
public class StreamDescription {
    private final int mSampleRate;
    private final int mChannels;
    private final int mBytesPerSample;

    public StreamDescription(int sampleRate, int channels, int bytesPerSample) {
        mSampleRate = sampleRate;
        mChannels = channels;
        mBytesPerSample = bytesPerSample;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public long getMillsByFrame(long frames) {
        return mSampleRate <= 0 ? 0 : frames * 1000L / mSampleRate;
    }

    public long getMillsByByte(long bytes) {
        return getMillsByFrame(bytes / Math.max(1, mChannels * mBytesPerSample));
    }

    public long getBytePosByMills(long mills) {
        return mills * mSampleRate / 1000L * mChannels * mBytesPerSample;
    }
}
