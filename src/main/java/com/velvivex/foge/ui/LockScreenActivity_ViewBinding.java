/*
 * Connects LockScreenActivity's view fields to its layout and sends clicks on its three buttons to
 * the activity's onClick. The constructor finds each view by id under the source view and fails at
 * once if a required view is missing or has the wrong type. It keeps the button views so that
 * unbind can detach their listeners. unbind clears the activity's fields and those listeners and
 * may run only once; a second call throws.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class LockScreenActivity_ViewBinding implements Unbinder {
    private LockScreenActivity target;

    /**
     * Button views remembered only so unbind can remove their click listeners.
     */
    private View view2131297025;
    private View view2131296998;
    private View view2131296963;

    @UiThread
    public LockScreenActivity_ViewBinding(LockScreenActivity target) {
        // Uses the window's decor view as the root, so the lookup covers the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LockScreenActivity_ViewBinding(final LockScreenActivity target, View source) {
        this.target = target;

        View view;
        target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
        target.weekTv = Utils.findRequiredViewAsType(source, R.id.week_tv, "field 'weekTv'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.singerTv = Utils.findRequiredViewAsType(source, R.id.singer_tv, "field 'singerTv'", TextView.class);
        // Buttons are found as plain views and then cast, so a failure message names both the
        // field and the onClick method that need the view.
        view = Utils.findRequiredView(source, R.id.pre_btn_iv, "field 'preBtnIv' and method 'onClick'");
        target.preBtnIv = Utils.castView(view, R.id.pre_btn_iv, "field 'preBtnIv'", ImageView.class);
        view2131297025 = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not
        // call playPause, next or prev twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.play_btn_iv, "field 'playBtnIv' and method 'onClick'");
        target.playBtnIv = Utils.castView(view, R.id.play_btn_iv, "field 'playBtnIv'", ImageView.class);
        view2131296998 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.next_btn_iv, "field 'nextBtnIv' and method 'onClick'");
        target.nextBtnIv = Utils.castView(view, R.id.next_btn_iv, "field 'nextBtnIv'", ImageView.class);
        view2131296963 = view;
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
        LockScreenActivity target = this.target;
        // Clearing target first makes a second unbind call detectable, and it throws instead of
        // failing on null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgIv = null;
        target.timeTv = null;
        target.dateTv = null;
        target.weekTv = null;
        target.titleTv = null;
        target.singerTv = null;
        target.preBtnIv = null;
        target.playBtnIv = null;
        target.nextBtnIv = null;

        // Detaching the listeners drops the anonymous classes' references to the activity.
        view2131297025.setOnClickListener(null);
        view2131297025 = null;
        view2131296998.setOnClickListener(null);
        view2131296998 = null;
        view2131296963.setOnClickListener(null);
        view2131296963 = null;
    }
}
