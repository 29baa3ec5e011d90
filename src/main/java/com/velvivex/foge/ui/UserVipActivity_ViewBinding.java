/*
 * Binds UserVipActivity's status text and sends clicks on the month, season and year buttons to
 * its single onClick, which tells them apart by view id. Each button view is kept in a field so
 * that unbind can detach its listener. Super handles the base class's views, first on bind and
 * last on unbind.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class UserVipActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UserVipActivity target;

  private View vipMonthBtnView;
  private View vipSeasonBtnView;
  private View vipYearBtnView;

  public UserVipActivity_ViewBinding(UserVipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserVipActivity_ViewBinding(final UserVipActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.vipStateTv = Utils.findRequiredViewAsType(source, R.id.vip_state_tv, "field 'vipStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vip_month_btn, "method 'onClick'");
    vipMonthBtnView = view;
    // p0 is passed on unchanged, so target.onClick sees the real button. DebouncingOnClickListener
    // also ignores a click that comes too soon after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_season_btn, "method 'onClick'");
    vipSeasonBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_year_btn, "method 'onClick'");
    vipYearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserVipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vipStateTv = null;

    // Listeners are removed before the fields are dropped, so a tap after unbind cannot reach the
    // activity.
    vipMonthBtnView.setOnClickListener(null);
    vipMonthBtnView = null;
    vipSeasonBtnView.setOnClickListener(null);
    vipSeasonBtnView = null;
    vipYearBtnView.setOnClickListener(null);
    vipYearBtnView = null;

    super.unbind();
  }
}
