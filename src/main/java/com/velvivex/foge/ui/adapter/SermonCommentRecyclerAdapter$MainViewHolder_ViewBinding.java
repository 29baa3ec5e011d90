/*
 * Fills the view fields of a SermonCommentRecyclerAdapter.MainViewHolder from the layout of one
 * comment row, and clears them again in unbind. No listeners are attached here, since the adapter
 * sets click handlers on these views on each bind.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.vendor.emoji.EmojiTextView;

public class SermonCommentRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private SermonCommentRecyclerAdapter.MainViewHolder target;

  public SermonCommentRecyclerAdapter$MainViewHolder_ViewBinding(
      SermonCommentRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing from source or points to a
    // view of another class. mTvContent must be an EmojiTextView.
    target.mImgSex = Utils.findRequiredViewAsType(source, R.id.comment_sex, "field 'mImgSex'", ImageView.class);
    target.btnReply = Utils.findRequiredViewAsType(source, R.id.comment_reply, "field 'btnReply'", ImageView.class);
    target.mImgPortrait = Utils.findRequiredViewAsType(source, R.id.comment_img_userphoto, "field 'mImgPortrait'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.comment_tv_name, "field 'mTvName'", TextView.class);
    target.mTvCommentTime = Utils.findRequiredViewAsType(source, R.id.comment_tv_time, "field 'mTvCommentTime'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.comment_tv_content, "field 'mTvContent'", EmojiTextView.class);
  }

  @Override
  public void unbind() {
    SermonCommentRecyclerAdapter.MainViewHolder target = this.target;
    // unbind may be called only once. After target has been cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgSex = null;
    target.btnReply = null;
    target.mImgPortrait = null;
    target.userSermonTagIv = null;
    target.mTvName = null;
    target.mTvCommentTime = null;
    target.mTvContent = null;
  }
}
