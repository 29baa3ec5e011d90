/*
 * Connects a SermonPlayerActivity to the views of its inflated layout through ButterKnife: the
 * constructor looks up each required view by id, stores it in the activity's fields, and attaches
 * click listeners that all forward to the activity's single onClick(View). unbind() undoes this in
 * reverse. It clears the activity's view fields, detaches every listener and then delegates to the
 * base binding. The instance holds the activity between the two calls, so unbind may run only once
 * after construction.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;

public class SermonPlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SermonPlayerActivity target;

  /**
   * These six click-view fields exist so that unbind can later remove the listeners that the
   * constructor attached.
   */
  private View backIvClickView;

  private View speedIvClickView;

  private View adTimeClickView;

  private View replyParentLlClickView;

  private View sermonShareBtnClickView;

  private View sermonMsgBtnClickView;

  public SermonPlayerActivity_ViewBinding(SermonPlayerActivity target) {
    // Uses the window's decor view as the search root, so every id below is looked up across the
    // whole window; the content layout must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public SermonPlayerActivity_ViewBinding(final SermonPlayerActivity target, View source) {
    // The base binding runs first, so fields declared on the base activity are bound before this
    // class binds its own.
    super(target, source);

    this.target = target;

    target.recordPlayerRL = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'recordPlayerRL'", RelativeLayout.class);
    View view;
    // findRequiredView throws if the id is absent, and the quoted description goes into that
    // error. The one view it returns is both cast into the field and given the listener, so the
    // field and the clickable view are always the same object.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvClickView = view;
    // The debouncing listener drops rapid repeat clicks. All six listeners call the same onClick,
    // so the activity must tell the buttons apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.topRL = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRL'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.speed_iv, "field 'speedIv' and method 'onClick'");
    target.speedIv = Utils.castView(view, R.id.speed_iv, "field 'speedIv'", ImageView.class);
    speedIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.roomMessageInput = Utils.findRequiredViewAsType(source, R.id.room_message_input, "field 'roomMessageInput'", TextView.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.ad_image_view, "field 'adImageView'", ImageView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", TextView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adLayout'", ViewGroup.class);
    target.adContent = Utils.findRequiredViewAsType(source, R.id.ad_content, "field 'adContent'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.ad_time_tv, "field 'adTime' and method 'onClick'");
    target.adTime = Utils.castView(view, R.id.ad_time_tv, "field 'adTime'", TextView.class);
    adTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.adAction = Utils.findRequiredViewAsType(source, R.id.ad_action_tv, "field 'adAction'", TextView.class);
    target.msgCountTv = Utils.findRequiredViewAsType(source, R.id.msg_count_tv, "field 'msgCountTv'", TextView.class);
    // This view gets only a click listener and no activity field, so the saved click-view
    // reference is the only way unbind can reach it.
    view = Utils.findRequiredView(source, R.id.reply_parent_ll, "method 'onClick'");
    replyParentLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sermon_share_btn, "method 'onClick'");
    sermonShareBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sermon_msg_btn, "method 'onClick'");
    sermonMsgBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SermonPlayerActivity target = this.target;
    // A second unbind fails fast here, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordPlayerRL = null;
    target.backIv = null;
    target.topRL = null;
    target.speedIv = null;
    target.refreshLayout = null;
    target.mainRv = null;
    target.roomMessageInput = null;
    target.adImageView = null;
    target.adTitle = null;
    target.adLayout = null;
    target.adContent = null;
    target.adTime = null;
    target.adAction = null;
    target.msgCountTv = null;

    // Removing each listener breaks the link from the view back to the anonymous listener, which
    // captures the activity; nulling the field then drops this binding's own reference.
    backIvClickView.setOnClickListener(null);
    backIvClickView = null;
    speedIvClickView.setOnClickListener(null);
    speedIvClickView = null;
    adTimeClickView.setOnClickListener(null);
    adTimeClickView = null;
    replyParentLlClickView.setOnClickListener(null);
    replyParentLlClickView = null;
    sermonShareBtnClickView.setOnClickListener(null);
    sermonShareBtnClickView = null;
    sermonMsgBtnClickView.setOnClickListener(null);
    sermonMsgBtnClickView = null;

    // The base binding is cleared last, after this subclass has released its own fields.
    super.unbind();
  }
}
