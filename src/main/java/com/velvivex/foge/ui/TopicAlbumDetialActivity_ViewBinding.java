/*
 * Wires the album detail screen's state view, list, cover, name and description into
 * TopicAlbumDetialActivity fields, and clears them again on unbind. The one-argument constructor
 * looks the views up under the window's decor view, while the two-argument one accepts any root
 * view. Super binds the base class's views first. Unbind clears this class's fields before calling
 * super.unbind, so teardown runs in the reverse order of setup.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class TopicAlbumDetialActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TopicAlbumDetialActivity target;

  public TopicAlbumDetialActivity_ViewBinding(TopicAlbumDetialActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicAlbumDetialActivity_ViewBinding(TopicAlbumDetialActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.albumCoverIv = Utils.findRequiredViewAsType(source, R.id.album_cover_iv, "field 'albumCoverIv'", ImageView.class);
    target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
    target.albumDescTv = Utils.findRequiredViewAsType(source, R.id.album_desc_tv, "field 'albumDescTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicAlbumDetialActivity target = this.target;
    // The first unbind nulls target, so any later unbind fails here instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.multiStateView = null;
    target.mainRv = null;
    target.albumCoverIv = null;
    target.albumNameTv = null;
    target.albumDescTv = null;

    super.unbind();
  }
}
