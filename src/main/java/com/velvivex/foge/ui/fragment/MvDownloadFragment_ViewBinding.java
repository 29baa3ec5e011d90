/*
 * Binds MvDownloadFragment's three view fields from the inflated layout and routes clicks on
 * manager_song_iv to its onClick. The constructor fills the fields and keeps the clickable view.
 * unbind clears the fields and detaches the listener, and calling unbind a second time throws
 * IllegalStateException.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

public class MvDownloadFragment_ViewBinding implements Unbinder {
    private MvDownloadFragment target;

    /**
     * Kept so unbind can remove the click listener set on it in the constructor.
     */
    private View view7f090284;

    @UiThread
    public MvDownloadFragment_ViewBinding(final MvDownloadFragment target, View source) {
        this.target = target;

        View view;
        target.playAllTv = Utils.findRequiredViewAsType(source, R.id.play_all_tv, "field 'playAllTv'", TextView.class);
        target.multiStateView = Utils.findRequiredViewAsType(source, R.id.mult_state_view, "field 'multiStateView'", MultiStateView.class);
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.manager_song_iv, "method 'onClick'");
        view7f090284 = view;
        // Butter Knife's DebouncingOnClickListener drops rapid repeat clicks, so a quick double
        // tap opens the multi-select screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MvDownloadFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so a second unbind hits the null check above.
        this.target = null;

        target.playAllTv = null;
        target.multiStateView = null;
        target.mainRv = null;

        view7f090284.setOnClickListener(null);
        view7f090284 = null;
    }
}
