/*
 * Binds the detail screen's views. The constructor looks up main_rv and empty_ll, stores them in
 * the activity's fields, and sends clicks on the empty-state button to target.onClick through a
 * debouncing listener. unbind reverses each step.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SongSheetDetialActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetDetialActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View view7f090142;

  public SongSheetDetialActivity_ViewBinding(SongSheetDetialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SongSheetDetialActivity_ViewBinding(final SongSheetDetialActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.emptyLL = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'emptyLL'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.empty_add_song_ib, "method 'onClick'");
    view7f090142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SongSheetDetialActivity target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.emptyLL = null;

    view7f090142.setOnClickListener(null);
    view7f090142 = null;

    super.unbind();
  }
}
