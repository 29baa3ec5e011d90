/*
 * Binds PlayerActivity's refresh layout to its field once the base binding has run, and clears it
 * again on unbind. The one-argument constructor searches from the activity window's decor view.
 */
package com.velvivex.foge.vendor.player;

import android.view.View;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.BaseActivity_ViewBinding;

public class PlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PlayerActivity target;

  public PlayerActivity_ViewBinding(PlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PlayerActivity target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;

    super.unbind();
  }
}
