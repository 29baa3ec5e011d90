package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class SongStaffActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongStaffActivity target;

  public SongStaffActivity_ViewBinding(SongStaffActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SongStaffActivity_ViewBinding(SongStaffActivity target, View source) {
    super(target, source);

    this.target = target;

    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.staffIv = Utils.findRequiredViewAsType(source, R.id.staff_iv, "field 'staffIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongStaffActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.staffIv = null;

    super.unbind();
  }
}
