/*
 * Binds MainSingFragment's list, state view and refresh layout fields to the views with matching
 * ids in its layout, and unbind sets them back to null. Each lookup fails at bind time if the view
 * is missing or has another type. Calling unbind twice throws, because the first call clears the
 * target reference.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class MainSingFragment_ViewBinding implements Unbinder {
  private MainSingFragment target;

  public MainSingFragment_ViewBinding(MainSingFragment target, View source) {
    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MainSingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.multiStateView = null;
    target.refreshLayout = null;
  }
}
