package me.shaohui.shareutil;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): the configuration is accepted and not
 * needed.
 */
public class ShareManager {

    public static void init(ShareConfig config) {
    }
}
