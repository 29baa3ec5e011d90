package com.pocketmusic.songstudio;

/**
 * Plain stand-in for the karaoke engine (a native engine, not rebuilt): the microphone node's error report. The
 * stand-in opens no microphone, so no error is ever reported.
 */
public class AudioNodeMic {

    public enum RecordErrorException {
        MIC_NOT_ALLOW, MIC_REUSEED, MIC_ERROR
    }

    public interface RecordException {
        void OnException(RecordErrorException exception);
    }
}
