package com.velvivex.ksing.filter;

import android.content.Context;

import com.velvivex.ksing.R;

import java.util.ArrayList;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The colour filters of the video filter strip. Position 0 is 原图 (no filter); the saved "filter_id" is a position
 * in this list.
 */
public class FilterUtil {

    public static class FilterClass {
        public final BasicFilter mFilter;
        public final String mName;
        public final int mIcon;
        public final boolean isLock;

        FilterClass(BasicFilter filter, String name, int icon, boolean lock) {
            mFilter = filter;
            mName = name;
            mIcon = icon;
            isLock = lock;
        }
    }

    /**
     * A new list of new filter nodes. 绯黛 and 甜美 unlock by binding a phone number, 唯美 and 月光 by sharing a work
     * to 朋友圈; the app records neither, so they stay locked.
     */
    public static ArrayList<FilterClass> getFilterList(Context context) {
        ArrayList<FilterClass> list = new ArrayList<>();
        list.add(new FilterClass(null, "原图", R.drawable.record_filter_none, false));
        list.add(new FilterClass(new DianyanFilter(), "电眼", R.drawable.record_filter_dianyan, false));
        list.add(new FilterClass(new FeiDaiFilter(), "绯黛", R.drawable.record_filter_feidai, true));
        list.add(new FilterClass(new TianMeiFilter(), "甜美", R.drawable.record_filter_tianmei, true));
        list.add(new FilterClass(new WeiMeiFilter(), "唯美", R.drawable.record_filter_weimei, true));
        list.add(new FilterClass(new YueGuangFilter(), "月光", R.drawable.record_filter_yueguang, true));
        return list;
    }
}
