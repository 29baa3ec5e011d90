/*
 * Finds the state view and the code text. Clicks on the copy button go to target.onClick through
 * ButterKnife's debouncing listener, which drops a click that comes too soon after another. The
 * button is held in copyBtnView only so that unbind can take its listener off; unbind also nulls
 * the two fields and throws if called again.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class LoginCodeDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginCodeDetailActivity target;

  private View copyBtnView;

  /**
   * Binds against the decor view, so the content view must already be set.
   */
  public LoginCodeDetailActivity_ViewBinding(LoginCodeDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginCodeDetailActivity_ViewBinding(final LoginCodeDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.codeTv = Utils.findRequiredViewAsType(source, R.id.code_tv, "field 'codeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.copy_btn, "method 'onClick'");
    copyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginCodeDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.codeTv = null;

    // With the listener removed, the button no longer reaches the activity through the captured
    // target.
    copyBtnView.setOnClickListener(null);
    copyBtnView = null;

    super.unbind();
  }
}
