/*
 * Wires each field of the song row holder to its child view in the row layout, and clears those
 * fields again. The constructor looks up every child by id and stores it in the holder. unbind
 * nulls every field and drops the holder, so it may run only once per binding.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SongSheetSongListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private SongSheetSongListRecyclerAdapter.ContentViewHolder target;

  public SongSheetSongListRecyclerAdapter$ContentViewHolder_ViewBinding(
      SongSheetSongListRecyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the requested
    // class, so a renamed layout id breaks row creation at once.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongSheetSongListRecyclerAdapter.ContentViewHolder target = this.target;
    // A second unbind call finds the target already null and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.albumNameTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.indexTv = null;
    target.downloadTagIv = null;
    target.playTagIB = null;
    target.bansouTagIv = null;
  }
}
