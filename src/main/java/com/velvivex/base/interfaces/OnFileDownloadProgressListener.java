/*
 * Download callbacks: a start, percent updates, then success with the new File or failure with a
 * message.
 */
package com.velvivex.base.interfaces;

import java.io.File;

public interface OnFileDownloadProgressListener {
    /**
     * 开始
     */
    void onStart();

    /**
     * 进度条更新
     * @param percent
     */
    void onUpdate(int percent);


    /**
     * 下载成功
     */
    void onDownloadSuccess(File newFile);

    /**
     * 下载失败
     */
    void onDownloadFail(String msg);
}
