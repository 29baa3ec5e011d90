package nl.bravobit.ffmpeg;

/**
 * Plain stand-in for bravobit FFmpeg (a media engine, not rebuilt): the callbacks of one command, on the main thread.
 */
public class ExecuteBinaryResponseHandler {

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onProgress(String message) {
    }
}
