package com.scwang.smartrefresh.layout.api;

/**
 * Small working replacement for the SmartRefreshLayout 1.x API (not served): the 1.x name of the served 2.x
 * kernel's RefreshHeader, so a header made for the 1.x API is shown by the kernel.
 */
public interface RefreshHeader extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
