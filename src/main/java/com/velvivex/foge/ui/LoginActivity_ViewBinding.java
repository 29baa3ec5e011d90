/*
 * Connects LoginActivity's seven clickable views to its onClick handler. The constructor looks up
 * each view under the given root, stores it, and sets a debouncing listener that forwards the
 * click. unbind may run only once, after binding: it drops the target, removes every listener and
 * nulls the stored views, then lets the base binding clear its own.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  private View view7f0905af;

  private View view7f0902d9;

  private View view7f0900dc;

  private View view7f090262;

  private View view7f0903ac;

  private View view7f090304;

  private View view7f090032;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as root, so ids are searched across the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id isn't under the root, naming onClick in the message, so a
    // removed button fails at bind time instead of silently losing its handler.
    view = Utils.findRequiredView(source, R.id.wx_login_btn, "method 'onClick'");
    view7f0905af = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap doesn't start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_login_btn, "method 'onClick'");
    view7f0902d9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.service_tv, "method 'onClick'");
    view7f0903ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_tv, "method 'onClick'");
    view7f090304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_login_btn, "method 'onClick'");
    view7f090032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target null and throws, so unbinding twice is an error rather than a
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0905af.setOnClickListener(null);
    view7f0905af = null;
    view7f0902d9.setOnClickListener(null);
    view7f0902d9 = null;
    view7f0900dc.setOnClickListener(null);
    view7f0900dc = null;
    view7f090262.setOnClickListener(null);
    view7f090262 = null;
    view7f0903ac.setOnClickListener(null);
    view7f0903ac = null;
    view7f090304.setOnClickListener(null);
    view7f090304 = null;
    view7f090032.setOnClickListener(null);
    view7f090032 = null;

    super.unbind();
  }
}
