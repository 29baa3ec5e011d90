/*
 * Binds the ten views of a song row to the fields of a ContentViewHolder, and unbinds them. The
 * constructor resolves each id inside the given source view. unbind clears this binder's reference
 * before nulling the fields, so a second unbind throws IllegalStateException instead of running
 * twice.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class AlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private AlbumSongListRecyclerAdapter.ContentViewHolder target;

  public AlbumSongListRecyclerAdapter$ContentViewHolder_ViewBinding(
      AlbumSongListRecyclerAdapter.ContentViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested class. The ids
    // match those in the @BindView annotations of ContentViewHolder.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    // playTagIB is requested as ImageButton, so the view at this id must be an ImageButton or a
    // subclass of it.
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image_view, "field 'imageView'", ImageView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.item_close_iv, "field 'closeIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumSongListRecyclerAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, and this order is what sends a repeated call to
    // the exception above.
    this.target = null;

    target.titleTv = null;
    target.albumNameTv = null;
    target.singerTv = null;
    target.underlineTv = null;
    target.indexTv = null;
    target.downloadTagIv = null;
    target.playTagIB = null;
    target.bansouTagIv = null;
    target.imageView = null;
    target.closeIv = null;
  }
}
