/*
 * Sets eight fields: the back image, the title, and the ad area with its container, layout, image,
 * title, action and time views. The back image, the ad time text and the download button all send
 * clicks to target.onClick, which has to tell them apart by view id. The download button gets no
 * field, only a listener. Views with listeners are also kept here so unbind can detach them after
 * the fields are cleared.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

/**
 * Binds the fields and click handlers of MVPlayerActivity to its layout, and clears them again in unbind.
 */
public class MVPlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MVPlayerActivity target;

  private View backIvView;

  private View adTimeView;

  private View downloadBtnView;

  /**
   * Uses the window's decor view, so the content view must already be set.
   */
  public MVPlayerActivity_ViewBinding(MVPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MVPlayerActivity_ViewBinding(final MVPlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click. findRequiredView throws if the id is
    // missing, castView throws if the view is not an ImageView, and the text names what failed.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.adContent = Utils.findRequiredViewAsType(source, R.id.ad_content, "field 'adContent'", ViewGroup.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", ViewGroup.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.ad_image_view, "field 'adImageView'", ImageView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    target.adAction = Utils.findRequiredViewAsType(source, R.id.ad_action_tv, "field 'adAction'", TextView.class);
    // The ad time text is clickable as well as a field, so its clicks reach the same onClick as
    // the back image.
    view = Utils.findRequiredView(source, R.id.ad_time_tv, "field 'adTime' and method 'onClick'");
    target.adTime = Utils.castView(view, R.id.ad_time_tv, "field 'adTime'", TextView.class);
    adTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_btn, "method 'onClick'");
    downloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MVPlayerActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.adContent = null;
    target.adLayout = null;
    target.adImageView = null;
    target.adTitle = null;
    target.adAction = null;
    target.adTime = null;

    // Each listener holds target, so removing them after the fields are nulled leaves no view able
    // to reach the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
    adTimeView.setOnClickListener(null);
    adTimeView = null;
    downloadBtnView.setOnClickListener(null);
    downloadBtnView = null;

    super.unbind();
  }
}
