/*
 * Attaches SearchSongActivity's history list, tab strip, pager and state view from the layout to
 * its fields, and sends taps on the clear-history text to the activity's onClick(View). The
 * constructor does every lookup once. unbind reverses that work and may run only once; after it,
 * the fields are null and must not be used.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.CustomTabLayout;
import com.velvivex.foge.ui.view.MultiStateView;

public class SearchSongActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchSongActivity target;

  /**
   * Keeps the view whose listener was set, so unbind can detach that listener after the activity's
   * fields are already null.
   */
  private View clearHistoryClickView;

  @UiThread
  public SearchSongActivity_ViewBinding(SearchSongActivity target) {
    // Uses the window's decor view as the search root, so every id must be somewhere in the
    // activity's content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchSongActivity_ViewBinding(final SearchSongActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type. A layout change
    // therefore fails here at startup instead of showing up later as a null field.
    target.searchHistoryLL = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'searchHistoryLL'", LinearLayout.class);
    target.searchHistoryRv = Utils.findRequiredViewAsType(source, R.id.search_history_rv, "field 'searchHistoryRv'", RecyclerView.class);
    target.mainTab = Utils.findRequiredViewAsType(source, R.id.main_tab, "field 'mainTab'", CustomTabLayout.class);
    target.mainVP = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVP'", ViewPager.class);
    target.historyMultiStateView = Utils.findRequiredViewAsType(source, R.id.history_mult_state_view, "field 'historyMultiStateView'", MultiStateView.class);
    view = Utils.findRequiredView(source, R.id.clear_history_tv, "field 'clearHistoryTv' and method 'onClick'");
    target.clearHistoryTv = Utils.castView(view, R.id.clear_history_tv, "field 'clearHistoryTv'", TextView.class);
    clearHistoryClickView = view;
    // The debouncing listener ignores a second tap that comes before the first one's post-back to
    // the main thread, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchSongActivity target = this.target;
    // Clearing target first makes a second unbind call fail at once instead of touching views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchHistoryLL = null;
    target.searchHistoryRv = null;
    target.mainTab = null;
    target.mainVP = null;
    target.historyMultiStateView = null;
    target.clearHistoryTv = null;

    // Removes the listener so the view no longer holds the activity through the anonymous class.
    clearHistoryClickView.setOnClickListener(null);
    clearHistoryClickView = null;

    super.unbind();
  }
}
