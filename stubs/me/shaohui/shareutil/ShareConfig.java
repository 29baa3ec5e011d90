package me.shaohui.shareutil;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): the platform app ids, which the
 * stand-in has no use for.
 */
public class ShareConfig {

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    public ShareConfig qqId(String id) {
        return this;
    }

    public ShareConfig wxId(String id) {
        return this;
    }

    public ShareConfig weiboId(String id) {
        return this;
    }

    public ShareConfig wxSecret(String secret) {
        return this;
    }
}
