/*
 * Sets BanZouLocalFragment's multiStateView and mainRv from views found by id in the source view,
 * and nulls both again on unbind.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class BanZouLocalFragment_ViewBinding implements Unbinder {
  private BanZouLocalFragment target;

  public BanZouLocalFragment_ViewBinding(BanZouLocalFragment target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BanZouLocalFragment target = this.target;
    // Clearing target on the first unbind makes any later call throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
  }
}
