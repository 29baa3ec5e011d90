/*
 * Butter Knife binding that fills the fragment's four @BindView fields from the inflated layout.
 * It fails at once if an id is missing or has the wrong view type, naming the field in the error.
 * unbind clears the fields again.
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

public class MainSingFriendTimelineFragment_ViewBinding implements Unbinder {
  private MainSingFriendTimelineFragment target;

  public MainSingFriendTimelineFragment_ViewBinding(MainSingFriendTimelineFragment target, View
      source) {
    this.target = target;

    target.stateTipTv = Utils.findRequiredViewAsType(source, R.id.state_tip_tv, "field 'stateTipTv'", TextView.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.head_layout_song, "field 'mHeadView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainSingFriendTimelineFragment target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateTipTv = null;
    target.mainRv = null;
    target.refreshLayout = null;
    target.mHeadView = null;
  }
}
