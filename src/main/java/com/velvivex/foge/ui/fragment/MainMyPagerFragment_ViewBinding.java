/*
 * Connects MainMyPagerFragment's layout to the fragment's fields and sends clicks on seven views
 * to the fragment's single onClick method. unbind later undoes both. The constructor looks up each
 * id under the source view with Utils.findRequiredView or findRequiredViewAsType, which throw if
 * the view is missing or has the wrong type. Each clickable view is also stored in its own field
 * so that unbind can detach its listener. unbind may run only once: a second call finds target
 * null and throws IllegalStateException.
 */
package com.velvivex.foge.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.CustomTabLayout;

/*
    我的页面
 */
public class MainMyPagerFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and reset to null by unbind, so a null value means the bindings have
     * already been cleared.
     */
    private MainMyPagerFragment target;

    /**
     * The seven click-view fields exist so unbind can remove listeners. The last three (recently
     * played, download, songsheet) have no matching field in the fragment and are held only here.
     */
    private View loginBtnClickView;
    private View backIvClickView;
    private View settingRLClickView;
    private View supportTvClickView;
    private View recentlyPlayedTvClickView;
    private View myDownloadTvClickView;
    private View songsheetTvClickView;

    /**
     * target is final so the anonymous listeners below can capture it. source is the root view
     * whose subtree is searched for every id.
     */
    public MainMyPagerFragment_ViewBinding(final MainMyPagerFragment target, View source) {
        this.target = target;

        target.toolbarRL = Utils.findRequiredViewAsType(source, R.id.toolbar_rl, "field 'toolbarRL'", RelativeLayout.class);
        target.toolbarTitleTv = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitleTv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        // The lookup is split into findRequiredView and castView because the untyped View is
        // needed twice: the fragment gets the cast Button, and the listener is attached to the
        // same view. The description string names both the field and the method, for the error
        // message thrown when the id is missing.
        View loginBtnView = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
        target.loginBtn = Utils.castView(loginBtnView, R.id.login_btn, "field 'loginBtn'", Button.class);
        loginBtnClickView = loginBtnView;
        // DebouncingOnClickListener ignores rapid repeat clicks and calls doClick with the clicked
        // view. Every listener in this constructor forwards to the same target.onClick, so the
        // fragment must tell the sources apart by view id.
        loginBtnView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Plain field bindings like this one only assign a typed view. No listener is attached, so
        // unbind only nulls the field.
        target.userInfoLL = Utils.findRequiredViewAsType(source, R.id.user_info_ll, "field 'userInfoLL'", LinearLayout.class);
        View backIvView = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
        target.backIv = Utils.castView(backIvView, R.id.back_iv, "field 'backIv'", ImageView.class);
        backIvClickView = backIvView;
        backIvView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View settingRLView = Utils.findRequiredView(source, R.id.setting_rl, "field 'settingRL' and method 'onClick'");
        target.settingRL = Utils.castView(settingRLView, R.id.setting_rl, "field 'settingRL'", RelativeLayout.class);
        settingRLClickView = settingRLView;
        settingRLView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.settingTagIv = Utils.findRequiredViewAsType(source, R.id.setting_tag_iv, "field 'settingTagIv'", ImageView.class);
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'iconIv'", ImageView.class);
        target.userSermonTagLL = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_ll, "field 'userSermonTagLL'", LinearLayout.class);
        target.userSermonTagIv = Utils.findRequiredViewAsType(source, R.id.user_sermon_tag_iv, "field 'userSermonTagIv'", ImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'nameTv'", TextView.class);
        target.idTv = Utils.findRequiredViewAsType(source, R.id.user_id_tv, "field 'idTv'", TextView.class);
        target.signTv = Utils.findRequiredViewAsType(source, R.id.user_sign_tv, "field 'signTv'", TextView.class);
        target.fansCountTv = Utils.findRequiredViewAsType(source, R.id.user_fans_count_tv, "field 'fansCountTv'", TextView.class);
        target.followerCountTv = Utils.findRequiredViewAsType(source, R.id.user_follower_count_tv, "field 'followerCountTv'", TextView.class);
        target.userFollowerStatusTv = Utils.findRequiredViewAsType(source, R.id.user_follower_status_tv, "field 'userFollowerStatusTv'", TextView.class);
        View supportTvView = Utils.findRequiredView(source, R.id.support_tv, "field 'supportTv' and method 'onClick'");
        target.supportTv = Utils.castView(supportTvView, R.id.support_tv, "field 'supportTv'", TextView.class);
        supportTvClickView = supportTvView;
        supportTvView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.fansInfoRl = Utils.findRequiredViewAsType(source, R.id.fans_info_rl, "field 'fansInfoRl'", RelativeLayout.class);
        target.userSexIv = Utils.findRequiredViewAsType(source, R.id.user_sex_iv, "field 'userSexIv'", ImageView.class);
        target.fansLL = Utils.findRequiredViewAsType(source, R.id.fans_ll, "field 'fansLL'", LinearLayout.class);
        target.followingLL = Utils.findRequiredViewAsType(source, R.id.following_ll, "field 'followingLL'", LinearLayout.class);
        target.localInfoLL = Utils.findRequiredViewAsType(source, R.id.local_info_ll, "field 'localInfoLL'", LinearLayout.class);
        target.fansTagIv = Utils.findRequiredViewAsType(source, R.id.fans_tag_iv, "field 'fansTagIv'", ImageView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.hoverLL = Utils.findRequiredViewAsType(source, R.id.hover_ll, "field 'hoverLL'", LinearLayout.class);
        target.mainTL = Utils.findRequiredViewAsType(source, R.id.main_tl, "field 'mainTL'", CustomTabLayout.class);
        target.mainTLRL = Utils.findRequiredViewAsType(source, R.id.main_tl_rl, "field 'mainTLRL'", RelativeLayout.class);
        target.mainVp = Utils.findRequiredViewAsType(source, R.id.main_my_vp, "field 'mainVp'", ViewPager.class);
        // These three views get a click handler but no fragment field. That is why the description
        // mentions only the method and why only the click-view field keeps a reference.
        recentlyPlayedTvClickView = Utils.findRequiredView(source, R.id.main_recently_played_tv, "method 'onClick'");
        recentlyPlayedTvClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        myDownloadTvClickView = Utils.findRequiredView(source, R.id.main_my_download_tv, "method 'onClick'");
        myDownloadTvClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        songsheetTvClickView = Utils.findRequiredView(source, R.id.main_songsheet_tv, "method 'onClick'");
        songsheetTvClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy is taken so this.target can be reset before the fragment's fields are
        // cleared through the copy.
        MainMyPagerFragment target = this.target;
        // Guards against a second unbind. Without it, the lines below would throw
        // NullPointerException on target instead of a clear message.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the fragment's references into the view tree. Any
        // fragment code that reads these fields after unbind must expect null.
        target.toolbarRL = null;
        target.toolbarTitleTv = null;
        target.refreshLayout = null;
        target.coordinatorLayout = null;
        target.loginBtn = null;
        target.userInfoLL = null;
        target.backIv = null;
        target.settingRL = null;
        target.settingTagIv = null;
        target.iconIv = null;
        target.userSermonTagLL = null;
        target.userSermonTagIv = null;
        target.nameTv = null;
        target.idTv = null;
        target.signTv = null;
        target.fansCountTv = null;
        target.followerCountTv = null;
        target.userFollowerStatusTv = null;
        target.supportTv = null;
        target.fansInfoRl = null;
        target.userSexIv = null;
        target.fansLL = null;
        target.followingLL = null;
        target.localInfoLL = null;
        target.fansTagIv = null;
        target.appBarLayout = null;
        target.hoverLL = null;
        target.mainTL = null;
        target.mainTLRL = null;
        target.mainVp = null;

        // Each listener captures the fragment, so it is removed from its view before the view
        // reference is dropped. This means a retained view can no longer reach the fragment. All
        // seven click views must be non-null here, which holds because the constructor either
        // assigned them or threw.
        loginBtnClickView.setOnClickListener(null);
        loginBtnClickView = null;
        backIvClickView.setOnClickListener(null);
        backIvClickView = null;
        settingRLClickView.setOnClickListener(null);
        settingRLClickView = null;
        supportTvClickView.setOnClickListener(null);
        supportTvClickView = null;
        recentlyPlayedTvClickView.setOnClickListener(null);
        recentlyPlayedTvClickView = null;
        myDownloadTvClickView.setOnClickListener(null);
        myDownloadTvClickView = null;
        songsheetTvClickView.setOnClickListener(null);
        songsheetTvClickView = null;
    }
}
