/*
 * Connects MainAlbumPagerFragment to its inflated layout. The constructor finds each view by id,
 * casts it to the field's type, assigns the fragment fields, and attaches click listeners that all
 * forward to the fragment's onClick. Utils.findRequiredView throws if an id is missing, and the
 * quoted text names the field or method involved. The clickable views are kept in fields so unbind
 * can remove their listeners; unbind clears the target and throws if called a second time.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.CustomTabLayout;

public class MainAlbumPagerFragment_ViewBinding implements Unbinder {
  private MainAlbumPagerFragment target;

  /**
   * Each of these views holds a click listener, so it is kept here until unbind removes that
   * listener.
   */
  private View currentBtnView;

  private View songSheetView;

  private View recentlyPlayedView;

  private View myDownloadView;

  private View searchView;

  @UiThread
  public MainAlbumPagerFragment_ViewBinding(MainAlbumPagerFragment target, View source) {
    this.target = target;

    View view;
    // The toolbar button is both a bound field and a click target, so it is looked up once and
    // used for both.
    view = Utils.findRequiredView(source, R.id.toolbar_current_btn, "field 'currentBtn' and method 'onClick'");
    target.currentBtn = Utils.castView(view, R.id.toolbar_current_btn, "field 'currentBtn'", ImageButton.class);
    currentBtnView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap opens only one screen.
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
    // Views bound only for clicks are not stored on the fragment, only in this class.
    view = Utils.findRequiredView(source, R.id.main_songsheet_tv, "method 'onClick'");
    songSheetView = view;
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
    myDownloadView = view;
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
  public void unbind() {
    MainAlbumPagerFragment target = this.target;
    // A null target means unbind already ran; calling it again is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentBtn = null;
    target.refreshLayout = null;
    target.appBarLayout = null;
    target.mainTL = null;
    target.mainVp = null;

    // Removing the listeners means the views no longer hold the listeners that reach this binding
    // and the fragment.
    currentBtnView.setOnClickListener(null);
    currentBtnView = null;
    songSheetView.setOnClickListener(null);
    songSheetView = null;
    recentlyPlayedView.setOnClickListener(null);
    recentlyPlayedView = null;
    myDownloadView.setOnClickListener(null);
    myDownloadView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
