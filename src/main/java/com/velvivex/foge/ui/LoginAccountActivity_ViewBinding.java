/*
 * Binds LoginAccountActivity's two text fields and sends clicks on the login and cancel buttons to
 * its onClick. It extends BaseActivity_ViewBinding, so the base class binds its own views first
 * through super. unbind clears this class's fields and listeners, then calls super.unbind. A
 * second call throws.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class LoginAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
    private LoginAccountActivity target;

    private View view2131296476;
    private View view2131296866;

    @UiThread
    public LoginAccountActivity_ViewBinding(LoginAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginAccountActivity_ViewBinding(final LoginAccountActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_userName, "field 'etUsername'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        // These buttons have no field; they are looked up only to attach a click listener.
        view = Utils.findRequiredView(source, R.id.code_login_btn, "method 'onClick'");
        view2131296476 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login_cancel_btn, "method 'onClick'");
        view2131296866 = view;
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
        LoginAccountActivity target = this.target;
        // Nulling target first makes a repeated unbind fail with a clear exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etUsername = null;
        target.etPassword = null;

        view2131296476.setOnClickListener(null);
        view2131296476 = null;
        view2131296866.setOnClickListener(null);
        view2131296866 = null;

        // The base class's bindings are cleared last, after this class's own.
        super.unbind();
    }
}
