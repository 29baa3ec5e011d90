/*
 * Connects UserInfoActivity to its layout. The constructor looks up the four display views and
 * assigns them into the activity's fields. It also attaches a click listener to each of the four
 * setting rows that forwards to the activity's onClick. The row views are kept in fields so that
 * unbind can detach their listeners. unbind clears everything once and throws if called again.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class UserInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
    private UserInfoActivity target;

    private View view2131297198;

    private View view2131297199;

    private View view2131297201;

    private View view2131297202;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set.
     */
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType fails with the quoted field name when a view is missing or has
        // another type.
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
        target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.user_nickname_tv, "field 'nicknameTv'", TextView.class);
        target.sexTv = Utils.findRequiredViewAsType(source, R.id.user_sex_tv, "field 'sexTv'", TextView.class);
        target.signTv = Utils.findRequiredViewAsType(source, R.id.user_sign_tv, "field 'signTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.setting_icon_ll, "method 'onClick'");
        view2131297198 = view;
        // DebouncingOnClickListener drops clicks that follow one another too quickly, so a rapid
        // double tap does not open a dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_nickname_ll, "method 'onClick'");
        view2131297199 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_sex_ll, "method 'onClick'");
        view2131297201 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_sign_ll, "method 'onClick'");
        view2131297202 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {

        UserInfoActivity target = this.target;
        // Nulling target first makes a second unbind reach this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconIv = null;
        target.nicknameTv = null;
        target.sexTv = null;
        target.signTv = null;

        // Listeners are removed before the view references are dropped, so the rows stop calling
        // into the released activity; super.unbind then clears the base bindings.
        view2131297198.setOnClickListener(null);
        view2131297198 = null;
        view2131297199.setOnClickListener(null);
        view2131297199 = null;
        view2131297201.setOnClickListener(null);
        view2131297201 = null;
        view2131297202.setOnClickListener(null);
        view2131297202 = null;
        super.unbind();
    }
}
