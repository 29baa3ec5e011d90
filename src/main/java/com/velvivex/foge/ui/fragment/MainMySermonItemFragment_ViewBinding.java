/*
 * Binds MainMySermonItemFragment's recycler view and refresh layout fields to views under the
 * source root, and clears them again in unbind. Each lookup throws if its id is missing or has the
 * wrong type. After one unbind, target is null and another call throws IllegalStateException.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;

/*
    我的-证道集
 */
public class MainMySermonItemFragment_ViewBinding implements Unbinder {
    private MainMySermonItemFragment target;

    public MainMySermonItemFragment_ViewBinding(MainMySermonItemFragment target, View source) {
        this.target = target;

        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MainMySermonItemFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainRv = null;
        target.refreshLayout = null;
    }
}
