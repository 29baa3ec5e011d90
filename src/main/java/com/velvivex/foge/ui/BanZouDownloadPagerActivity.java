/*
 * Hosts a tabbed pager whose pages come from BanZouDownloadFragmentAdapter, with CustomTabLayout
 * showing one tab per page and following the pager's position. All setup happens in onCreate after
 * the base class has set the layout and bound the two views.
 */
package com.velvivex.foge.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.BanZouDownloadFragmentAdapter;
import com.velvivex.foge.ui.view.CustomTabLayout;

public class BanZouDownloadPagerActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;

    private BanZouDownloadFragmentAdapter banZouDownloadFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The support fragment manager lets the adapter attach its page fragments to this
        // activity.
        banZouDownloadFragmentAdapter = new BanZouDownloadFragmentAdapter(getSupportFragmentManager());
        mainVp.setAdapter(banZouDownloadFragmentAdapter);

        mainTL.setupWithViewPager(mainVp);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_banzou_download_pager;
    }

    /**
     * Required by BaseActivity; this screen routes no clicks through it.
     */
    @Override
    public void onClick(View view) {

    }
}
