/*
 * Reports whether a download finished or failed.
 */
package com.velvivex.foge.listener;

public interface OnDownloadListener {
    void onSuccess();

    void onFail();
}
