/*
 * Butter Knife view binding for the fragment: the constructor finds four views in source by id and
 * assigns them to the target's fields, throwing if a view is missing or of the wrong type. unbind
 * sets those fields to null.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;

public class MainSingRecentTimelineFragment_ViewBinding implements Unbinder {
  private MainSingRecentTimelineFragment target;

  public MainSingRecentTimelineFragment_ViewBinding(MainSingRecentTimelineFragment target,
      View source) {
    this.target = target;

    target.stateTipTv = Utils.findRequiredViewAsType(source, R.id.state_tip_tv, "field 'stateTipTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.head_layout_song, "field 'mHeadView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainSingRecentTimelineFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateTipTv = null;
    target.mainRv = null;
    target.refreshLayout = null;
    target.mHeadView = null;
  }
}
