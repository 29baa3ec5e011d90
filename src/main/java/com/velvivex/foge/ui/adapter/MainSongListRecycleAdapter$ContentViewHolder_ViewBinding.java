/*
 * Finds the eleven views of a song row inside a root view, stores them in the holder's fields, and
 * releases them on unbind. The third argument of each lookup is the name used in the error message
 * when an id is missing or the view has the wrong type. A layout lacking any of these ids
 * therefore fails when the holder is built, not when the view is first used. unbind clears the
 * binding's own reference first, so a second call throws.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class MainSongListRecycleAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private MainSongListRecycleAdapter.ContentViewHolder target;

  public MainSongListRecycleAdapter$ContentViewHolder_ViewBinding(
      MainSongListRecycleAdapter.ContentViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_song_time_tv, "field 'timeTv'", TextView.class);
    target.hotTv = Utils.findRequiredViewAsType(source, R.id.item_hot_tv, "field 'hotTv'", TextView.class);
    target.underlineTv = Utils.findRequiredViewAsType(source, R.id.item_underline_tv, "field 'underlineTv'", TextView.class);
    target.playTagIB = Utils.findRequiredViewAsType(source, R.id.item_play_tag_ib, "field 'playTagIB'", ImageButton.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    // This lookup and the next both require an ImageView, so a TextView at these ids would fail
    // the type check.
    target.isNewTagTv = Utils.findRequiredViewAsType(source, R.id.item_isnew_tag_iv, "field 'isNewTagTv'", ImageView.class);
    target.qualityTagTv = Utils.findRequiredViewAsType(source, R.id.item_quality_tag_tv, "field 'qualityTagTv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.bansouTagIv = Utils.findRequiredViewAsType(source, R.id.item_banzou_tag_iv, "field 'bansouTagIv'", ImageView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MainSongListRecycleAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the holder keeps no references into
    // the view tree after unbinding.
    target.titleTv = null;
    target.timeTv = null;
    target.hotTv = null;
    target.underlineTv = null;
    target.playTagIB = null;
    target.downloadTagIv = null;
    target.isNewTagTv = null;
    target.qualityTagTv = null;
    target.userNameTv = null;
    target.bansouTagIv = null;
    target.indexTv = null;
  }
}
