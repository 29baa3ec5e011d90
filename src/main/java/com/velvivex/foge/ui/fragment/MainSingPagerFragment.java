package com.velvivex.foge.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.MainSingFragmentAdapter;
import com.velvivex.foge.ui.view.CustomTabLayout;

/**
 * 群侃: the community timelines, newest (最新) and of the people I follow (关注), one page each. Reached through
 * MainActivity.clearAndOpenWeiBo. The timeline pages count as visible only while this page is.
 */
public class MainSingPagerFragment extends HomeTabBaseFragment {
    private ViewPager mainVp;

    public static MainSingPagerFragment newInstance() {
        MainSingPagerFragment fragment = new MainSingPagerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sing_pager;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainVp = getView().findViewById(R.id.main_sing_vp);
        CustomTabLayout mainTL = getView().findViewById(R.id.main_tl);
        mainVp.setAdapter(new MainSingFragmentAdapter(getChildFragmentManager()));
        mainTL.setupWithViewPager(mainVp);
    }

    /**
     * A re-tap refreshes the page in view; FragmentPagerAdapter tags its pages
     * "android:switcher:<pager id>:<position>".
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mainVp == null) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sing_vp + ":" + mainVp.getCurrentItem());
        if (fragment instanceof RefreshBaseFragment) {
            ((RefreshBaseFragment) fragment).onRefresh();
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
