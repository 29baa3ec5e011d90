/*
 * Connects MainHymnFragment's annotated view fields and its onClick handler to views found under a
 * root view, and undoes this in unbind. The constructor looks up each view by id, assigns six
 * fields on the fragment and sends clicks from six views to the fragment's onClick through
 * debouncing listeners. References to the clickable views are kept so unbind can remove their
 * listeners. unbind clears everything once; a second call throws.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.CustomTabLayout;

public class MainHymnFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as cleared.
     */
    private MainHymnFragment target;

    /**
     * Kept only so unbind can remove the click listeners; two of these views are also stored in
     * fragment fields.
     */
    private View currentBtnView;
    private View bannerView;
    private View songsheetView;
    private View recentlyPlayedView;
    private View downloadView;
    private View searchView;

    @UiThread
    public MainHymnFragment_ViewBinding(final MainHymnFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_current_btn, "field 'currentBtn' and method 'onClick'");
        target.currentBtn = Utils.castView(view, R.id.toolbar_current_btn, "field 'currentBtn'", ImageButton.class);
        currentBtnView = view;
        // Filters rapid repeated clicks before calling the fragment's onClick, which then picks
        // the action by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
        target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_sing_vp, "field 'mainVp'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.ad_banner, "field 'bannerIv' and method 'onClick'");
        target.bannerIv = Utils.castView(view, R.id.ad_banner, "field 'bannerIv'", ImageView.class);
        bannerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These four views have a click handler but no field on the fragment.
        view = Utils.findRequiredView(source, R.id.main_songsheet_tv, "method 'onClick'");
        songsheetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_recently_played_tv, "method 'onClick'");
        recentlyPlayedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.main_my_download_tv, "method 'onClick'");
        downloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_search_tv, "method 'onClick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainHymnFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.currentBtn = null;
        target.refreshLayout = null;
        target.appBarLayout = null;
        target.mainTL = null;
        target.mainVp = null;
        target.bannerIv = null;

        currentBtnView.setOnClickListener(null);
        currentBtnView = null;
        bannerView.setOnClickListener(null);
        bannerView = null;
        songsheetView.setOnClickListener(null);
        songsheetView = null;
        recentlyPlayedView.setOnClickListener(null);
        recentlyPlayedView = null;
        downloadView.setOnClickListener(null);
        downloadView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
