/*
 * Binds the three views AlbumDetialActivity declares with @BindView by looking each id up in a
 * source view and storing it in the matching field. unbind nulls those fields again. The
 * one-argument constructor uses the window's decor view as the source, and findRequiredViewAsType
 * throws if a view is missing or of another type.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class AlbumDetialActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AlbumDetialActivity target;

  public AlbumDetialActivity_ViewBinding(AlbumDetialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlbumDetialActivity_ViewBinding(AlbumDetialActivity target, View source) {
    super(target, source);

    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AlbumDetialActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
