/*
 * Binds MySermonRecordFragment's list and state view from the inflated layout into its fields, and
 * unbind sets both back to null. No click handlers are bound. Calling unbind after the bindings
 * were already cleared throws IllegalStateException.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class MySermonRecordFragment_ViewBinding implements Unbinder {
    private MySermonRecordFragment target;

    @UiThread
    public MySermonRecordFragment_ViewBinding(MySermonRecordFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or of another type, naming the field
        // in its message.
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MySermonRecordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first makes a second unbind fail the null check above.
        this.target = null;

        target.multiStateView = null;
        target.mainRv = null;
    }
}
