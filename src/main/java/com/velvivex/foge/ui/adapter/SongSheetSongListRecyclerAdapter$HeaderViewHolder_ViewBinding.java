/*
 * Connects the header holder of the song sheet list to the child views of its header layout, and
 * later releases them. The constructor resolves each id against the inflated header view and
 * writes it into the matching holder field. unbind clears the same fields and the stored target,
 * after which this binding cannot be used again.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SongSheetSongListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SongSheetSongListRecyclerAdapter.HeaderViewHolder target;

  public SongSheetSongListRecyclerAdapter$HeaderViewHolder_ViewBinding(
      SongSheetSongListRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // Lookups are strict: a missing id, or a view of another class, raises an exception while the
    // header holder is being built.
    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.albumCoverSmallIv = Utils.findRequiredViewAsType(source, R.id.album_cover_small_iv, "field 'albumCoverSmallIv'", ImageView.class);
    target.albumDescTv = Utils.findRequiredViewAsType(source, R.id.album_desc_tv, "field 'albumDescTv'", TextView.class);
    target.addSongIv = Utils.findRequiredViewAsType(source, R.id.add_song_iv, "field 'addSongIv'", ImageView.class);
    target.managerSongIv = Utils.findRequiredViewAsType(source, R.id.manager_song_iv, "field 'managerSongIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.playAllBtnLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_btn_ll, "field 'playAllBtnLL'", LinearLayout.class);
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.albumDescLL = Utils.findRequiredViewAsType(source, R.id.album_desc_ll, "field 'albumDescLL'", LinearLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
    target.singerIconIv = Utils.findRequiredViewAsType(source, R.id.singer_icon_iv, "field 'singerIconIv'", ImageView.class);
    // This field is typed as a plain View, so only the view's presence is checked, not its class.
    target.infoParentV = Utils.findRequiredView(source, R.id.info_parent_v, "field 'infoParentV'");
  }

  @Override
  public void unbind() {
    SongSheetSongListRecyclerAdapter.HeaderViewHolder target = this.target;
    // Guards against unbinding twice; the target is copied into a local first so the field can be
    // cleared before the holder's views are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumCoverIv = null;
    target.albumCoverSmallIv = null;
    target.albumDescTv = null;
    target.addSongIv = null;
    target.managerSongIv = null;
    target.albumNameTv = null;
    target.singerNameTv = null;
    target.playAllBtnLL = null;
    target.playAllLL = null;
    target.albumDescLL = null;
    target.countTv = null;
    target.singerIconIv = null;
    target.infoParentV = null;
  }
}
