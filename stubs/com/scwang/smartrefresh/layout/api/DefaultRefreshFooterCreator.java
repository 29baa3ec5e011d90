package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Small working replacement for the SmartRefreshLayout 1.x API (not served): makes the footer every layout gets
 * by default; SmartRefreshLayout hands it on to the 2.x kernel.
 */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
