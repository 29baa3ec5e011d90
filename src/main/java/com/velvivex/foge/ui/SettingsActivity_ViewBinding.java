/*
 * Connects the view fields and click handling of SettingsActivity to views under a root view, and
 * undoes this on unbind. Each clickable view gets a DebouncingOnClickListener that forwards to
 * target.onClick. Each is also kept in its own view field so unbind can detach the listener. Views
 * that are only clicked, such as feedback_tv and privacy_tv, have no activity field. The
 * one-argument constructor roots the lookup at the window's decor view. unbind nulls the activity
 * fields, removes all ten listeners and throws on a second call.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind; a null value marks the bindings as cleared.
   */
  private SettingsActivity target;

  /**
   * One held reference per clicked view, kept only so unbind can remove that view's listener.
   */
  private View view2131296602;

  private View view2131297676;

  private View view2131296867;

  private View view2131297104;

  private View view2131297105;

  private View view2131296269;

  private View view2131297027;

  private View view2131296305;

  private View view2131297028;

  private View view2131297023;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused local for each view that gets both a lookup and a listener.
    View view;
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
    target.authTagIv = Utils.findRequiredViewAsType(source, R.id.auth_tag_iv, "field 'authTagIv'", ImageView.class);
    target.removeAdTagIv = Utils.findRequiredViewAsType(source, R.id.remove_ad_tag_iv, "field 'removeAdTagIv'", ImageView.class);
    target.banzouFeedbackTagIv = Utils.findRequiredViewAsType(source, R.id.banzou_feedback_tag_iv, "field 'banzouFeedbackTagIv'", ImageView.class);
    // For a view that is both a field and a click source, findRequiredView fetches it once,
    // castView checks its type for the field, and the same instance gets the listener; the
    // description string names both uses for the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.user_nickname_tv, "field 'nicknameIv' and method 'onClick'");
    target.nicknameIv = Utils.castView(view, R.id.user_nickname_tv, "field 'nicknameIv'", TextView.class);
    view2131296602 = view;
    // The debouncing listener suppresses a second click that arrives while one is still being
    // handled, so a fast double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn' and method 'onClick'");
    target.logoutBtn = Utils.castView(view, R.id.logout_btn, "field 'logoutBtn'", Button.class);
    view2131297676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_tv, "field 'aboutTv' and method 'onClick'");
    target.aboutTv = Utils.castView(view, R.id.about_tv, "field 'aboutTv'", TextView.class);
    view2131296867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // regPriestRL gets no click binding; taps on the application row come from reg_priest_tv.
    target.regPriestRL = Utils.findRequiredViewAsType(source, R.id.reg_priest_rl, "field 'regPriestRL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.priest_code_rl, "field 'priestCodeRL' and method 'onClick'");
    target.priestCodeRL = Utils.castView(view, R.id.priest_code_rl, "field 'priestCodeRL'", RelativeLayout.class);
    view2131297104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Click-only binding: the view is looked up just to attach the listener, and no activity field
    // receives it.
    view = Utils.findRequiredView(source, R.id.feedback_tv, "method 'onClick'");
    view2131297027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_close, "method 'onClick'");
    view2131296269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reg_priest_tv, "method 'onClick'");
    view2131297105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_ad_rl, "method 'onClick'");
    view2131296305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.banzou_feedback_rl, "method 'onClick'");
    view2131297028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_tv, "method 'onClick'");
    view2131297023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to views of a layout that is going
    // away.
    target.iconIv = null;
    target.authTagIv = null;
    target.removeAdTagIv = null;
    target.banzouFeedbackTagIv = null;
    target.nicknameIv = null;
    target.logoutBtn = null;
    target.aboutTv = null;
    target.regPriestRL = null;
    target.priestCodeRL = null;

    // Each listener is removed before its reference is dropped, because the anonymous listeners
    // hold the activity and would otherwise stay attached to the views.
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131297676.setOnClickListener(null);
    view2131297676 = null;
    view2131296867.setOnClickListener(null);
    view2131296867 = null;
    view2131297104.setOnClickListener(null);
    view2131297104 = null;
    view2131297027.setOnClickListener(null);
    view2131297027 = null;
    view2131296269.setOnClickListener(null);
    view2131296269 = null;
    view2131297105.setOnClickListener(null);
    view2131297105 = null;
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
    view2131297028.setOnClickListener(null);
    view2131297028 = null;
    view2131297023.setOnClickListener(null);
    view2131297023 = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
