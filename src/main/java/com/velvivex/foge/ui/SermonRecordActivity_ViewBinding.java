/*
 * Binds SermonRecordActivity's timer text, list and three record-control buttons through
 * ButterKnife. Each button is stored in an activity field and gets a debouncing click listener
 * that forwards to the activity's onClick(View). unbind() clears the fields, detaches the
 * listeners and then calls the base unbind, and it throws if called a second time.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.QuickRecycleView;

public class SermonRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SermonRecordActivity target;

  /**
   * These references are kept only so that unbind can detach the click listeners from these
   * buttons.
   */
  private View recordPlayBtnClickView;

  private View recordLisenBtnClickView;

  private View recordFinishBtnClickView;

  public SermonRecordActivity_ViewBinding(SermonRecordActivity target) {
    // Searches the decor view, so the activity's content view must already be set when this is
    // constructed.
    this(target, target.getWindow().getDecorView());
  }

  public SermonRecordActivity_ViewBinding(SermonRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    // The list is cast to QuickRecycleView, so the layout's main_rv must be that type or castView
    // throws.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", QuickRecycleView.class);
    View view = Utils.findRequiredView(source, R.id.record_play_btn, "field 'recordPlayBtn' and method 'onClick'");
    target.recordPlayBtn = Utils.castView(view, R.id.record_play_btn, "field 'recordPlayBtn'", Button.class);
    recordPlayBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The record_listen_btn id is bound to the recordLisenBtn field. This button and the other two
    // share target.onClick, which must branch on the view id.
    view = Utils.findRequiredView(source, R.id.record_listen_btn, "field 'recordLisenBtn' and method 'onClick'");
    target.recordLisenBtn = Utils.castView(view, R.id.record_listen_btn, "field 'recordLisenBtn'", Button.class);
    recordLisenBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_finish_btn, "field 'recordFinishBtn' and method 'onClick'");
    target.recordFinishBtn = Utils.castView(view, R.id.record_finish_btn, "field 'recordFinishBtn'", Button.class);
    recordFinishBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SermonRecordActivity target = this.target;
    // Throws when target is already null, which rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTv = null;
    target.mainRv = null;
    target.recordPlayBtn = null;
    target.recordLisenBtn = null;
    target.recordFinishBtn = null;

    // Each listener captures the activity, so detaching it stops the button from keeping the
    // activity alive.
    recordPlayBtnClickView.setOnClickListener(null);
    recordPlayBtnClickView = null;
    recordLisenBtnClickView.setOnClickListener(null);
    recordLisenBtnClickView = null;
    recordFinishBtnClickView.setOnClickListener(null);
    recordFinishBtnClickView = null;

    // The base binding is released last, after this class clears its own fields.
    super.unbind();
  }
}
