/*
 * Binds twenty-seven view fields of RecordMusicFragment when constructed with the fragment and the
 * root view it inflated, and nulls the same fields in unbind. Some ids come from R.id and others
 * are written as numbers; both go to the same lookup, so a number only works while it equals the
 * id public.xml gives that view. unbind drops the target before clearing fields, so a second call
 * hits the null check and throws.
 */
package com.velvivex.ksing.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.ksing.R;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.KalaOKLyricView;

import project.android.imageprocessing.FastImageProcessingView;

/**
 * Fills RecordMusicFragment's bound fields from activity_record_v3. Fields bound by number use
 * the same numbers, which res/values/public.xml pins to the ids of their views.
 */
public class RecordMusicFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are gone.
   */
  private RecordMusicFragment target;

  public RecordMusicFragment_ViewBinding(RecordMusicFragment target, View source) {
    this.target = target;

    // findRequired* throws if the id is missing from the layout or the view has another type.
    target.record_bg_face = Utils.findRequiredViewAsType(source, 2131427618, "field 'record_bg_face'", RelativeLayout.class);
    // findRequiredView returns a plain View with no type check, so the fields filled this way must
    // be declared as View.
    target.iv_skipheader = Utils.findRequiredView(source, R.id.iv_skipheader, "field 'iv_skipheader'");
    target.ll_skipheader = Utils.findRequiredView(source, 2131427545, "field 'll_skipheader'");
    target.iv_skipfooter = Utils.findRequiredView(source, R.id.iv_skipfooter, "field 'iv_skipfooter'");
    target.ll_skipfooter = Utils.findRequiredView(source, 2131427544, "field 'll_skipfooter'");
    target.tv_skipfooter = Utils.findRequiredView(source, R.id.tv_skipfooter, "field 'tv_skipfooter'");
    target.tv_skipheader = Utils.findRequiredView(source, R.id.tv_skipheader, "field 'tv_skipheader'");
    target.record_ing_bottom = Utils.findRequiredView(source, 2131427651, "field 'record_ing_bottom'");
    target.iv_test = Utils.findRequiredViewAsType(source, R.id.iv_test, "field 'iv_test'", ImageView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.record_txt_audio = Utils.findRequiredView(source, 2131427668, "field 'record_txt_audio'");
    // Written as a number rather than R.id: if public.xml stops giving record_video this id, the
    // lookup no longer finds record_video.
    target.record_video = Utils.findRequiredViewAsType(source, 2131427669, "field 'record_video'", FastImageProcessingView.class);
    target.ll_s = Utils.findRequiredView(source, R.id.ll_s, "field 'll_s'");
    target.rl_hechang_cover = Utils.findRequiredView(source, 2131427683, "field 'rl_hechang_cover'");
    target.tv_s = Utils.findRequiredViewAsType(source, R.id.tv_s, "field 'tv_s'", TextView.class);
    // tv_score is a TextView here; RecordMakeFragment_ViewBinding fills its own field of the same
    // name from another layout.
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_achievement = Utils.findRequiredViewAsType(source, R.id.tv_achievement, "field 'tv_achievement'", TextView.class);
    target.tv_timeleft = Utils.findRequiredViewAsType(source, R.id.tv_timeleft, "field 'tv_timeleft'", TextView.class);
    target.two_line_lyricview = Utils.findRequiredViewAsType(source, 2131427674, "field 'two_line_lyricview'", KalaOKLyricView.class);
    target.record_report_btn = Utils.findRequiredViewAsType(source, 2131427658, "field 'record_report_btn'", ImageView.class);
    target.record_start_video_type = Utils.findRequiredView(source, 2131427662, "field 'record_start_video_type'");
    target.record_layout_1 = Utils.findRequiredViewAsType(source, R.id.record_layout_1, "field 'record_layout_1'", RelativeLayout.class);
    target.download_button = Utils.findRequiredViewAsType(source, 2131427467, "field 'download_button'", TextView.class);
    target.mScoreView = Utils.findRequiredViewAsType(source, 2131427697, "field 'mScoreView'", GLScoreView.class);
    target.rl_pb = Utils.findRequiredViewAsType(source, R.id.rl_pb, "field 'rl_pb'", RelativeLayout.class);
    target.head_title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'head_title'", TextView.class);
    // Lookups run in order and the first failure throws out of the constructor, leaving the fields
    // bound above it set and those below it unset.
    target.ll_video_setting = Utils.findRequiredView(source, 2131427546, "field 'll_video_setting'");
  }

  @Override
  public void unbind() {
    RecordMusicFragment target = this.target;
    // Reached when unbind is called a second time, since the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding keeps no reference to the fragment after this call.
    this.target = null;

    target.record_bg_face = null;
    target.iv_skipheader = null;
    target.ll_skipheader = null;
    target.iv_skipfooter = null;
    target.ll_skipfooter = null;
    target.tv_skipfooter = null;
    target.tv_skipheader = null;
    target.record_ing_bottom = null;
    target.iv_test = null;
    target.pb = null;
    target.record_txt_audio = null;
    target.record_video = null;
    target.ll_s = null;
    target.rl_hechang_cover = null;
    target.tv_s = null;
    target.tv_score = null;
    target.tv_achievement = null;
    target.tv_timeleft = null;
    target.two_line_lyricview = null;
    target.record_report_btn = null;
    target.record_start_video_type = null;
    target.record_layout_1 = null;
    target.download_button = null;
    target.mScoreView = null;
    target.rl_pb = null;
    target.head_title = null;
    target.ll_video_setting = null;
  }
}
