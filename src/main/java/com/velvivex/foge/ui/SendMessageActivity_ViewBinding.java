/*
 * Attaches SendMessageActivity's header, cover and bottom-bar views to its fields and wires three
 * click targets. The emoji toggle icon calls showAndHideEmojiDialog, while the header's right text
 * and back button both go to onClick(View). Each click view is kept in its own field, so unbind
 * can detach its listener after the activity's fields are cleared.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SendMessageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SendMessageActivity target;

  private View iconOrInputClickView;

  private View headRightClickView;

  /**
   * The back button has no activity field, so this reference is the only one used to remove its
   * listener.
   */
  private View headBackClickView;

  @UiThread
  public SendMessageActivity_ViewBinding(SendMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendMessageActivity_ViewBinding(final SendMessageActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mIconOrInput, "field 'mIconOrInput' and method 'showAndHideEmojiDialog'");
    target.mIconOrInput = Utils.castView(view, R.id.mIconOrInput, "field 'mIconOrInput'", ImageView.class);
    iconOrInputClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Called without the view, so this handler does not receive the tapped view.
        target.showAndHideEmojiDialog();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.head_right, "field 'headRightTv' and method 'onClick'");
    target.headRightTv = Utils.castView(view, R.id.head_right, "field 'headRightTv'", TextView.class);
    headRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Shares onClick with head_back, so the activity must tell the two apart by view id.
        target.onClick(p0);
      }
    });
    // Bound as a plain View without a type cast, so any view class at this id is accepted.
    target.ll_cover = Utils.findRequiredView(source, R.id.ll_cover, "field 'll_cover'");
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.tv_cover = Utils.findRequiredViewAsType(source, R.id.tv_cover, "field 'tv_cover'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.sendmessage_words_tips, "field 'tvTips'", TextView.class);
    // Cast only to ViewGroup, so the id may point at any layout container.
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.head_back, "method 'onClick'");
    headBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SendMessageActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind throw instead of acting on
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconOrInput = null;
    target.mTitle = null;
    target.headRightTv = null;
    target.ll_cover = null;
    target.iv_cover = null;
    target.tv_cover = null;
    target.tvTips = null;
    target.rl_bottom = null;

    // Removes all three listeners so the views stop referring to the activity after unbind.
    iconOrInputClickView.setOnClickListener(null);
    iconOrInputClickView = null;
    headRightClickView.setOnClickListener(null);
    headRightClickView = null;
    headBackClickView.setOnClickListener(null);
    headBackClickView = null;

    super.unbind();
  }
}
