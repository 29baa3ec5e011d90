/*
 * Connects a SermonCommentRecyclerAdapter.HeaderViewHolder to the views of its header layout. The
 * constructor looks up each required view in source by id, casts it and stores it in the holder's
 * fields. It also wires the "more" text and the three play rows to the holder's onClick through
 * debounced listeners. unbind reverses this work: it nulls the holder's fields and detaches those
 * four listeners. It may run only once for each binding.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SermonCommentRecyclerAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private SermonCommentRecyclerAdapter.HeaderViewHolder target;

  /**
   * Kept only so that unbind can remove the click listener from the "more" view. The three
   * play*View fields below serve the same purpose for the play rows.
   */
  private View listMoreView;

  private View play1View;

  private View play2View;

  private View play3View;

  public SermonCommentRecyclerAdapter$HeaderViewHolder_ViewBinding(
      final SermonCommentRecyclerAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent from source or the
    // view is of another type. The quoted text names the field in that message.
    target.albumInfoLL = Utils.findRequiredViewAsType(source, R.id.item_album_info_ll, "field 'albumInfoLL'", LinearLayout.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nicknameTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    // Views that also get a click listener are first fetched as a plain View and then cast. This
    // keeps the same reference available both for attaching the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.list_more_tv, "field 'listMoreTv' and method 'onClick'");
    target.listMoreTv = Utils.castView(view, R.id.list_more_tv, "field 'listMoreTv'", TextView.class);
    listMoreView = view;
    // DebouncingOnClickListener drops rapid repeat taps before passing the click to the holder's
    // onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
    target.play1StatusIv = Utils.findRequiredViewAsType(source, R.id.play1_status_iv, "field 'play1StatusIv'", ImageView.class);
    target.play2StatusIv = Utils.findRequiredViewAsType(source, R.id.play2_status_iv, "field 'play2StatusIv'", ImageView.class);
    target.play3StatusIv = Utils.findRequiredViewAsType(source, R.id.play3_status_iv, "field 'play3StatusIv'", ImageView.class);
    target.play1SermonNameTv = Utils.findRequiredViewAsType(source, R.id.play1_sermon_name_tv, "field 'play1SermonNameTv'", TextView.class);
    target.play2SermonNameTv = Utils.findRequiredViewAsType(source, R.id.play2_sermon_name_tv, "field 'play2SermonNameTv'", TextView.class);
    target.play3SermonNameTv = Utils.findRequiredViewAsType(source, R.id.play3_sermon_name_tv, "field 'play3SermonNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play1_ll, "field 'play1LL' and method 'onClick'");
    target.play1LL = Utils.castView(view, R.id.play1_ll, "field 'play1LL'", LinearLayout.class);
    play1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play2_ll, "field 'play2LL' and method 'onClick'");
    target.play2LL = Utils.castView(view, R.id.play2_ll, "field 'play2LL'", LinearLayout.class);
    play2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.play3_ll, "field 'play3LL' and method 'onClick'");
    target.play3LL = Utils.castView(view, R.id.play3_ll, "field 'play3LL'", LinearLayout.class);
    play3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // topLoadTv and followBtn get no listener here, because the adapter sets their listeners on
    // each bind.
    target.topLoadTv = Utils.findRequiredViewAsType(source, R.id.top_load_tv, "field 'topLoadTv'", TextView.class);
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.follow_btn, "field 'followBtn'", Button.class);
  }

  @Override
  public void unbind() {
    SermonCommentRecyclerAdapter.HeaderViewHolder target = this.target;
    // A cleared binding has no target, so a second unbind fails at once instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumInfoLL = null;
    target.nicknameTv = null;
    target.titleTv = null;
    target.albumNameTv = null;
    target.listMoreTv = null;
    target.userIconIv = null;
    target.userSermonTagIv = null;
    target.play1StatusIv = null;
    target.play2StatusIv = null;
    target.play3StatusIv = null;
    target.play1SermonNameTv = null;
    target.play2SermonNameTv = null;
    target.play3SermonNameTv = null;
    target.play1LL = null;
    target.play2LL = null;
    target.play3LL = null;
    target.topLoadTv = null;
    target.followBtn = null;

    // Each listener refers to target, so leaving a listener attached would keep the holder
    // reachable from its view after the fields above are cleared.
    listMoreView.setOnClickListener(null);
    listMoreView = null;
    play1View.setOnClickListener(null);
    play1View = null;
    play2View.setOnClickListener(null);
    play2View = null;
    play3View.setOnClickListener(null);
    play3View = null;
  }
}
