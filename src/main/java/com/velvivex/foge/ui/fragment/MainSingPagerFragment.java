package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.MainSingFragmentAdapter;
import com.velvivex.foge.ui.view.CustomTabLayout;

/**
 * 群侃: the community timelines, newest (最新) and of the people I follow (关注), one page each, and
 * behind the 伴奏 button the hot accompaniments to sing (MainSingFragment). Reached through
 * MainActivity.clearAndOpenWeiBo. Its pages count as visible only while this page is.
 */
public class MainSingPagerFragment extends HomeTabBaseFragment implements View.OnClickListener {
    private ViewPager mainVp;
    private View timelineLL;
    private View singFrame;
    private TextView singBtn;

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
        timelineLL = getView().findViewById(R.id.timeline_ll);
        singFrame = getView().findViewById(R.id.sing_frame);
        singBtn = getView().findViewById(R.id.sing_btn);
        singBtn.setOnClickListener(this);
        CustomTabLayout mainTL = getView().findViewById(R.id.main_tl);
        mainVp.setAdapter(new MainSingFragmentAdapter(getChildFragmentManager()));
        mainTL.setupWithViewPager(mainVp);
    }

    /**
     * 伴奏 shows the accompaniments in place of the timelines, 动态 brings the timelines back.
     */
    @Override
    public void onClick(View v) {
        boolean showSing = singFrame.getVisibility() != View.VISIBLE;
        if (showSing && getSingFragment() == null) {
            getChildFragmentManager().beginTransaction().add(R.id.sing_frame, MainSingFragment.newInstance()).commit();
        }
        singFrame.setVisibility(showSing ? View.VISIBLE : View.GONE);
        timelineLL.setVisibility(showSing ? View.GONE : View.VISIBLE);
        singBtn.setText(showSing ? "动态" : "伴奏");
    }

    private MainSingFragment getSingFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.sing_frame);
        return fragment instanceof MainSingFragment ? (MainSingFragment) fragment : null;
    }

    /**
     * A re-tap refreshes the list in view; FragmentPagerAdapter tags its pages
     * "android:switcher:<pager id>:<position>".
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mainVp == null) {
            return;
        }
        Fragment fragment = singFrame.getVisibility() == View.VISIBLE ? getSingFragment()
                : getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sing_vp + ":" + mainVp.getCurrentItem());
        if (fragment instanceof RefreshBaseFragment) {
            ((RefreshBaseFragment) fragment).onRefresh();
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
