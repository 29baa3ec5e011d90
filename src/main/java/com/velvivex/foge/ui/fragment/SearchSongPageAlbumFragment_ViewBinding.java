/*
 * Connects the album search fragment to its layout: the constructor looks up the refresh layout,
 * the multi-state view and the list by id inside the source view and stores them in the fragment's
 * fields. unbind later sets those fields back to null so the fragment no longer holds the views.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class SearchSongPageAlbumFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private SearchSongPageAlbumFragment target;

  public SearchSongPageAlbumFragment_ViewBinding(SearchSongPageAlbumFragment target,
      View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.searchContentRv = Utils.findRequiredViewAsType(source, R.id.search_content_rv, "field 'searchContentRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchSongPageAlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.multiStateView = null;
    target.searchContentRv = null;
  }
}
