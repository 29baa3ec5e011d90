package com.scwang.smartrefresh.layout.api;

/**
 * Small working replacement for the SmartRefreshLayout 1.x API (not served): the 1.x name of the served 2.x
 * kernel's RefreshFooter, so a footer made for the 1.x API is shown by the kernel.
 */
public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}
