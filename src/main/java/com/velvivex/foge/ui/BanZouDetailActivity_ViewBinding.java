/*
 * Connects BanZouDetailActivity's annotated fields and its sing button click to the views of its
 * layout, and disconnects them again in unbind. The parent binding handles the toolbar first; each
 * field here is then looked up under the given root view, and unbind reverses every assignment
 * before handing back to the parent.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;

public class BanZouDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BanZouDetailActivity target;

    /**
     * Keeps the sing_btn view so unbind can remove the listener attached to it.
     */
    private View view2131297221;

    public BanZouDetailActivity_ViewBinding(BanZouDetailActivity target) {
        // Without an explicit root, lookups search the window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BanZouDetailActivity_ViewBinding(final BanZouDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws, naming the field, when the layout lacks that id or holds a
        // different view type there.
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
        target.infoBgIv = Utils.findRequiredViewAsType(source, R.id.info_bg_iv, "field 'infoBgIv'", ImageView.class);
        target.pitchTagIv = Utils.findRequiredViewAsType(source, R.id.pitch_tag_iv, "field 'pitchTagIv'", ImageView.class);
        target.songNameTv = Utils.findRequiredViewAsType(source, R.id.song_name_tv, "field 'songNameTv'", TextView.class);
        target.singerNameTv = Utils.findRequiredViewAsType(source, R.id.singer_name_tv, "field 'singerNameTv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.mainRv = Utils.findRequiredViewAsType(source, R.id.main_rv, "field 'mainRv'", RecyclerView.class);

        view2131297221 = Utils.findRequiredView(source, R.id.sing_btn, "method 'onClick'");
        // DebouncingOnClickListener drops rapid repeat clicks, then forwards the click to the
        // activity's onClick.
        view2131297221.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BanZouDetailActivity target = this.target;
        // A second unbind is an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconIv = null;
        target.infoBgIv = null;
        target.pitchTagIv = null;
        target.songNameTv = null;
        target.singerNameTv = null;
        target.refreshLayout = null;
        target.mainRv = null;

        // Clearing the listener drops the click handler's reference to the activity.
        view2131297221.setOnClickListener(null);
        view2131297221 = null;

        super.unbind();
    }
}
