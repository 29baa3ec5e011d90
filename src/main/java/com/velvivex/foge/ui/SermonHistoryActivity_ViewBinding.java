/*
 * Binds SermonHistoryActivity's state view and list to its fields and sets no click listeners.
 * unbind nulls both fields, runs the base unbind, and throws if it is called a second time.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class SermonHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SermonHistoryActivity target;

  @UiThread
  public SermonHistoryActivity_ViewBinding(SermonHistoryActivity target) {
    // Uses the window's decor view as the root for both lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SermonHistoryActivity_ViewBinding(SermonHistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SermonHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;

    super.unbind();
  }
}
