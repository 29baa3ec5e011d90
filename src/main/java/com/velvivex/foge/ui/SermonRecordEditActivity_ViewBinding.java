/*
 * Looks up five views in a root view, stores them in the activity's fields and sends clicks on
 * four of them to SermonRecordEditActivity.onClick. The one-argument constructor uses the
 * activity's window decor view as the root. unbind reverses everything, and a second call throws
 * IllegalStateException.
 */
package com.velvivex.foge.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvivex.foge.R;

public class SermonRecordEditActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SermonRecordEditActivity target;

    /**
     * Each clickable view is kept so unbind can detach its listener later.
     */
    private View view7f090380;
    private View view7f090081;
    private View view7f09018d;
    private View view7f090580;

    public SermonRecordEditActivity_ViewBinding(SermonRecordEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails when its id is missing from the layout or has the wrong view type, so
     * every layout used with this activity needs all five ids.
     */
    public SermonRecordEditActivity_ViewBinding(final SermonRecordEditActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
        target.descContentEt = Utils.findRequiredViewAsType(source, R.id.desc_et, "field 'descContentEt'", EditText.class);
        target.iconBgIv = Utils.findRequiredViewAsType(source, R.id.icon_bg_iv, "field 'iconBgIv'", ImageView.class);
        target.albumNameTv = Utils.findRequiredViewAsType(source, R.id.album_name_tv, "field 'albumNameTv'", TextView.class);
        // The save button is looked up once, then both cast into the activity's field and given a
        // click listener.
        view = Utils.findRequiredView(source, R.id.save_local_btn, "field 'saveLocalBtn' and method 'onClick'");
        target.saveLocalBtn = Utils.castView(view, R.id.save_local_btn, "field 'saveLocalBtn'", Button.class);
        view7f090380 = view;
        // The debouncing listener drops rapid repeat clicks before forwarding to onClick, which
        // adds to the activity's own isUploading guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_parent_ll, "method 'onClick'");
        view7f090081 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_btn_iv, "method 'onClick'");
        view7f09018d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.upload_btn, "method 'onClick'");
        view7f090580 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared first, so any later call sees null and throws instead of clearing
        // twice. View fields are nulled before the listeners are detached, and the parent binding
        // is released last.
        SermonRecordEditActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameEt = null;
        target.descContentEt = null;
        target.iconBgIv = null;
        target.albumNameTv = null;
        target.saveLocalBtn = null;

        view7f090380.setOnClickListener(null);
        view7f090380 = null;
        view7f090081.setOnClickListener(null);
        view7f090081 = null;
        view7f09018d.setOnClickListener(null);
        view7f09018d = null;
        view7f090580.setOnClickListener(null);
        view7f090580 = null;

        super.unbind();
    }
}
