/*
 * Plain data bean for ad slot ids per placement, together with the network status constants and
 * the AdSubType list of placements.
 */
package com.velvivex.base.bean;

public class Ad {
    public static final String STATUS_BAIDU = "";
    public static final String STATUS_GDT = "";
    public static final String STATUS_CSJ = "";

    public String feeds;

    /**
     * Placement kinds; the enum names line up with the String fields below.
     */
    public enum AdSubType{
        AD_FEEDS,
        AD_FULL_SCREEN,
        AD_DOWNLOAD_REWARD,
        AD_DISC,
        AD_MV_LOADING,
        AD_ALBUM_DETAIL,
        AD_SERMON_FEEDS,
        AD_DISC_BANNER,
    }

    public static final String SUB_ID_DISC = "disc";
    public String disc;
    public String mv_loading;
    public String album_detail;
    public String sermon_feeds;
    public String full_screen;
    public String disc_banner;

    @Override
    public String toString() {
        return String.format("disc: %s, mv_loading: %s, album_detail: %s, sermon_feed: %s, full_screen: %s, disc_banner: %s", disc, mv_loading, album_detail, sermon_feeds, full_screen, disc_banner) +
                "feeds=" + feeds +
                ", full_screen=" + full_screen +
                ", download_reward=";
    }
}
