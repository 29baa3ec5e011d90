/*
 * Supplies empty defaults for both refresh callbacks, so subclasses override only the ones they
 * use, and declares a finish callback for refresh callers.
 */
package com.velvivex.foge.ui.fragment;

import com.velvivex.foge.listener.OnTabFragmentRefreshListener;

public abstract class RefreshBaseFragment extends BaseFragment implements OnTabFragmentRefreshListener {


    @Override
    public void onRefresh(OnRefreshEventListener listener) {

    }

    @Override
    public void onRefresh() {

    }

    public interface OnRefreshEventListener{
        void onFinish();
    }
}
