package com.scwang.smartrefresh.layout.api;

/**
 * Small working replacement for the SmartRefreshLayout 1.x API (not served): the 1.x name of the served 2.x
 * kernel's RefreshLayout (finishRefresh, finishLoadMore, setEnableLoadMore, autoRefresh, setPrimaryColorsId...).
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
