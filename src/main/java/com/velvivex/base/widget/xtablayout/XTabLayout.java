package com.velvivex.base.widget.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The project's tab layout. Its callers use only what material's TabLayout already offers
 * (Tab, OnTabSelectedListener, ViewPagerOnTabSelectedListener, setupWithViewPager, setTabMode),
 * so it is that layout under the project's name.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
