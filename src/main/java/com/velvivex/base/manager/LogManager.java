package com.velvivex.base.manager;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计: the screen in front, reported as a page through MobclickAgent from onResume to onPause.
 */
public class LogManager {

    private String mCurrentPage;

    private static class SingletonHolder {
        private static LogManager instance = new LogManager();
    }

    public static LogManager get() {
        return SingletonHolder.instance;
    }

    public void onResume(Activity activity) {
        mCurrentPage = activity.getClass().getSimpleName();
        MobclickAgent.onPageStart(mCurrentPage);
    }

    public void onPause() {
        if (mCurrentPage == null) return;
        MobclickAgent.onPageEnd(mCurrentPage);
        mCurrentPage = null;
    }
}
