/*
 * Fills ScoreDialog's view fields by id and later clears them. The constructors look up each
 * required view in the dialog's decor view, or in a given source, and assign it; unbind sets every
 * field back to null.
 */
package com.velvivex.ksing.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvivex.ksing.R;

public class ScoreDialog_ViewBinding implements Unbinder {
    private ScoreDialog target;

    public ScoreDialog_ViewBinding(ScoreDialog target) {
        // Searches the decor view, so the dialog's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ScoreDialog_ViewBinding(ScoreDialog target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the layout lacks the id.
        target.content = Utils.findRequiredView(source, R.id.content, "field 'content'");
        target.iv_achievement = Utils.findRequiredViewAsType(source, R.id.iv_achievement, "field 'iv_achievement'", ImageView.class);
        target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
        target.iv_light = Utils.findRequiredViewAsType(source, R.id.iv_light, "field 'iv_light'", ImageView.class);
        target.tv_score = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tv_score'", TextView.class);
        target.v_overlay = Utils.findRequiredView(source, R.id.v_overlay, "field 'v_overlay'");
        target.tv_line_score = Utils.findRequiredView(source, R.id.tv_line_score, "field 'tv_line_score'");
    }

    @Override
    public void unbind() {
        ScoreDialog target = this.target;
        // The target is cleared first, so a second unbind throws instead of nulling the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;
        target.iv_achievement = null;
        target.iv_close = null;
        target.iv_light = null;
        target.tv_score = null;
        target.v_overlay = null;
        target.tv_line_score = null;
    }
}
