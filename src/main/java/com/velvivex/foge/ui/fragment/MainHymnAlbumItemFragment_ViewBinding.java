/*
 * Connects MainHymnAlbumItemFragment to its layout by finding the refresh layout and recycler view
 * by id and assigning them to the fragment's fields; Utils.findRequiredViewAsType throws if either
 * is missing or has the wrong type. unbind sets both fields to null and throws if called a second
 * time.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;

public class MainHymnAlbumItemFragment_ViewBinding implements Unbinder {
  private MainHymnAlbumItemFragment target;

  @UiThread
  public MainHymnAlbumItemFragment_ViewBinding(MainHymnAlbumItemFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so the second call throws instead of clearing again.
    MainHymnAlbumItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
  }
}
