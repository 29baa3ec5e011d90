/*
 * Holds one ad network's appid and its slot id for each placement; Const.AD_CODE_MAP stores one of
 * these per network.
 */
package com.velvivex.base.bean;

public class AdCode {
    public static class AdReward {
        public Integer count;
        public String name;
        public String id;
    }

    public String appid;
    public String disc;
    public String mv_loading;
    public String album_detail;
    public String sermon_feeds;
    public String full_screen;
    public String disc_banner;
}
