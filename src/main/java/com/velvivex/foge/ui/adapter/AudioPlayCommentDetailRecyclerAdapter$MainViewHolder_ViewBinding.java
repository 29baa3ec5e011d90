/*
 * Binds the views of one reply-detail row to the fields of
 * AudioPlayCommentDetailRecyclerAdapter.MainViewHolder, and later clears them. The constructor
 * finds each view by id under the row's root view and assigns it to the holder. unbind sets those
 * same fields back to null. The binding keeps its reference to the holder only between these two
 * calls.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class AudioPlayCommentDetailRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AudioPlayCommentDetailRecyclerAdapter.MainViewHolder target;

  public AudioPlayCommentDetailRecyclerAdapter$MainViewHolder_ViewBinding(AudioPlayCommentDetailRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source by id and casts the view to the given class. The quoted field
    // description is what ButterKnife puts in the exception it throws when the view is missing or
    // of another type.
    target.containerLL = Utils.findRequiredViewAsType(source, R.id.container_ll, "field 'containerLL'", LinearLayout.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.item_create_time_tv, "field 'createTimeTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
    target.replyCenterTv = Utils.findRequiredViewAsType(source, R.id.item_reply_center_tv, "field 'replyCenterTv'", TextView.class);
    target.toUserNameTv = Utils.findRequiredViewAsType(source, R.id.item_to_user_name_tv, "field 'toUserNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Target is copied to a local and cleared before the fields are touched, so a second call
    // finds null and throws. The local still reaches the holder for the nulling below.
    AudioPlayCommentDetailRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLL = null;
    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.contentTv = null;
    target.replyCenterTv = null;
    target.toUserNameTv = null;
  }
}
