/*
 * Wires FansListActivity's state view, refresh layout and list to their ids, and takes them away
 * again. Each lookup is required, so a layout missing any of the three ids makes the constructor
 * throw. unbind nulls the fields, throws on a second call, and then lets the base class clear its
 * own bindings.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class FansListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FansListActivity target;

  /**
   * Binds against the window's decor view, so the activity's content must be set before this runs.
   */
  public FansListActivity_ViewBinding(FansListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FansListActivity_ViewBinding(FansListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FansListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.refreshLayout = null;
    target.mainRv = null;

    super.unbind();
  }
}
