/*
 * Binds MomentsActivity's feedback view to its onClick method through a debouncing listener. It
 * holds that view so unbind can detach the listener; no activity fields are assigned.
 */
package com.velvivex.foge.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class MomentsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MomentsActivity target;

  private View feedbackView;

  public MomentsActivity_ViewBinding(MomentsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MomentsActivity_ViewBinding(final MomentsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.feedback_tv, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Unbinding twice throws; there are no target fields to null, because none were set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    feedbackView.setOnClickListener(null);
    feedbackView = null;

    super.unbind();
  }
}
