/*
 * Binds the list screen's RecyclerView from main_rv into the activity's field, and unbind clears
 * it again before delegating to the base binding. A second unbind throws because target is already
 * null.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SongSheetListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongSheetListActivity target;

  public SongSheetListActivity_ViewBinding(SongSheetListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SongSheetListActivity_ViewBinding(SongSheetListActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing main_rv view, or one of the wrong type, makes findRequiredViewAsType fail here
    // instead of later.
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SongSheetListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRv = null;

    super.unbind();
  }
}
