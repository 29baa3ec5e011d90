/*
 * Binds the eight view fields of RecordMakeFragment: the constructor looks each id up under source
 * and stores the view in the target, and unbind sets all eight back to null so the fragment no
 * longer holds the views. unbind may run once; it forgets the target first, so a second call finds
 * null and throws.
 */
package com.velvivex.ksing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.ksing.R;
import com.velvivex.ksing.view.LineScoreView;

/**
 * Fills RecordMakeFragment's bound fields from activity_post_production_audio.
 */
public class RecordMakeFragment_ViewBinding implements Unbinder {
  private RecordMakeFragment target;

  public RecordMakeFragment_ViewBinding(RecordMakeFragment target, View source) {
    this.target = target;

    // findRequired* throws if the id is missing from the layout or the view has another type.
    target.iv_cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", ImageView.class);
    target.record_btn_upload = Utils.findRequiredViewAsType(source, R.id.record_btn_upload, "field 'record_btn_upload'", ImageView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_addvideo = Utils.findRequiredViewAsType(source, R.id.tv_addvideo, "field 'tv_addvideo'", TextView.class);
    target.tv_report = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tv_report'", TextView.class);
    target.record_player_layout = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'record_player_layout'", RelativeLayout.class);
    target.musicControllerContainer = Utils.findRequiredViewAsType(source, R.id.musicControllerContainer, "field 'musicControllerContainer'", RelativeLayout.class);
    // The third argument only names the field in the exception message when the lookup fails.
    target.lsv = Utils.findRequiredViewAsType(source, R.id.lsv, "field 'lsv'", LineScoreView.class);
  }

  @Override
  public void unbind() {
    // Read into a local before the field is cleared, so the views can still be nulled after the
    // guard.
    RecordMakeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_cover = null;
    target.record_btn_upload = null;
    target.tv_score = null;
    target.tv_addvideo = null;
    target.tv_report = null;
    target.record_player_layout = null;
    target.musicControllerContainer = null;
    target.lsv = null;
  }
}
