/*
 * Looks up the fragment's state view and list view by id and assigns them to its fields, failing
 * if either view is missing or has another type. unbind nulls both fields and drops the target, so
 * a second unbind throws.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class MySongRecordFragment_ViewBinding implements Unbinder {
  private MySongRecordFragment target;

  public MySongRecordFragment_ViewBinding(MySongRecordFragment target, View source) {
    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MySongRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
  }
}
