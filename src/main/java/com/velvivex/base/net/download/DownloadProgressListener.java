package com.velvivex.base.net.download;

/**
 * Progress of a download body: bytes read so far, the whole length, and whether it is complete.
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
