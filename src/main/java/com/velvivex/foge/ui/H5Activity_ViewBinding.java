/*
 * Binds H5Activity's WebView and SwipeRefreshLayout fields to views that must exist in a root
 * view, and clears them again on unbind.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class H5Activity_ViewBinding extends BaseActivity_ViewBinding {
  private H5Activity target;

  public H5Activity_ViewBinding(H5Activity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public H5Activity_ViewBinding(H5Activity target, View source) {
    super(target, source);

    this.target = target;

    target.h5detailWebV = Utils.findRequiredViewAsType(source, R.id.activity_h5_webview, "field 'h5detailWebV'", WebView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    H5Activity target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.h5detailWebV = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
