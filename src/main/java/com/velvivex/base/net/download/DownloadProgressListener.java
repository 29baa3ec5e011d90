package com.velvivex.base.net.download;

/**
 * 下载进度回调，在网络线程上调用
 */
public interface DownloadProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
