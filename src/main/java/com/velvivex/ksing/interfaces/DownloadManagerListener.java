package com.velvivex.ksing.interfaces;

/**
 * Progress of a download task, each call naming the task by its unique id.
 */
public interface DownloadManagerListener {

    void onDownloadProcess(long uniq, double process, long speed);

    void OnDownloadStarted(long uniq);

    void OnDownloadPaused(long uniq);

    void OnDownloadCompleted(long uniq);

    void OnDownloadRebuildStart(long uniq);

    void OnDownloadRebuildFinished(long uniq);

    void OnDownloadFinished(long uniq);

    void connectionLost(long uniq);
}
