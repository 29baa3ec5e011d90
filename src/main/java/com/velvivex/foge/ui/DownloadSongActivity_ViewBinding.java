/*
 * Binds DownloadSongActivity's pager and tab layout by id into its fields, and sets them back to
 * null on unbind.
 */
package com.velvivex.foge.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.CustomTabLayout;

public class DownloadSongActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DownloadSongActivity target;

    public DownloadSongActivity_ViewBinding(DownloadSongActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DownloadSongActivity_ViewBinding(DownloadSongActivity target, View source) {
        super(target, source);

        this.target = target;

        // Both views must exist in the layout with these exact types; a missing or mistyped one
        // makes binding fail here.
        target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_vp, "field 'mainVp'", ViewPager.class);
        target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
    }

    @Override
    public void unbind() {
        DownloadSongActivity target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainVp = null;
        target.mainTL = null;

        super.unbind();
    }
}
