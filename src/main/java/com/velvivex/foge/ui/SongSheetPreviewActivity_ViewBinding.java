/*
 * Looks up each of the preview activity's six annotated views by id in the source view, casts it
 * and assigns it to the activity's field, throwing if any id is missing. unbind clears those
 * fields once and then delegates to the base binding. No click listeners are attached here.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SongSheetPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetPreviewActivity target;

  public SongSheetPreviewActivity_ViewBinding(SongSheetPreviewActivity target) {
    // Uses the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SongSheetPreviewActivity_ViewBinding(SongSheetPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    target.songSheetIconIv = Utils.findRequiredViewAsType(source, R.id.song_sheet_icon_iv, "field 'songSheetIconIv'", ImageView.class);
    target.songSheetNameTv = Utils.findRequiredViewAsType(source, R.id.song_sheet_name_tv, "field 'songSheetNameTv'", TextView.class);
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.songSheetDescTv = Utils.findRequiredViewAsType(source, R.id.song_sheet_desc_tv, "field 'songSheetDescTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SongSheetPreviewActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgIv = null;
    target.songSheetIconIv = null;
    target.songSheetNameTv = null;
    target.userIconIv = null;
    target.userNameTv = null;
    target.songSheetDescTv = null;

    super.unbind();
  }
}
