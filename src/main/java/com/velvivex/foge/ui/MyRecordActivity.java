/*
 * Shows recorded items in a tabbed pager whose pages come from LocalRecordFragmentAdapter. Whether
 * the signed-in user is authorised decides both what the adapter gets and whether the tab strip is
 * shown. Clicks are ignored.
 */
package com.velvivex.foge.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.velvivex.base.bean.KUser;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.LocalRecordFragmentAdapter;
import com.velvivex.foge.ui.view.CustomTabLayout;

public class MyRecordActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;

    private LocalRecordFragmentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KUser user = SessionUtil.getSession(this);
        // A missing session counts as not authorised, so the tab strip stays hidden.
        boolean isAuthUser = user != null && user.isAuth();
        mainTL.setVisibility(isAuthUser?View.VISIBLE:View.GONE);
        adapter = new LocalRecordFragmentAdapter(getSupportFragmentManager(), isAuthUser);
        mainVp.setAdapter(adapter);
        mainTL.setupWithViewPager(mainVp);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public int getContentView() {
        return R.layout.activity_my_song;
    }
}
