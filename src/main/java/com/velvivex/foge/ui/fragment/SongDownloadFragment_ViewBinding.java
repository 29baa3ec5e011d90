/*
 * Binds SongDownloadFragment's five view fields and sends clicks on the play-all and manage views
 * to its onClick(View) method. On unbind it clears the fields, removes both click listeners and
 * drops its own view references. Each required lookup throws if its id is missing from the layout
 * or has the wrong type.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class SongDownloadFragment_ViewBinding implements Unbinder {
  private SongDownloadFragment target;

  private View itemPlayAllBtnLl;

  private View managerSongIv;

  @UiThread
  public SongDownloadFragment_ViewBinding(final SongDownloadFragment target, View source) {
    this.target = target;

    target.playAllTv = Utils.findRequiredViewAsType(source, R.id.play_all_tv, "field 'playAllTv'", TextView.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.recomandRv = Utils.findRequiredViewAsType(source, R.id.recomand_rv, "field 'recomandRv'", RecyclerView.class);
    target.recomandLL = Utils.findRequiredViewAsType(source, R.id.recomand_ll, "field 'recomandLL'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.item_play_all_btn_ll, "method 'onClick'");
    itemPlayAllBtnLl = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a double tap opens the player only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so the fragment's onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_song_iv, "method 'onClick'");
    managerSongIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SongDownloadFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playAllTv = null;
    target.multiStateView = null;
    target.mainRv = null;
    target.recomandRv = null;
    target.recomandLL = null;

    // Both listeners are removed so the views no longer reach the fragment through them after
    // unbinding.
    itemPlayAllBtnLl.setOnClickListener(null);
    itemPlayAllBtnLl = null;
    managerSongIv.setOnClickListener(null);
    managerSongIv = null;
  }
}
