package com.velvivex.foge.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class TopicAlbumCreateActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicAlbumCreateActivity target;

  public TopicAlbumCreateActivity_ViewBinding(TopicAlbumCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicAlbumCreateActivity_ViewBinding(TopicAlbumCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.descEt = Utils.findRequiredViewAsType(source, R.id.desc_et, "field 'descEt'", EditText.class);
  }

  @Override
  public void unbind() {
    TopicAlbumCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.descEt = null;

    super.unbind();
  }
}
