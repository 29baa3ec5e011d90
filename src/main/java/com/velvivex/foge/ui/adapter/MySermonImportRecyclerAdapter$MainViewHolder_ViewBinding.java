/*
 * Assigns the five row views of a MySermonImportRecyclerAdapter.MainViewHolder from its item view,
 * including the upload Button, and clears them on unbind. Construction throws if any id is missing
 * or has a different view type. unbind throws if it is called a second time.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class MySermonImportRecyclerAdapter$MainViewHolder_ViewBinding implements Unbinder {
  private MySermonImportRecyclerAdapter.MainViewHolder target;

  public MySermonImportRecyclerAdapter$MainViewHolder_ViewBinding(
      MySermonImportRecyclerAdapter.MainViewHolder target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.item_time_tv, "field 'timeTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.item_duration_tv, "field 'durationTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.item_icon_iv, "field 'iconIv'", ImageView.class);
    // uploadBtn must be a Button in the layout, or this lookup throws.
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.item_upload_btn, "field 'uploadBtn'", Button.class);
  }

  @Override
  public void unbind() {
    MySermonImportRecyclerAdapter.MainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so the state check above catches a repeated unbind.
    this.target = null;

    target.titleTv = null;
    target.timeTv = null;
    target.durationTv = null;
    target.iconIv = null;
    target.uploadBtn = null;
  }
}
