/*
 * Binds the comment detail screen by fetching the author row, like controls, comment text, refresh
 * layout, list and input views from a root view into the activity's fields. Taps on the more icon,
 * the like icon, the reply row and the user info row go to the activity's one onClick. The
 * constructor binds only after the base binding has run. unbind clears the fields, detaches the
 * four listeners and then calls the base unbind, and a second unbind throws.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;

public class AudioPlayCommentDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null while bound; unbind nulls it first, so a repeat call fails fast.
   */
  private AudioPlayCommentDetailActivity target;

  private View moreIvView;

  private View diggIvView;

  private View replyParentLlView;

  private View userinfoLlView;

  public AudioPlayCommentDetailActivity_ViewBinding(AudioPlayCommentDetailActivity target) {
    // Resolves views from the window's decor view, which needs the activity's layout in place
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AudioPlayCommentDetailActivity_ViewBinding(final AudioPlayCommentDetailActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.create_time_tv, "field 'createTimeTv'", TextView.class);
    View view;
    // The quoted text only feeds the error message thrown when the id is missing or the view has
    // another type.
    view = Utils.findRequiredView(source, R.id.more_iv, "field 'moreIv' and method 'onClick'");
    target.moreIv = Utils.castView(view, R.id.more_iv, "field 'moreIv'", ImageView.class);
    moreIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.digg_iv, "field 'diggIv' and method 'onClick'");
    target.diggIv = Utils.castView(view, R.id.digg_iv, "field 'diggIv'", ImageView.class);
    diggIvView = view;
    // Both icons share the activity's onClick; the clicked view's id is what separates a like tap
    // from a more tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.diggCountTv = Utils.findRequiredViewAsType(source, R.id.digg_count_tv, "field 'diggCountTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.commentCountTv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'commentCountTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.roomMessageInput = Utils.findRequiredViewAsType(source, R.id.room_message_input, "field 'roomMessageInput'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reply_parent_ll, "method 'onClick'");
    replyParentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The user info row gets a listener but no field, so the private copy is the only handle
    // unbind has for it.
    view = Utils.findRequiredView(source, R.id.userinfo_ll, "method 'onClick'");
    userinfoLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayCommentDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.userNameTv = null;
    target.createTimeTv = null;
    target.moreIv = null;
    target.diggIv = null;
    target.diggCountTv = null;
    target.contentTv = null;
    target.refreshLayout = null;
    target.commentCountTv = null;
    target.mainRv = null;
    target.roomMessageInput = null;

    // Listeners are removed before the view references are dropped, because each anonymous
    // listener holds the activity.
    moreIvView.setOnClickListener(null);
    moreIvView = null;
    diggIvView.setOnClickListener(null);
    diggIvView = null;
    replyParentLlView.setOnClickListener(null);
    replyParentLlView = null;
    userinfoLlView.setOnClickListener(null);
    userinfoLlView = null;

    // The base unbind runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
