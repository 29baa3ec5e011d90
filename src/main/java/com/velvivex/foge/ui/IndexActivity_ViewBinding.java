/*
 * ButterKnife binding for IndexActivity. It looks up the three views by id, throwing a descriptive
 * exception if a required one is absent, and sends taps on ad_time_ll to IndexActivity.onClick
 * through a debouncing listener. unbind clears every reference and the listener, and a second call
 * throws.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class IndexActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IndexActivity target;

  private View adTimeLl;

  public IndexActivity_ViewBinding(IndexActivity target) {
    // Binds against the window's decor view, so the whole activity layout is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public IndexActivity_ViewBinding(final IndexActivity target, View source) {
    super(target, source);

    this.target = target;

    target.firstLogoIv = Utils.findRequiredViewAsType(source, R.id.first_logo_iv, "field 'firstLogoIv'", ImageView.class);
    target.adParentLL = Utils.findRequiredViewAsType(source, R.id.ad_parent_ll, "field 'adParentLL'", LinearLayout.class);
    target.adTime = Utils.findRequiredViewAsType(source, R.id.ad_time_tv, "field 'adTime'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.ad_time_ll, "method 'onClick'");
    adTimeLl = view;
    // The debouncing listener ignores clicks that arrive too close together, so quick double taps
    // reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    IndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstLogoIv = null;
    target.adParentLL = null;
    target.adTime = null;

    adTimeLl.setOnClickListener(null);
    adTimeLl = null;

    super.unbind();
  }
}
