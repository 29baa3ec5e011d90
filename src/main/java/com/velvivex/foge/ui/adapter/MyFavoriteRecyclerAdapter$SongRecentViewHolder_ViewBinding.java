/*
 * Fills the seven view fields of a MyFavoriteRecyclerAdapter.SongRecentViewHolder from its row
 * view and nulls them again on unbind. Each lookup goes by id and is checked against the expected
 * class, including an ImageButton for the play tag. As a result, every field is set once
 * construction returns.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class MyFavoriteRecyclerAdapter$SongRecentViewHolder_ViewBinding implements Unbinder {
  private MyFavoriteRecyclerAdapter.SongRecentViewHolder target;

  public MyFavoriteRecyclerAdapter$SongRecentViewHolder_ViewBinding(
      MyFavoriteRecyclerAdapter.SongRecentViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class makes the lookup throw with the quoted field
    // description, so a layout change must keep these ids and types.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyFavoriteRecyclerAdapter.SongRecentViewHolder target = this.target;
    // Unbinding twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.albumNameTv = null;
    target.playTagIB = null;
    target.downloadTagIv = null;
    target.bansouTagIv = null;
  }
}
