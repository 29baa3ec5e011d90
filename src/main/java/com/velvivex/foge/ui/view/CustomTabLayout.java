package com.velvivex.foge.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velvivex.base.widget.xtablayout.XTabLayout;

/**
 * The tab strip above the app's pagers.
 */
public class CustomTabLayout extends XTabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
