/*
 * Looks up each of the eight views of a MainRecommendViewHolder by id inside the given source
 * view, casts it to its expected type and stores it in the matching holder field. unbind later
 * clears those fields. Butter Knife's required lookup fails at construction if an id is absent or
 * the view has the wrong type.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class MainSermonPagerVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs; null here marks the binding as already cleared.
   */
  private MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder target;

  @UiThread
  public MainSermonPagerVideoRecyclerAdapter$MainRecommendViewHolder_ViewBinding(MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder target,
      View source) {
    this.target = target;

    target.videoIconIv = Utils.findRequiredViewAsType(source, R.id.item_video_icon_iv, "field 'videoIconIv'", ImageView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.item_singer_name_tv, "field 'singerNameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.albumTextTv = Utils.findRequiredViewAsType(source, R.id.album_text_tv, "field 'albumTextTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder target = this.target;
    // A second unbind throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is dropped before the fields are nulled, so the binding keeps no hold
    // on the holder afterwards.
    this.target = null;

    target.videoIconIv = null;
    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.titleTv = null;
    target.albumNameTv = null;
    target.singerNameTv = null;
    target.timeTv = null;
    target.albumTextTv = null;
  }
}
