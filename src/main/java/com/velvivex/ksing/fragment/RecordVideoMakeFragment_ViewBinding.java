/*
 * Binds fifteen view fields of RecordVideoMakeFragment, every one by a numeric id rather than
 * R.id, and clears the same fifteen in unbind. The class imports no R, so giving a view a new id
 * in public.xml means editing its number here by hand.
 */
package com.velvivex.ksing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.ksing.view.LineScoreView;

/**
 * Fills RecordVideoMakeFragment's bound fields from activity_post_production_video. The fields
 * are bound by number; res/values/public.xml pins each number to the id of its view.
 */
public class RecordVideoMakeFragment_ViewBinding implements Unbinder {
  private RecordVideoMakeFragment target;

  public RecordVideoMakeFragment_ViewBinding(RecordVideoMakeFragment target, View source) {
    this.target = target;

    // findRequired* throws if the id is missing from the layout or the view has another type.
    target.tv_cover = Utils.findRequiredViewAsType(source, 2131427802, "field 'tv_cover'", TextView.class);
    target.tv_addvideo = Utils.findRequiredViewAsType(source, 2131427797, "field 'tv_addvideo'", TextView.class);
    target.tv_report = Utils.findRequiredViewAsType(source, 2131427809, "field 'tv_report'", TextView.class);
    // record_layout_head, effect_content, volum_content and ll_voice_move use findRequiredView,
    // which skips the type check, so these four fields are plain Views.
    target.record_layout_head = Utils.findRequiredView(source, 2131427653, "field 'record_layout_head'");
    target.record_player_layout = Utils.findRequiredViewAsType(source, 2131427655, "field 'record_player_layout'", RelativeLayout.class);
    // lsv must be a LineScoreView, the same view class RecordMakeFragment binds under that field
    // name.
    target.lsv = Utils.findRequiredViewAsType(source, 2131427548, "field 'lsv'", LineScoreView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, 2131427811, "field 'tv_score'", TextView.class);
    target.musicControllerContainer = Utils.findRequiredViewAsType(source, 2131427610, "field 'musicControllerContainer'", RelativeLayout.class);
    target.effect_content = Utils.findRequiredView(source, 2131427641, "field 'effect_content'");
    target.volum_content = Utils.findRequiredView(source, 2131427420, "field 'volum_content'");
    target.ll_voice_move = Utils.findRequiredView(source, 2131427547, "field 'll_voice_move'");
    target.tv_tab_volum = Utils.findRequiredViewAsType(source, 2131427819, "field 'tv_tab_volum'", TextView.class);
    target.tv_tab_effect = Utils.findRequiredViewAsType(source, 2131427817, "field 'tv_tab_effect'", TextView.class);
    target.tv_tab_move = Utils.findRequiredViewAsType(source, 2131427818, "field 'tv_tab_move'", TextView.class);
    // If any lookup above fails, the constructor throws before this one and record_btn_upload
    // stays as it was.
    target.record_btn_upload = Utils.findRequiredViewAsType(source, 2131427635, "field 'record_btn_upload'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields below be cleared after target itself is dropped.
    RecordVideoMakeFragment target = this.target;
    // A second unbind lands here and throws IllegalStateException rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be collected while the fragment object lives on.
    target.tv_cover = null;
    target.tv_addvideo = null;
    target.tv_report = null;
    target.record_layout_head = null;
    target.record_player_layout = null;
    target.lsv = null;
    target.tv_score = null;
    target.musicControllerContainer = null;
    target.effect_content = null;
    target.volum_content = null;
    target.ll_voice_move = null;
    target.tv_tab_volum = null;
    target.tv_tab_effect = null;
    target.tv_tab_move = null;
    target.record_btn_upload = null;
  }
}
