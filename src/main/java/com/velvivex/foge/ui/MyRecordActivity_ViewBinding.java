/*
 * Assigns MyRecordActivity's pager and tab layout from the source view and nulls them on unbind.
 * No click listeners are set, so there are no saved views to clear.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.CustomTabLayout;

public class MyRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyRecordActivity target;

  public MyRecordActivity_ViewBinding(MyRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyRecordActivity_ViewBinding(MyRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVp'", ViewPager.class);
    target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
  }

  @Override
  public void unbind() {
    MyRecordActivity target = this.target;
    // A second unbind throws, so the fields are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainVp = null;
    target.mainTL = null;

    super.unbind();
  }
}
