/*
 * Finds the six views of an ad row inside a root view and stores them in the holder's fields, then
 * clears them on unbind. Each lookup throws, naming the field, if its id is absent or the view has
 * another type, so the layout must carry all six ids. unbind may run once per binding.
 */
package com.velvivex.foge.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class MainSongListRecycleAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private MainSongListRecycleAdapter.AdViewHolder target;

  public MainSongListRecycleAdapter$AdViewHolder_ViewBinding(
      MainSongListRecycleAdapter.AdViewHolder target, View source) {
    this.target = target;

    target.indexTv = Utils.findRequiredViewAsType(source, R.id.item_index_tv, "field 'indexTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.item_title_tv, "field 'titleTv'", TextView.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.item_image_view, "field 'adImageView'", ImageView.class);
    target.adTypeTv = Utils.findRequiredViewAsType(source, R.id.item_ad_type_tv, "field 'adTypeTv'", TextView.class);
    target.adDescTv = Utils.findRequiredViewAsType(source, R.id.item_ad_desc_tv, "field 'adDescTv'", TextView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.item_close_iv, "field 'closeIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainSongListRecycleAdapter.AdViewHolder target = this.target;
    // Reading and nulling the binding's own reference first lets a second call detect it and throw
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indexTv = null;
    target.titleTv = null;
    target.adImageView = null;
    target.adTypeTv = null;
    target.adDescTv = null;
    target.closeIv = null;
  }
}
