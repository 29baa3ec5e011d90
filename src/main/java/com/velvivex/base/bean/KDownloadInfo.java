package com.velvivex.base.bean;

/**
 * A download tier of KDownloadEnc; ad_enable is 1 when the tier needs an ad.
 */
public class KDownloadInfo {
    private String quality;
    private long ad_enable;

    public String getQuality() {
        return quality;
    }

    public long getAd_enable() {
        return ad_enable;
    }

    public void setAd_enable(long ad_enable) {
        this.ad_enable = ad_enable;
    }
}
