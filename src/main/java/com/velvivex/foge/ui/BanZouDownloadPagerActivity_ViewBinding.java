/*
 * Binds BanZouDownloadPagerActivity's pager and tab layout fields to their views after the parent
 * binding has set up the toolbar, and nulls them again in unbind before the parent clears its own
 * field.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.CustomTabLayout;

public class BanZouDownloadPagerActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BanZouDownloadPagerActivity target;

    public BanZouDownloadPagerActivity_ViewBinding(BanZouDownloadPagerActivity target) {
        // Uses the window's decor view as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    public BanZouDownloadPagerActivity_ViewBinding(BanZouDownloadPagerActivity target, View source) {
        super(target, source);

        this.target = target;

        // Both views are required; a missing id or wrong type throws with the field named in the
        // message.
        target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVp'", ViewPager.class);
        target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    }

    @Override
    public void unbind() {
        BanZouDownloadPagerActivity target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainVp = null;
        target.mainTL = null;

        super.unbind();
    }
}
