/*
 * Binds MyFavoriteListActivity's state view, list, play-all row and count label to its fields.
 * Clicks on the play-all button, the add icon and the manage icon go through debouncing listeners
 * to its onClick. The three clickable views are held here so unbind can detach their listeners.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class MyFavoriteListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyFavoriteListActivity target;

  /**
   * These three views have no field on the activity; they are kept here for unbind.
   */
  private View playAllBtnView;
  private View addSongView;
  private View managerSongView;

  public MyFavoriteListActivity_ViewBinding(MyFavoriteListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyFavoriteListActivity_ViewBinding(final MyFavoriteListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has a different type, so the
    // layout must contain all four views.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_play_all_btn_ll, "method 'onClick'");
    playAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_song_iv, "method 'onClick'");
    addSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_song_iv, "method 'onClick'");
    managerSongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyFavoriteListActivity target = this.target;
    // Calling unbind a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.playAllLL = null;
    target.countTv = null;

    // The listeners are detached through the views held here, so clearing the activity fields
    // first does not affect this step.
    playAllBtnView.setOnClickListener(null);
    playAllBtnView = null;
    addSongView.setOnClickListener(null);
    addSongView = null;
    managerSongView.setOnClickListener(null);
    managerSongView = null;

    // Base-class bindings are released last.
    super.unbind();
  }
}
