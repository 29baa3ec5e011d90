/*
 * Looks up the fragment's refresh layout, state view and list view by id and assigns them to its
 * fields, failing when one is missing or has another type. unbind nulls all three fields and drops
 * the target reference, so calling unbind a second time throws instead of clearing again.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class SearchSermonFragment_ViewBinding implements Unbinder {
  private SearchSermonFragment target;

  public SearchSermonFragment_ViewBinding(SearchSermonFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
    target.searchContentRv = Utils.findRequiredViewAsType(source, R.id.search_content_rv, "field 'searchContentRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchSermonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.multiStateView = null;
    target.searchContentRv = null;
  }
}
