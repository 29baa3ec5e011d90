/*
 * Binds the required main_rv RecyclerView to the activity's mainRv field and nulls it on unbind.
 * No click listeners are involved.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SongSheetChannelSongSelectActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetChannelSongSelectActivity target;

  public SongSheetChannelSongSelectActivity_ViewBinding(SongSheetChannelSongSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SongSheetChannelSongSelectActivity_ViewBinding(SongSheetChannelSongSelectActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SongSheetChannelSongSelectActivity target = this.target;
    // unbind may run only once; the null target from a first call makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;

    super.unbind();
  }
}
