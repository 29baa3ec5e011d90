/*
 * Builds the message tab as a ViewPager whose pages come from MainMsgFragmentAdapter on the child
 * fragment manager, with a CustomTabLayout bound to it so that tabs and swipes stay in step.
 * onRefresh passes the refresh to whichever page is current, which it finds by the adapter's
 * fragment tag.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.MainMsgFragmentAdapter;
import com.velvivex.foge.ui.view.CustomTabLayout;

/**
 * 消息 tab: replies on songs (听佛歌) and comments on sermons (听讲经), one page each.
 */
public class MainMsgPagerFragment extends HomeTabBaseFragment {
    /**
     * Null until onActivityCreated, so onRefresh returns early when it is missing.
     */
    private ViewPager mainVp;

    public static MainMsgPagerFragment newInstance() {
        MainMsgPagerFragment fragment = new MainMsgPagerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_msg_pager;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainVp = getView().findViewById(R.id.main_msg_vp);
        CustomTabLayout mainTL = getView().findViewById(R.id.main_tl);
        mainVp.setAdapter(new MainMsgFragmentAdapter(getChildFragmentManager()));
        mainTL.setupWithViewPager(mainVp);
    }

    /**
     * A re-tap of the tab refreshes the page in view; FragmentPagerAdapter tags its pages
     * "android:switcher:<pager id>:<position>".
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mainVp == null) {
            return;
        }
        // With page 1 showing, the tag is "android:switcher:" plus the pager's id plus ":1". A
        // page not yet created yields null, which the instanceof check below skips.
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_msg_vp + ":" + mainVp.getCurrentItem());
        if (fragment instanceof RefreshBaseFragment) {
            ((RefreshBaseFragment) fragment).onRefresh();
        }
    }
}
