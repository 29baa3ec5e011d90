/*
 * Binds LoginCodeActivity's code field and its two buttons. The constructor looks up the EditText
 * as a required view of that type and sets debouncing listeners that forward clicks to onClick.
 * unbind, allowed only once, nulls the field and, after removing their listeners, the stored
 * views.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class LoginCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginCodeActivity target;

  private View view7f0900dc;

  private View view7f090262;

  @UiThread
  public LoginCodeActivity_ViewBinding(LoginCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginCodeActivity_ViewBinding(final LoginCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType also checks that the found view is an EditText, failing at bind time
    // on a mismatch.
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.code_login_btn, "method 'onClick'");
    view7f0900dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_cancel_btn, "method 'onClick'");
    view7f090262 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the target's field still be cleared after this.target is set to null.
    LoginCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEt = null;

    view7f0900dc.setOnClickListener(null);
    view7f0900dc = null;
    view7f090262.setOnClickListener(null);
    view7f090262 = null;

    super.unbind();
  }
}
