/*
 * Binds the views of one top-level comment row to the fields of
 * AudioPlayCommentRecyclerAdapter.MainViewHolder, and later releases them. The constructor finds
 * each view by id under the row's root view and assigns it. unbind sets the same fields back to
 * null and drops the holder reference. unbind can succeed only once per binding.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class AudioPlayCommentRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private AudioPlayCommentRecyclerAdapter.MainViewHolder target;

  public AudioPlayCommentRecyclerAdapter$MainViewHolder_ViewBinding(AudioPlayCommentRecyclerAdapter.MainViewHolder target,
      View source) {
    this.target = target;

    // Every lookup throws if the id is absent from source or the view is not of the requested
    // class. ButterKnife's message includes the quoted field description.
    target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.item_userinfo_ll, "field 'userInfoLL'", LinearLayout.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.item_user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.item_user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.item_create_time_tv, "field 'createTimeTv'", TextView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.diggIv = Utils.findRequiredViewAsType(source, R.id.item_digg_iv, "field 'diggIv'", ImageView.class);
    target.diggCountTv = Utils.findRequiredViewAsType(source, R.id.item_digg_count_tv, "field 'diggCountTv'", TextView.class);
    target.moreIv = Utils.findRequiredViewAsType(source, R.id.item_more_iv, "field 'moreIv'", ImageView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
    target.reply1Tv = Utils.findRequiredViewAsType(source, R.id.item_reply1_tv, "field 'reply1Tv'", TextView.class);
    target.reply2Tv = Utils.findRequiredViewAsType(source, R.id.item_reply2_tv, "field 'reply2Tv'", TextView.class);
    target.replyMoreTv = Utils.findRequiredViewAsType(source, R.id.item_reply_more_tv, "field 'replyMoreTv'", TextView.class);
    // The reply container is looked up as a LinearLayout, which matches the declared type of the
    // replyParentTv field.
    target.replyParentTv = Utils.findRequiredViewAsType(source, R.id.item_reply_parent_ll, "field 'replyParentTv'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AudioPlayCommentRecyclerAdapter.MainViewHolder target = this.target;
    // Target is read into a local and the field cleared first, so a second call finds null and
    // throws. The local still reaches the holder for the nulling below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userInfoLL = null;
    target.userIconIv = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.userSermonTagIv = null;
    target.diggIv = null;
    target.diggCountTv = null;
    target.moreIv = null;
    target.contentTv = null;
    target.reply1Tv = null;
    target.reply2Tv = null;
    target.replyMoreTv = null;
    target.replyParentTv = null;
  }
}
