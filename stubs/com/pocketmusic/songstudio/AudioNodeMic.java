package com.pocketmusic.songstudio;

/**
 * Stand-in for the karaoke engine's microphone node: the errors it reports to the recording screen.
 */
public class AudioNodeMic {

    public enum RecordErrorException {
        MIC_NOT_ALLOW, MIC_REUSEED, MIC_ERROR
    }

    public interface RecordException {
        void OnException(RecordErrorException exception);
    }
}
