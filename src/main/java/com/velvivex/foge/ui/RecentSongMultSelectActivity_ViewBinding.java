/*
 * Finds the seven views of the multi-select screen. Clicks on the select-all text, the close text
 * and the remove area go to target.onClick through debouncing listeners. Those three views are
 * both fields and click sources: each is found once, cast for its field, and kept here so unbind
 * can detach its listener. unbind clears all seven fields first, then the listeners, and throws if
 * called a second time.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class RecentSongMultSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RecentSongMultSelectActivity target;

  private View selectAllTvView;

  private View closeTvView;

  private View removeParentLlView;

  /**
   * Binds against the decor view, so the content view must already be set.
   */
  public RecentSongMultSelectActivity_ViewBinding(RecentSongMultSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecentSongMultSelectActivity_ViewBinding(final RecentSongMultSelectActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView throws if the view is not a
    // TextView; the description string names the field in that message.
    view = Utils.findRequiredView(source, R.id.select_all_tv, "field 'selectAllTv' and method 'onClick'");
    target.selectAllTv = Utils.castView(view, R.id.select_all_tv, "field 'selectAllTv'", TextView.class);
    selectAllTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_tv, "field 'closeTv' and method 'onClick'");
    target.closeTv = Utils.castView(view, R.id.close_tv, "field 'closeTv'", TextView.class);
    closeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    // When the activity disables this view its clicks stop reaching onClick, because a disabled
    // view does not perform clicks.
    view = Utils.findRequiredView(source, R.id.remove_parent_ll, "field 'removeParentLL' and method 'onClick'");
    target.removeParentLL = Utils.castView(view, R.id.remove_parent_ll, "field 'removeParentLL'", LinearLayout.class);
    removeParentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The icon and the text under the remove area are fields only; the activity sets their
    // selected state.
    target.removeIv = Utils.findRequiredViewAsType(source, R.id.remove_iv, "field 'removeIv'", ImageView.class);
    target.removeDescTv = Utils.findRequiredViewAsType(source, R.id.remove_desc_tv, "field 'removeDescTv'", TextView.class);
  }

  @Override
  public void unbind() {
    RecentSongMultSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectAllTv = null;
    target.titleTv = null;
    target.closeTv = null;
    target.mainRv = null;
    target.removeParentLL = null;
    target.removeIv = null;
    target.removeDescTv = null;

    // Clearing the listeners drops the views' hold on target.
    selectAllTvView.setOnClickListener(null);
    selectAllTvView = null;
    closeTvView.setOnClickListener(null);
    closeTvView = null;
    removeParentLlView.setOnClickListener(null);
    removeParentLlView = null;

    super.unbind();
  }
}
