/*
 * Binds the two count labels of the source-selection screen and sends taps on the recent-play and
 * download rows to the activity's onClick through debounced listeners. The two rows have no
 * matching activity fields; they are kept only here, so unbind can detach their listeners after
 * clearing the labels.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SongSheetChannelSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetChannelSelectActivity target;

  /**
   * These views are held only to remove their click listeners in unbind.
   */
  private View recentPlayView;

  private View downloadView;

  public SongSheetChannelSelectActivity_ViewBinding(SongSheetChannelSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SongSheetChannelSelectActivity_ViewBinding(final SongSheetChannelSelectActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recentCountTv = Utils.findRequiredViewAsType(source, R.id.recent_count_tv, "field 'recentCountTv'", TextView.class);
    target.downloadCountTv = Utils.findRequiredViewAsType(source, R.id.download_count_tv, "field 'downloadCountTv'", TextView.class);
    // The description lists only the method, since no activity field receives this row.
    view = Utils.findRequiredView(source, R.id.recent_play_ll, "method 'onClick'");
    recentPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_ll, "method 'onClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SongSheetChannelSelectActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recentCountTv = null;
    target.downloadCountTv = null;

    recentPlayView.setOnClickListener(null);
    recentPlayView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;

    super.unbind();
  }
}
