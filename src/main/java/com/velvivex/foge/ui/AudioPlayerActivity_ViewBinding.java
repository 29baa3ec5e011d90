/*
 * Binds the audio player screen by looking up the background views, pager, time labels, seek bar,
 * playback and action buttons, download indicators, two pointer images and the ad strip under a
 * root view. Each view is stored into the activity's fields, and taps on thirteen views are routed
 * to the activity's single onClick. Nine of those clickable views are also fields; the message
 * button, download row, share button and close button exist only as private references here. The
 * constructor must run after the base binding. unbind, allowed once, nulls every field, detaches
 * all thirteen listeners and then calls the base unbind.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MarqueTextView;

public class AudioPlayerActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private AudioPlayerActivity target;

  /**
   * Each private view field keeps a clicked view so unbind can remove its listener later.
   */
  private View staveBtnView;

  private View mvBtnView;

  private View prePlayBtnView;

  private View playPauseBtnView;

  private View nextPlayBtnView;

  private View loopBtnView;

  private View singBtnView;

  private View songListBtnView;

  private View favoriteBtnView;

  private View messageBtnView;

  private View downloadRlView;

  private View songShareBtnView;

  private View closeIvBtnView;

  public AudioPlayerActivity_ViewBinding(AudioPlayerActivity target) {
    // Looks views up from the window's decor view, so the activity's layout must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public AudioPlayerActivity_ViewBinding(final AudioPlayerActivity target, View source) {
    // Base binding comes first, so the base fields are in place before these lookups, which throw
    // on the first missing id.
    super(target, source);

    this.target = target;

    // The layout id main_rl fills the field mainLL as a RelativeLayout; the cast fails at bind
    // time if the layout uses another type.
    target.mainLL = Utils.findRequiredViewAsType(source, R.id.main_rl, "field 'mainLL'", RelativeLayout.class);
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    View view;
    // Found as a View and then cast to the field's type; the same instance is stored for unbind
    // and given the listener.
    view = Utils.findRequiredView(source, R.id.song_stave_btn, "field 'staveBtn' and method 'onClick'");
    target.staveBtn = Utils.castView(view, R.id.song_stave_btn, "field 'staveBtn'", ImageButton.class);
    staveBtnView = view;
    // The debouncing listener ignores a tap that arrives while an earlier one is still being
    // handled, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_mv_btn, "field 'mvBtn' and method 'onClick'");
    target.mvBtn = Utils.castView(view, R.id.song_mv_btn, "field 'mvBtn'", ImageButton.class);
    mvBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The pager, time labels and seek bar are fields only; no listener is set on them here.
    target.playerVP = Utils.findRequiredViewAsType(source, R.id.player_vp, "field 'playerVP'", ViewPager.class);
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.current_time_tv, "field 'currentTimeTv'", TextView.class);
    target.allTimeTv = Utils.findRequiredViewAsType(source, R.id.all_time_tv, "field 'allTimeTv'", TextView.class);
    target.currentSeekBar = Utils.findRequiredViewAsType(source, R.id.current_seekbar, "field 'currentSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.pre_play_btn, "field 'prePlayBtn' and method 'onClick'");
    // The playback buttons are cast to AppCompatImageButton, while the stave and mv buttons use
    // ImageButton; the layout types must match these.
    target.prePlayBtn = Utils.castView(view, R.id.pre_play_btn, "field 'prePlayBtn'", AppCompatImageButton.class);
    prePlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_pause_btn, "field 'playPauseBtn' and method 'onClick'");
    target.playPauseBtn = Utils.castView(view, R.id.play_pause_btn, "field 'playPauseBtn'", AppCompatImageButton.class);
    playPauseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_play_btn, "field 'nextPlayBtn' and method 'onClick'");
    target.nextPlayBtn = Utils.castView(view, R.id.next_play_btn, "field 'nextPlayBtn'", AppCompatImageButton.class);
    nextPlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // playModeBtn is found by play_mode_btn. A change to either the field or the layout id must keep
    // this lookup in step.
    view = Utils.findRequiredView(source, R.id.play_mode_btn, "field 'loopBtn' and method 'onClick'");
    // The private copy is named loopBtnView and the error text names 'loopBtn', though the
    // activity field is playModeBtn; unbind clears it under that private name.
    target.playModeBtn = Utils.castView(view, R.id.play_mode_btn, "field 'loopBtn'", AppCompatImageButton.class);
    loopBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sing_btn, "field 'singBtn' and method 'onClick'");
    target.singBtn = Utils.castView(view, R.id.sing_btn, "field 'singBtn'", AppCompatImageButton.class);
    singBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_list_btn, "field 'songListBtn' and method 'onClick'");
    target.songListBtn = Utils.castView(view, R.id.song_list_btn, "field 'songListBtn'", AppCompatImageButton.class);
    songListBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The download icon and progress bar are bound as fields only; taps are taken by the
    // download_rl view bound further down.
    target.downloadIv = Utils.findRequiredViewAsType(source, R.id.download_iv, "field 'downloadIv'", ImageView.class);
    target.downloadProgressbar = Utils.findRequiredViewAsType(source, R.id.download_progressbar, "field 'downloadProgressbar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.play_favorite_btn, "field 'favoriteBtn' and method 'onClick'");
    target.favoriteBtn = Utils.castView(view, R.id.play_favorite_btn, "field 'favoriteBtn'", AppCompatImageButton.class);
    favoriteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The two pointer images and the ad views are plain fields with no listener here.
    target.pointer1Iv = Utils.findRequiredViewAsType(source, R.id.pointer1_iv, "field 'pointer1Iv'", ImageView.class);
    target.pointer2Iv = Utils.findRequiredViewAsType(source, R.id.pointer2_iv, "field 'pointer2Iv'", ImageView.class);
    // adTv is bound as the app's MarqueTextView, so the layout element for ad_tv must be that
    // class or a subclass of it.
    target.adTv = Utils.findRequiredViewAsType(source, R.id.ad_tv, "field 'adTv'", MarqueTextView.class);
    target.adParentRl = Utils.findRequiredViewAsType(source, R.id.ad_parent_rl, "field 'adParentRl'", RelativeLayout.class);
    target.adIconIv = Utils.findRequiredViewAsType(source, R.id.ad_icon_iv, "field 'adIconIv'", ImageView.class);
    // From here on the views have click handlers but no activity field, so the private reference
    // is the only one unbind can use.
    view = Utils.findRequiredView(source, R.id.message_btn, "method 'onClick'");
    messageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_rl, "method 'onClick'");
    downloadRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.song_share_btn, "method 'onClick'");
    songShareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv_btn, "method 'onClick'");
    closeIvBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayerActivity target = this.target;
    // A second unbind throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the same order they were bound.
    target.mainLL = null;
    target.bgIv = null;
    target.staveBtn = null;
    target.mvBtn = null;
    target.playerVP = null;
    target.currentTimeTv = null;
    target.allTimeTv = null;
    target.currentSeekBar = null;
    target.prePlayBtn = null;
    target.playPauseBtn = null;
    target.nextPlayBtn = null;
    target.playModeBtn = null;
    target.singBtn = null;
    target.songListBtn = null;
    target.downloadIv = null;
    target.downloadProgressbar = null;
    target.favoriteBtn = null;
    target.pointer1Iv = null;
    target.pointer2Iv = null;
    target.adTv = null;
    target.adParentRl = null;
    target.adIconIv = null;

    // Each listener is detached before its view reference is dropped, since the anonymous
    // listeners hold the activity.
    staveBtnView.setOnClickListener(null);
    staveBtnView = null;
    mvBtnView.setOnClickListener(null);
    mvBtnView = null;
    prePlayBtnView.setOnClickListener(null);
    prePlayBtnView = null;
    playPauseBtnView.setOnClickListener(null);
    playPauseBtnView = null;
    nextPlayBtnView.setOnClickListener(null);
    nextPlayBtnView = null;
    loopBtnView.setOnClickListener(null);
    loopBtnView = null;
    singBtnView.setOnClickListener(null);
    singBtnView = null;
    songListBtnView.setOnClickListener(null);
    songListBtnView = null;
    favoriteBtnView.setOnClickListener(null);
    favoriteBtnView = null;
    messageBtnView.setOnClickListener(null);
    messageBtnView = null;
    downloadRlView.setOnClickListener(null);
    downloadRlView = null;
    songShareBtnView.setOnClickListener(null);
    songShareBtnView = null;
    closeIvBtnView.setOnClickListener(null);
    closeIvBtnView = null;

    // The base unbind runs only after all of this class's fields and listeners are cleared.
    super.unbind();
  }
}
