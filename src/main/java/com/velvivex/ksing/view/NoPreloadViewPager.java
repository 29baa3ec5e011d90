/*
 * A ViewPager that declares only the constructor used when it is inflated from layout XML.
 */
package com.velvivex.ksing.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the change-face pages.
 */
public class NoPreloadViewPager extends ViewPager {

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
