/*
 * Connects ZVideoPlayActivity's @BindView fields to views in the layout, looking each one up by id
 * and checking its type. Five clickable views get debouncing listeners that forward to the
 * activity's onViewClicked, which switches on the view id. unbind reverses both steps, and the
 * superclass binds and unbinds the base activity's own views.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.CircleImageView;

public class ZVideoPlayActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound; it is cleared in unbind, which also marks the binding as used up.
   */
  private ZVideoPlayActivity target;

  /**
   * Click-source views are kept in these fields so unbind can remove their listeners, even for
   * views that have no field in the activity.
   */
  private View userRelationIvView;

  private View messageBtnView;

  private View btDjVideoFullView;

  private View songShareBtnView;

  private View backIvView;

  public ZVideoPlayActivity_ViewBinding(ZVideoPlayActivity target) {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  public ZVideoPlayActivity_ViewBinding(final ZVideoPlayActivity target, View source) {
    // The superclass binds first. Each lookup is required: a missing view or one of the wrong type
    // throws, and the message names the field or method.
    super(target, source);

    this.target = target;

    View view;
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    target.currentSeekbar = Utils.findRequiredViewAsType(source, R.id.current_seekbar, "field 'currentSeekbar'", SeekBar.class);
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTv'", TextView.class);
    target.allTimeTv = Utils.findRequiredViewAsType(source, R.id.all_time_tv, "field 'allTimeTv'", TextView.class);
    target.playPauseBtn = Utils.findRequiredViewAsType(source, R.id.play_pause_btn, "field 'playPauseBtn'", ImageView.class);
    target.userInfoRl = Utils.findRequiredViewAsType(source, R.id.user_info_rl, "field 'userInfoRl'", RelativeLayout.class);
    target.userFaceIv = Utils.findRequiredViewAsType(source, R.id.user_face_iv, "field 'userFaceIv'", CircleImageView.class);
    // user_relation_iv and bt_dj_video_full are both a field and a click target, so each is found
    // once, cast to its field type and given a listener.
    view = Utils.findRequiredView(source, R.id.user_relation_iv, "field 'userRelationIv' and method 'onViewClicked'");
    target.userRelationIv = Utils.castView(view, R.id.user_relation_iv, "field 'userRelationIv'", ImageView.class);
    userRelationIvView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userNicknameTv = Utils.findRequiredViewAsType(source, R.id.user_nickname_tv, "field 'userNicknameTv'", TextView.class);
    target.recordPlayerRL = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'recordPlayerRL'", RelativeLayout.class);
    target.topRL = Utils.findRequiredViewAsType(source, R.id.top_rl, "field 'topRL'", RelativeLayout.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.bottom_ll, "field 'bottomLl'", LinearLayout.class);
    target.mvBtnLl = Utils.findRequiredViewAsType(source, R.id.mv_btn_ll, "field 'mvBtnLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_dj_video_full, "field 'btDjVideoFull' and method 'onViewClicked'");
    target.btDjVideoFull = Utils.castView(view, R.id.bt_dj_video_full, "field 'btDjVideoFull'", ImageView.class);
    btDjVideoFullView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // message_btn, song_share_btn and back_iv have no field in the activity; only the view is kept
    // here, so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.message_btn, "method 'onViewClicked'");
    messageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_share_btn, "method 'onViewClicked'");
    songShareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ZVideoPlayActivity target = this.target;
    // A second unbind throws, because target is set to null before anything else is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgIv = null;
    target.currentSeekbar = null;
    target.currentTimeTv = null;
    target.allTimeTv = null;
    target.playPauseBtn = null;
    target.userInfoRl = null;
    target.userFaceIv = null;
    target.userRelationIv = null;
    target.userNicknameTv = null;
    target.recordPlayerRL = null;
    target.topRL = null;
    target.bottomLl = null;
    target.mvBtnLl = null;
    target.btDjVideoFull = null;

    // Listeners are removed so the views no longer reach the activity, then the superclass
    // releases the base bindings.
    userRelationIvView.setOnClickListener(null);
    userRelationIvView = null;
    btDjVideoFullView.setOnClickListener(null);
    btDjVideoFullView = null;
    messageBtnView.setOnClickListener(null);
    messageBtnView = null;
    songShareBtnView.setOnClickListener(null);
    songShareBtnView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;

    super.unbind();
  }
}
