package com.velvivex.foge.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class EnjoyOwnWorksActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EnjoyOwnWorksActivity target;

  /**
   * The view bound for @OnClick(2131297067), kept so unbind can detach its listener.
   */
  private View view2131297067;

  public EnjoyOwnWorksActivity_ViewBinding(EnjoyOwnWorksActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EnjoyOwnWorksActivity_ViewBinding(final EnjoyOwnWorksActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequired* throws if the id is missing from the layout. The quoted text names the field
    // in that error.
    target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", ScrollView.class);
    target.musicControllerContainer = Utils.findRequiredViewAsType(source, R.id.playmusic_imgbtn_pauseorplay_layout, "field 'musicControllerContainer'", RelativeLayout.class);
    target.record_player_layout = Utils.findRequiredViewAsType(source, R.id.record_player_layout, "field 'record_player_layout'", RelativeLayout.class);
    target.tv_addvideo = Utils.findRequiredViewAsType(source, R.id.tv_addvideo, "field 'tv_addvideo'", TextView.class);
    target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
    target.tv_cover = Utils.findRequiredViewAsType(source, R.id.record_screenshot, "field 'tv_cover'", TextView.class);
    target.uploadBtn = Utils.findRequiredViewAsType(source, R.id.record_enjoy_btn_upload, "field 'uploadBtn'", TextView.class);
    // @OnClick(2131297067) names 0x7f09032b, an id of another resource table than this build's
    // ids (0x7f0b), which no view can carry. onClick's publish case (record_enjoy_btn_upload, the
    // uploadBtn that initView labels 发布/转发) is wired by nothing else, so the handler goes to
    // that view.
    view = Utils.findRequiredView(source, R.id.record_enjoy_btn_upload, "method 'onClick'");
    view2131297067 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EnjoyOwnWorksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv_container = null;
    target.musicControllerContainer = null;
    target.record_player_layout = null;
    target.tv_addvideo = null;
    target.tv_score = null;
    target.tv_cover = null;
    target.uploadBtn = null;

    view2131297067.setOnClickListener(null);
    view2131297067 = null;

    super.unbind();
  }
}
