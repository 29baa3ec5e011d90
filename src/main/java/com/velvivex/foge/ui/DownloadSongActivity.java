/*
 * Builds a two-page pager whose page 0 lists downloaded songs and whose page 1 lists downloaded
 * MVs. The tab layout takes its tabs and titles from the pager's adapter.
 */
package com.velvivex.foge.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.fragment.MvDownloadFragment;
import com.velvivex.foge.ui.fragment.SongDownloadFragment;
import com.velvivex.foge.ui.view.CustomTabLayout;

/**
 * Downloads: the downloaded songs and the downloaded MVs, one tab each.
 */
public class DownloadSongActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment yet
        // for that position, so newInstance does not run on every swipe.
        mainVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the MV page; getCount limits positions to 0 and
                // 1.
                return position == 0 ? SongDownloadFragment.newInstance() : MvDownloadFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "佛歌" : "视频";
            }
        });
        // Must come after setAdapter, because the tabs are built from the adapter's count and page
        // titles at this call.
        mainTL.setupWithViewPager(mainVp);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_banzou_download_pager;
    }

    @Override
    public void onClick(View view) {

    }
}
