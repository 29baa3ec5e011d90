/*
 * Binds four view fields of a TongingPopupWindow from a root view and clears them again on unbind,
 * following Butterknife's Unbinder contract.
 */
package com.velvivex.ksing.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.ksing.R;

public class TongingPopupWindow_ViewBinding implements Unbinder {
    private TongingPopupWindow target;

    public TongingPopupWindow_ViewBinding(TongingPopupWindow target, View source) {
        this.target = target;

        // Each lookup requires a view with that id and type, and the quoted field name is used in
        // the error raised when it is missing.
        target.tv_echo_status = Utils.findRequiredViewAsType(source, R.id.tv_echo_status, "field 'tv_echo_status'", TextView.class);
        target.sb_echo = Utils.findRequiredViewAsType(source, R.id.sb_echo, "field 'sb_echo'", MyToggleButton.class);
        target.rl_echo = Utils.findRequiredViewAsType(source, R.id.rl_echo, "field 'rl_echo'", RelativeLayout.class);
        target.effectScrollLayout = Utils.findRequiredViewAsType(source, R.id.record_effect_horizontal_scrollview, "field 'effectScrollLayout'", HorizontalScrollView.class);
    }

    @Override
    public void unbind() {
        TongingPopupWindow target = this.target;
        // A second unbind throws because target is already null; clearing it first drops the
        // binding's reference to the popup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_echo_status = null;
        target.sb_echo = null;
        target.rl_echo = null;
        target.effectScrollLayout = null;
    }
}
