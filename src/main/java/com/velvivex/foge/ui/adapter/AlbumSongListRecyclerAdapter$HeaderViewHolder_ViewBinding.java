/*
 * Resolves the six views of the album header row into a HeaderViewHolder's fields and nulls them
 * on unbind. These are the two cover images, the album and singer names, the play-all layout and
 * the count. Lookup happens once, in the constructor. unbind may run only once, because the
 * binder's reference is cleared first and a later call throws IllegalStateException.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class AlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private AlbumSongListRecyclerAdapter.HeaderViewHolder target;

  public AlbumSongListRecyclerAdapter$HeaderViewHolder_ViewBinding(
      AlbumSongListRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // The header layout must contain all six ids; a missing id, or a view of another class, makes
    // the lookup throw.
    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.albumCoverSmallIv = Utils.findRequiredViewAsType(source, R.id.album_cover_small_iv, "field 'albumCoverSmallIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
    // playAllLL is looked up as a LinearLayout, so the view at this id must be one.
    target.playAllLL = Utils.findRequiredViewAsType(source, R.id.item_play_all_ll, "field 'playAllLL'", LinearLayout.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.item_count_tv, "field 'countTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AlbumSongListRecyclerAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumCoverIv = null;
    target.albumCoverSmallIv = null;
    target.albumNameTv = null;
    target.singerNameTv = null;
    target.playAllLL = null;
    target.countTv = null;
  }
}
