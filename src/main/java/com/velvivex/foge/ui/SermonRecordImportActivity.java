/*
 * Shows a swipe-back screen whose ViewPager holds the pages of SermonImportFragmentAdapter, with
 * CustomTabLayout tabs linked to the pager, and keeps the display awake while the screen is in the
 * foreground. The layout comes from getContentView, and onCreate needs mainVp and mainTL to be
 * non-null right after super.onCreate.
 */
package com.velvivex.foge.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.ContextHolder;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SermonImportFragmentAdapter;
import com.velvivex.foge.ui.view.CustomTabLayout;

import nl.bravobit.ffmpeg.FFmpeg;

public class SermonRecordImportActivity extends BaseSwipeBackActivity {

    @BindView(R.id.main_vp)
    ViewPager mainVp;

    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;

    private SermonImportFragmentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter uses the support fragment manager, so the pages are fragments of this
        // activity; the tabs are linked only after the pager has its adapter.
        adapter = new SermonImportFragmentAdapter(getSupportFragmentManager());
        mainVp.setAdapter(adapter);
        mainTL.setupWithViewPager(mainVp);

        // Gets the FFmpeg wrapper for the application context held by ContextHolder and queries
        // whether this device supports it.
        FFmpeg.getInstance(ContextHolder.get().getContext()).isSupported();
    }

    @Override
    @OnClick({})
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    protected void onPause() {
        try {
            // Pairs with the flag added in onResume, so the display can sleep again once the
            // screen is left; any exception here is swallowed.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sermon_record_import;
    }
}
