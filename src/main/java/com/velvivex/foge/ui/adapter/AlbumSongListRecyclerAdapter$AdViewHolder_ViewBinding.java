/*
 * Looks up the six views of an AdViewHolder's row by resource id, assigns them to the holder's
 * fields, and later clears them again. The constructor does every lookup at once. unbind may run
 * only once: it nulls this binder's own reference first, so a second call throws
 * IllegalStateException.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class AlbumSongListRecyclerAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private AlbumSongListRecyclerAdapter.AdViewHolder target;

  public AlbumSongListRecyclerAdapter$AdViewHolder_ViewBinding(
      AlbumSongListRecyclerAdapter.AdViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with this id is missing or has another class, so the
    // ad row layout must contain all six ids.
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.item_image_view, "field 'adImageView'", ImageView.class);
    target.adTypeTv = Utils.findRequiredViewAsType(source, R.id.item_ad_type_tv, "field 'adTypeTv'", TextView.class);
    target.adDescTv = Utils.findRequiredViewAsType(source, R.id.item_ad_desc_tv, "field 'adDescTv'", TextView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.item_close_iv, "field 'closeIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlbumSongListRecyclerAdapter.AdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexTv = null;
    target.titleTv = null;
    target.adImageView = null;
    target.adTypeTv = null;
    target.adDescTv = null;
    target.closeIv = null;
  }
}
