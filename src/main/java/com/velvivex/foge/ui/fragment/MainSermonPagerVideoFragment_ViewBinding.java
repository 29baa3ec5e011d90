/*
 * Connects MainSermonPagerVideoFragment's three bound view fields to views in its inflated layout,
 * and clears them again. The constructor finds each view by id and type, and unbind sets the
 * fields to null, which is what the fragment's refreshLayout null checks detect.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;

public class MainSermonPagerVideoFragment_ViewBinding implements Unbinder {
  private MainSermonPagerVideoFragment target;

  public MainSermonPagerVideoFragment_ViewBinding(MainSermonPagerVideoFragment target,
      View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_video_rv, "field 'mainRv'", RecyclerView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_ll, "field 'topLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainSermonPagerVideoFragment target = this.target;
    // The target is dropped on the first unbind, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.mainRv = null;
    target.topLayout = null;
  }
}
