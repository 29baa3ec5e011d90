package com.velvivex.foge.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SupportOfferActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SupportOfferActivity target;

  private View support6BtnView;

  private View support18BtnView;

  private View support30BtnView;

  private View support68BtnView;

  private View supportCustomBtnView;

  public SupportOfferActivity_ViewBinding(SupportOfferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SupportOfferActivity_ViewBinding(final SupportOfferActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.support_6_btn, "method 'onClick'");
    support6BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.support_18_btn, "method 'onClick'");
    support18BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.support_30_btn, "method 'onClick'");
    support30BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.support_68_btn, "method 'onClick'");
    support68BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.support_custom_btn, "method 'onClick'");
    supportCustomBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    support6BtnView.setOnClickListener(null);
    support6BtnView = null;
    support18BtnView.setOnClickListener(null);
    support18BtnView = null;
    support30BtnView.setOnClickListener(null);
    support30BtnView = null;
    support68BtnView.setOnClickListener(null);
    support68BtnView = null;
    supportCustomBtnView.setOnClickListener(null);
    supportCustomBtnView = null;

    super.unbind();
  }
}
