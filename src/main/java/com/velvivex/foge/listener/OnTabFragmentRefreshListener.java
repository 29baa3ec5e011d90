package com.velvivex.foge.listener;

import com.velvivex.foge.ui.fragment.RefreshBaseFragment;

/**
 * A tab page that refreshes when its tab is tapped again; the listener form tells the caller
 * when the refresh has finished.
 */
public interface OnTabFragmentRefreshListener {

    void onRefresh();

    void onRefresh(RefreshBaseFragment.OnRefreshEventListener listener);
}
