/*
 * Every lookup is required, so a layout missing any of the five ids fails at construction. The
 * list, the play-all row and the state view become fields. The two clickable views are kept in
 * playAllBtnView and managerSongView only so unbind can remove their debounced listeners. unbind
 * works once and throws on a second call.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

/**
 * Binds RecentPlayActivity's list, play-all row and state view, and sends play-all and manage
 * clicks to target.onClick.
 */
public class RecentPlayActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RecentPlayActivity target;

  private View playAllBtnView;
  private View managerSongView;

  public RecentPlayActivity_ViewBinding(RecentPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecentPlayActivity_ViewBinding(final RecentPlayActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    // The click goes to item_play_all_btn_ll inside the row; the row itself, playAllLL, is only a
    // field.
    view = Utils.findRequiredView(source, R.id.item_play_all_btn_ll, "method 'onClick'");
    playAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The manage icon has no field, only this listener.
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
    RecentPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;
    target.playAllLL = null;
    target.multiStateView = null;

    // With the listeners taken off, the views no longer reach the activity after unbind.
    playAllBtnView.setOnClickListener(null);
    playAllBtnView = null;
    managerSongView.setOnClickListener(null);
    managerSongView = null;

    super.unbind();
  }
}
