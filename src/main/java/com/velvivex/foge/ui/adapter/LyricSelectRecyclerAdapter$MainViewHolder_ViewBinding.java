/*
 * Looks up the two child views of a lyric-selection row by id and stores them in the holder's
 * fields, and unbind clears them. The constructor throws if a required view is missing or has
 * another type. A second unbind throws IllegalStateException because target is already null by
 * then.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class LyricSelectRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private LyricSelectRecyclerAdapter.MainViewHolder target;

  public LyricSelectRecyclerAdapter$MainViewHolder_ViewBinding(
      LyricSelectRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.checkIv = Utils.findRequiredViewAsType(source, R.id.item_radio_btn, "field 'checkIv'", ImageView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.item_content_tv, "field 'contentTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LyricSelectRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkIv = null;
    target.contentTv = null;
  }
}
