/*
 * Adds the feed to the sermon_frame container on first start, then reaches it by container id
 * through getVideoFragment. That lookup prevents a second copy after a restore and is also how
 * refreshes are passed on. The badge is cleared from two places. onActivityCreated handles the
 * first showing, and onHiddenChanged handles later show transactions, since onHiddenChanged
 * reports only hide and show changes.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.BaseActivity;
import com.velvivex.foge.ui.MainActivity;
import com.velvivex.foge.ui.SermonHistoryActivity;

/**
 * 讲经 tab: hosts the hot-sermon feed (MainSermonPagerVideoFragment). Showing the tab clears the
 * sermon badge of the bottom bar.
 */
public class MainSermonPagerFragment extends HomeTabBaseFragment {

    public static MainSermonPagerFragment newInstance() {
        MainSermonPagerFragment fragment = new MainSermonPagerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sermon_pager;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored child is kept; only a first start adds the feed.
        if (getVideoFragment() == null) {
            // commit is asynchronous, so findFragmentById may not see the feed until the
            // transaction runs; a refresh before then finds nothing to forward to.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.sermon_frame, MainSermonPagerVideoFragment.newInstance()).commit();
        }
        clearSermonTag();
        // The title bar's 历史 opens the sermons played before, each resuming where it stopped.
        getView().findViewById(R.id.sermon_history_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.open(getActivity(), SermonHistoryActivity.class);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            clearSermonTag();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        MainSermonPagerVideoFragment fragment = getVideoFragment();
        if (fragment != null) {
            fragment.onRefresh();
        }
    }

    private MainSermonPagerVideoFragment getVideoFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.sermon_frame);
        // Null for an empty container or for a fragment of another type.
        return fragment instanceof MainSermonPagerVideoFragment ? (MainSermonPagerVideoFragment) fragment : null;
    }

    private void clearSermonTag() {
        // Only MainActivity carries the badge; under any other host this does nothing.
        if (getActivity() instanceof MainActivity) {
            View tag = ((MainActivity) getActivity()).navSermonTagIv;
            if (tag != null) {
                tag.setVisibility(View.GONE);
            }
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
