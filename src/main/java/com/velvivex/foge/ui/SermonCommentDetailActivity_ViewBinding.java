/*
 * Binds SermonCommentDetailActivity's comment header, like controls, reply list, refresh layout
 * and input to its fields. Four tap targets go to the same onClick(View): the more icon, the like
 * icon, the reply-to-parent row and the user info row. The activity therefore picks the action
 * from the tapped view's id. Only the two icons are also stored on the activity. The two rows are
 * held only in this class's own fields, which unbind uses to remove their listeners.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;

public class SermonCommentDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SermonCommentDetailActivity target;

  /**
   * Each click-view field keeps the view its listener was set on, so unbind can clear it after the
   * activity's fields are null.
   */
  private View moreIvClickView;

  private View diggIvClickView;

  private View replyParentClickView;

  private View userinfoClickView;

  @UiThread
  public SermonCommentDetailActivity_ViewBinding(SermonCommentDetailActivity target) {
    // Searches the whole decor view, so the ids may be anywhere in the content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SermonCommentDetailActivity_ViewBinding(final SermonCommentDetailActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws at bind time if the id is absent or is not an ImageView, so a broken layout fails
    // here instead of showing up later as a null field.
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.createTimeTv = Utils.findRequiredViewAsType(source, R.id.create_time_tv, "field 'createTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more_iv, "field 'moreIv' and method 'onClick'");
    target.moreIv = Utils.castView(view, R.id.more_iv, "field 'moreIv'", ImageView.class);
    moreIvClickView = view;
    // The debouncing listener ignores a second tap that comes before the first one's post-back to
    // the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digg_iv, "field 'diggIv' and method 'onClick'");
    target.diggIv = Utils.castView(view, R.id.digg_iv, "field 'diggIv'", ImageView.class);
    diggIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.diggCountTv = Utils.findRequiredViewAsType(source, R.id.digg_count_tv, "field 'diggCountTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.commentCountTv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'commentCountTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    // Typed as TextView, so the layout may use TextView or any subclass of it at this id.
    target.roomMessageInput = Utils.findRequiredViewAsType(source, R.id.room_message_input, "field 'roomMessageInput'", TextView.class);
    // The reply row has a listener but no field; the activity sees it only as the view passed to
    // onClick.
    view = Utils.findRequiredView(source, R.id.reply_parent_ll, "method 'onClick'");
    replyParentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_ll, "method 'onClick'");
    userinfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SermonCommentDetailActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIconIv = null;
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

    // Removes every listener so the four views no longer reach the activity after unbind.
    moreIvClickView.setOnClickListener(null);
    moreIvClickView = null;
    diggIvClickView.setOnClickListener(null);
    diggIvClickView = null;
    replyParentClickView.setOnClickListener(null);
    replyParentClickView = null;
    userinfoClickView.setOnClickListener(null);
    userinfoClickView = null;

    super.unbind();
  }
}
