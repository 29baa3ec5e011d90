package me.shaohui.shareutil.share;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): the outcome of a share.
 */
public interface ShareListener {

    void shareSuccess();

    void shareFailure(Exception e);

    void shareCancel();

    void onWarning(int code);
}
