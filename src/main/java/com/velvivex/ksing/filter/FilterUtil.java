package com.velvivex.ksing.filter;

import android.content.Context;

import com.velvivex.ksing.R;

import java.util.ArrayList;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * The colour filters the recording screen offers, the first being none.
 */
public class FilterUtil {

    public static class FilterClass {
        public BasicFilter mFilter;
        public String mName;
        public int mIcon;
        public boolean isLock;

        FilterClass(BasicFilter filter, String name) {
            mFilter = filter;
            mName = name;
            mIcon = R.drawable.ic_placeholder;
        }
    }

    public static ArrayList<FilterClass> getFilterList(Context context) {
        ArrayList<FilterClass> list = new ArrayList<>();
        list.add(new FilterClass(null, "原图"));
        list.add(new FilterClass(new DianyanFilter(), "滤镜1"));
        list.add(new FilterClass(new FeiDaiFilter(), "滤镜2"));
        return list;
    }
}
