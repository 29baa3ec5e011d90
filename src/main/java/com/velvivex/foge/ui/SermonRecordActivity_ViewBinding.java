package com.velvivex.foge.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.QuickRecycleView;

public class SermonRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SermonRecordActivity target;

  public SermonRecordActivity_ViewBinding(SermonRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SermonRecordActivity_ViewBinding(SermonRecordActivity target, View source) {
    // The base class binds its fields first. The base unbind runs after these fields are cleared.
    super(target, source);

    this.target = target;

    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    // The view at main_rv must be a QuickRecycleView here, not a plain RecyclerView, or the cast
    // fails at bind time.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", QuickRecycleView.class);
    target.recordPlayBtn = Utils.findRequiredViewAsType(source, R.id.record_play_btn, "field 'recordPlayBtn'", Button.class);
    target.recordLisenBtn = Utils.findRequiredViewAsType(source, R.id.record_listen_btn, "field 'recordLisenBtn'", Button.class);
    target.recordFinishBtn = Utils.findRequiredViewAsType(source, R.id.record_finish_btn, "field 'recordFinishBtn'", Button.class);
  }

  @Override
  public void unbind() {
    SermonRecordActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTv = null;
    target.mainRv = null;
    target.recordPlayBtn = null;
    target.recordLisenBtn = null;
    target.recordFinishBtn = null;

    super.unbind();
  }
}
