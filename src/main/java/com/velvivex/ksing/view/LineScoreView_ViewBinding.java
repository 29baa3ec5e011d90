/*
 * Looks up the five bound child views by id in a source view and stores them in LineScoreView's
 * public fields; unbind clears them again.
 */
package com.velvivex.ksing.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.ksing.R;

public class LineScoreView_ViewBinding implements Unbinder {
  private LineScoreView target;

  /**
   * Uses the target itself as the source, as ButterKnife.bind(this) does.
   */
  public LineScoreView_ViewBinding(LineScoreView target) {
    this(target, target);
  }

  public LineScoreView_ViewBinding(LineScoreView target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type; the string names the field in
    // that message.
    target.v_score_detail = Utils.findRequiredViewAsType(source, R.id.v_score_detail, "field 'v_score_detail'", RelativeLayout.class);
    target.full_lyric_view = Utils.findRequiredViewAsType(source, R.id.full_lyric_view, "field 'full_lyric_view'", LyricViewForScore.class);
    target.v_curr_sentence = Utils.findRequiredView(source, R.id.v_curr_sentence, "field 'v_curr_sentence'");
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_line_score = Utils.findRequiredViewAsType(source, R.id.tv_line_score, "field 'tv_line_score'", TextView.class);
  }

  @Override
  public void unbind() {
    LineScoreView target = this.target;
    // A nulled target marks the bindings as cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_score_detail = null;
    target.full_lyric_view = null;
    target.v_curr_sentence = null;
    target.tv_time = null;
    target.tv_line_score = null;
  }
}
