/*
 * Binds the audio comment screen by finding each needed view under a root view and storing it into
 * the activity's fields. Taps on the play-state icon, the audio info row and the reply row all go
 * to the activity's one onClick method. The second constructor does this right after the base
 * binding runs. unbind undoes it, clearing fields and detaching listeners before handing off to
 * the base unbind, and may run only once.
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

public class AudioPlayCommentActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept until unbind; a null value afterwards is how a second unbind is detected.
   */
  private AudioPlayCommentActivity target;

  private View playStateIvView;

  private View audioInfoLlView;

  private View replyParentLlView;

  public AudioPlayCommentActivity_ViewBinding(AudioPlayCommentActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set, or
    // every required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  public AudioPlayCommentActivity_ViewBinding(final AudioPlayCommentActivity target, View source) {
    super(target, source);

    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    // Looked up once as a plain View and then cast, so the same instance becomes the field and
    // also carries the listener.
    view = Utils.findRequiredView(source, R.id.song_play_state_iv, "field 'playStateIv' and method 'onClick'");
    target.playStateIv = Utils.castView(view, R.id.song_play_state_iv, "field 'playStateIv'", ImageView.class);
    playStateIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every listener here calls the same onClick, which has to tell the views apart by the
        // clicked view's id.
        target.onClick(clicked);
      }
    });
    target.audioIconIv = Utils.findRequiredViewAsType(source, R.id.audio_icon_iv, "field 'audioIconIv'", ImageView.class);
    target.audioTitleTv = Utils.findRequiredViewAsType(source, R.id.audio_title_tv, "field 'audioTitleTv'", TextView.class);
    target.audioSingerTv = Utils.findRequiredViewAsType(source, R.id.audio_singer_tv, "field 'audioSingerTv'", TextView.class);
    target.commentCountTv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'commentCountTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.roomMessageInput = Utils.findRequiredViewAsType(source, R.id.room_message_input, "field 'roomMessageInput'", TextView.class);
    // This row has a click handler but no activity field, so the private reference is the only
    // handle unbind has for it.
    view = Utils.findRequiredView(source, R.id.audio_info_ll, "method 'onClick'");
    audioInfoLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_parent_ll, "method 'onClick'");
    replyParentLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.playStateIv = null;
    target.audioIconIv = null;
    target.audioTitleTv = null;
    target.audioSingerTv = null;
    target.commentCountTv = null;
    target.mainRv = null;
    target.roomMessageInput = null;

    playStateIvView.setOnClickListener(null);
    playStateIvView = null;
    audioInfoLlView.setOnClickListener(null);
    audioInfoLlView = null;
    replyParentLlView.setOnClickListener(null);
    replyParentLlView = null;

    super.unbind();
  }
}
