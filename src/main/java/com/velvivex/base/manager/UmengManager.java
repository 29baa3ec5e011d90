package com.velvivex.base.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计: the app's events, reported through MobclickAgent. preInit keeps the application context the events need;
 * until it runs, events are dropped.
 */
public class UmengManager {

    private Context mContext;

    private static class SingletonHolder {
        private static UmengManager instance = new UmengManager();
    }

    public static UmengManager get() {
        return SingletonHolder.instance;
    }

    public void preInit(Context context) {
        mContext = context.getApplicationContext();
    }

    public void onEvent(String eventId) {
        if (mContext != null) MobclickAgent.onEvent(mContext, eventId);
    }

    private void onEvent(String eventId, String label) {
        if (mContext != null) MobclickAgent.onEvent(mContext, eventId, label);
    }

    /**
     * platform is the share platform: 1 QQ, 2 QQ空间, 3 微信, 4 朋友圈, 5 微博.
     */
    public void onSongShareEvent(int platform) {
        onEvent("SONG_SHARE", String.valueOf(platform));
    }

    public void onTopicShareEvent(int platform) {
        onEvent("TOPIC_SHARE", String.valueOf(platform));
    }

    /**
     * A song has played for one minute in all.
     */
    public void onAudioPlayEvent() {
        onEvent("AUDIO_PLAY");
    }

    /**
     * A song has started.
     */
    public void onAudioPlayALLEvent() {
        onEvent("AUDIO_PLAY_ALL");
    }

    public void onTopicPlayEvent() {
        onEvent("TOPIC_PLAY");
    }

    public void onAdFeedsFetchFailedEvent(String reason) {
        onEvent("AD_FEEDS_FETCH_FAILED", reason);
    }

    public void onLaunchFromPushEvent(String path) {
        onEvent("LAUNCH_FROM_PUSH", path);
    }

    /**
     * page is the name of the home tab that was refreshed.
     */
    public void onMainPageRefreshEvent(String page) {
        onEvent("MAIN_PAGE_REFRESH", page);
    }
}
