/*
 * Binds BaseActivity's optional toolbar field and clears it again in unbind; subclass bindings
 * call its constructor first and its unbind last.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        // Optional lookup: a layout without base_toolbar leaves the field null instead of
        // throwing.
        target.toolbar = Utils.findOptionalViewAsType(source, R.id.base_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        // Throws when unbind runs twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
    }
}
