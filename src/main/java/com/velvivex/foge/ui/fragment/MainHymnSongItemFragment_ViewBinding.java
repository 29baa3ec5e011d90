/*
 * Binds the fragment's refresh layout and recycler view from the inflated view by id and type, and
 * unbind clears both fields so a second unbind throws IllegalStateException.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;

public class MainHymnSongItemFragment_ViewBinding implements Unbinder {
  private MainHymnSongItemFragment target;

  public MainHymnSongItemFragment_ViewBinding(MainHymnSongItemFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has another view type, naming the
    // field in its message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MainHymnSongItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
  }
}
