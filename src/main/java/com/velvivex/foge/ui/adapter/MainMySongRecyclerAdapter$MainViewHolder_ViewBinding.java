/*
 * Looks up the six child views of an accompaniment row by id, three text views and three image
 * views, and assigns them to the holder's fields. unbind sets all six back to null. Each lookup
 * throws if its view is missing or has another type, and the message names the field.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class MainMySongRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private MainMySongRecyclerAdapter.MainViewHolder target;

  public MainMySongRecyclerAdapter$MainViewHolder_ViewBinding(
      MainMySongRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.singerTv = Utils.findRequiredViewAsType(source, R.id.item_singer_tv, "field 'singerTv'", TextView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.item_album_name_tv, "field 'albumNameTv'", TextView.class);
    target.singIv = Utils.findRequiredViewAsType(source, R.id.item_sing_iv, "field 'singIv'", ImageView.class);
    target.downloadTagIv = Utils.findRequiredViewAsType(source, R.id.item_download_tag_iv, "field 'downloadTagIv'", ImageView.class);
    target.pitchTagIv = Utils.findRequiredViewAsType(source, R.id.item_pitch_tag_iv, "field 'pitchTagIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainMySongRecyclerAdapter.MainViewHolder target = this.target;
    // Clearing target first makes any later unbind throw instead of nulling the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.singerTv = null;
    target.albumNameTv = null;
    target.singIv = null;
    target.downloadTagIv = null;
    target.pitchTagIv = null;
  }
}
