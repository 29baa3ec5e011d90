/*
 * Shows a profile header (the logged-in user, another user, or a logged-out login prompt) above a
 * tabbed ViewPager, and keeps it in step with the session and the server. updateUserInfo() reads
 * the session, uid and isFromUserActivity to choose what to draw and which server queries to
 * start. Server callbacks and the public setters store their data in fields and then call
 * updateTopUserInfoUI(). That method rebuilds visibility, text and click handlers, and builds the
 * pager adapter when adapter is null. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, drives the fans and settings badges. Pull-to-refresh and onRefresh()
 * expand the app bar and pass the refresh to the visible child page.
 */
package com.velvivex.foge.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.danikula.videocache.manager.HttpProxyManager;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.StringUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.base.utils.UrlUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.service.MessageCenterService;
import com.velvivex.foge.ui.BaseActivity;
import com.velvivex.foge.ui.DownloadSongActivity;
import com.velvivex.foge.ui.FansListActivity;
import com.velvivex.foge.ui.FollowingListActivity;
import com.velvivex.foge.ui.LoginActivity;
import com.velvivex.foge.ui.RecentPlayActivity;
import com.velvivex.foge.ui.SettingsActivity;
import com.velvivex.foge.ui.SongSheetListActivity;
import com.velvivex.foge.ui.SupportOfferActivity;
import com.velvivex.foge.ui.UserInfoActivity;
import com.velvivex.foge.ui.adapter.MainMyFragmentAdapter;
import com.velvivex.foge.ui.view.CustomTabLayout;
import com.velvivex.foge.utils.LoginUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainMyPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainMyPagerFragment extends HomeTabBaseFragment implements View.OnClickListener {

    /**
     * Argument keys read back in onActivityCreated; the one-argument newInstance never sets
     * PARAM_FROM_USER_ACTIVITY, so getBoolean returns false for it.
     */
    private static final String PARAM_UID = "PARAM_UID";
    private static final String PARAM_FROM_USER_ACTIVITY = "PARAM_FROM_USER_ACTIVITY";

    /**
     * Profile being shown; when empty, updateUserInfo() treats it as undecided and, on the home
     * tab with a session, replaces it with the session's own uid.
     */
    private String uid;
    /**
     * True when hosted from another user's page: it shows the back button, keeps the login button
     * hidden when logged out, and changes which branch updateUserInfo() takes.
     */
    private boolean isFromUserActivity;

    /**
     * User whose data is on screen; null makes updateTopUserInfoUI() draw the logged-out layout
     * instead of a profile.
     */
    private KUser currentUser;
    /**
     * Last follow relation returned by the server; only the other-user branch of
     * updateTopUserInfoUI() reads it, and it stays null for logged-out viewers.
     */
    private RespBody.QueryRelationShip relationShip;
    /**
     * Fans badge state, written by the broadcast receiver through setShowFansTag and shown only on
     * one's own profile.
     */
    private boolean isShowFansTag;
    // 上传讲道记录的数量
    private int userTopicCount;
    // 是否显示上传记录为空的提示
    private boolean isShowEmptyTip;

    @BindView(R.id.coordinator_layout) CoordinatorLayout coordinatorLayout;
    // 用户信息(旧版）
    @BindView(R.id.user_info_ll) LinearLayout userInfoLL;
    @BindView(R.id.user_id_tv) TextView idTv;
    @BindView(R.id.user_name_tv) TextView nameTv;
    @BindView(R.id.user_sign_tv) TextView signTv;
    @BindView(R.id.user_sex_iv) ImageView userSexIv;
    @BindView(R.id.user_fans_count_tv) TextView fansCountTv;
    @BindView(R.id.user_follower_count_tv) TextView followerCountTv;
    // 关注人
    @BindView(R.id.user_follower_status_tv) TextView userFollowerStatusTv;
    // 用户头像
    @BindView(R.id.user_icon_iv) ImageView iconIv;

    // 讲道经文
    @BindView(R.id.user_sermon_tag_ll) LinearLayout userSermonTagLL;
    @BindView(R.id.user_sermon_tag_iv) ImageView userSermonTagIv;

    // 本地数据(新版）
    @BindView(R.id.local_info_ll) LinearLayout localInfoLL;

    @BindView(R.id.support_tv) TextView supportTv;

    // 登录按钮（登录页面提示）
    @BindView(R.id.login_btn) Button loginBtn;

    // 设置
    @BindView(R.id.setting_rl) RelativeLayout settingRL;
    /**
     * Badge set visible by the broadcast receiver when the stored session reports pending notices.
     */
    @BindView(R.id.setting_tag_iv) ImageView settingTagIv;
    /**
     * Fans badge; updateTopUserInfoUI() shows it only for one's own profile while isShowFansTag is
     * true, and hides it with GONE otherwise.
     */
    @BindView(R.id.fans_tag_iv) ImageView fansTagIv;
    @BindView(R.id.fans_info_rl) RelativeLayout fansInfoRl;

    // 头部信息
    @BindView(R.id.appbar_layout) AppBarLayout appBarLayout;
    @BindView(R.id.toolbar_rl) RelativeLayout toolbarRL;
    @BindView(R.id.back_iv) ImageView backIv; // 返回按钮
    @BindView(R.id.toolbar_title_tv) TextView toolbarTitleTv; // 标题
    @BindView(R.id.following_ll) LinearLayout followingLL; // 关注人
    @BindView(R.id.fans_ll) LinearLayout fansLL; // 粉丝

    @BindView(R.id.main_tl) CustomTabLayout mainTL; // tab layout
    @BindView(R.id.main_tl_rl) RelativeLayout mainTLRL; // tab layout Container
    @BindView(R.id.main_my_vp) ViewPager mainVp;// view page
    @BindView(R.id.refresh_layout) SmartRefreshLayout refreshLayout;// refresh layout

    // for hide move
    @BindView(R.id.hover_ll) LinearLayout hoverLL;

    // top info height
    private int topHeight;

    /**
     * Pager adapter; setting it to null makes the next updateTopUserInfoUI() run build a fresh
     * one, which is how uid and auth changes reach the pages.
     */
    private MainMyFragmentAdapter adapter;

    public MainMyPagerFragment() {
        // Required empty public constructor
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_my_pager;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static MainMyPagerFragment newInstance(String uid, boolean isFromUserActivity) {
        MainMyPagerFragment fragment = new MainMyPagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        args.putBoolean(PARAM_FROM_USER_ACTIVITY, isFromUserActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory, with isFromUserActivity left at its default of false.
     */
    public static MainMyPagerFragment newInstance(String uid) {
        MainMyPagerFragment fragment = new MainMyPagerFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reacts only to the local ACTION_COMMON_NOTIFY broadcast and ignores any other action or an
     * intent without an action.
     */
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            String action = intent.getAction();
            switch (action) {
                case "ACTION_COMMON_NOTIFY":
                    // 粉丝数
                    boolean isHasFans = false;
                    // A missing extra counts as 0; for example PARAM_AMOUNT_FANS=3 shows the fans
                    // badge, while 0 or no extra hides it.
                    int amountFans = intent.getIntExtra("PARAM_AMOUNT_FANS", 0);
                    if (amountFans > 0) {
                        isHasFans = true;
                    }
                    setShowFansTag(isHasFans);
                    // 设置
                    boolean isHasSettingMsg = false;
                    // The settings badge comes from the stored session rather than the broadcast,
                    // so it stays hidden when no one is logged in.
                    KUser user = SessionUtil.getSession(context);
                    if (user != null && user.isShowNotify(context)) {
                        isHasSettingMsg = true;
                    }
                    // INVISIBLE keeps the badge's space in the layout, whereas the fans badge uses
                    // GONE.
                    settingTagIv.setVisibility(isHasSettingMsg ? View.VISIBLE : View.INVISIBLE);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 消息通知
        IntentFilter filter = new IntentFilter();
        // Registered here and unregistered in onDestroy, so badges keep updating while the
        // fragment exists, even when it is not the visible page; without an attached activity no
        // receiver is registered.
        filter.addAction("ACTION_COMMON_NOTIFY");
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, filter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through one of
        // the newInstance factories.
        uid = getArguments().getString(PARAM_UID);
        isFromUserActivity = getArguments().getBoolean(PARAM_FROM_USER_ACTIVITY);
        // 是否是自己，设置滚动高度
        KUser session = SessionUtil.getSession(getActivity());
        // One's own profile gets a 250dp collapse threshold and others get 150dp; the own-profile
        // test needs both uids non-empty and equal.
        if (session != null && !TextUtils.isEmpty(session.getUid()) && !TextUtils.isEmpty(uid) && uid.equals(session.getUid())) {
            topHeight = DisplayUtil.dp2px(getActivity(), 250);
        }else {
            topHeight = DisplayUtil.dp2px(getActivity(), 150);
        }
        // 标题栏状态变化
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtil.d("verticalOffset :" + verticalOffset + "   topHeight:" + topHeight);
                // verticalOffset is 0 when expanded and grows more negative as the header
                // collapses; with topHeight 500px (250dp at density 2), -520 shows the title and
                // -100 hides it. The visibility checks skip redundant setVisibility calls.
                if (verticalOffset <= -topHeight && toolbarTitleTv.getVisibility() != View.VISIBLE) {
                    toolbarTitleTv.setVisibility(View.VISIBLE);
                }else if (verticalOffset > -topHeight  && toolbarTitleTv.getVisibility() == View.VISIBLE) {
                    toolbarTitleTv.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 初始化
        updateUserInfo();
        // 刷新动作
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets the app bar offset to 0 first, so the header is fully expanded while the
                // page refreshes.
                if (refreshLayout != null) {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = params.getBehavior();
                    if (behavior instanceof AppBarLayout.Behavior) {
                        AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior)behavior;
                        int topAndBottomOffset = appBarBehavior.getTopAndBottomOffset();
                        if (topAndBottomOffset != 0) {
                            appBarBehavior.setTopAndBottomOffset(0);
                        }
                    }

                    if (mainVp != null) {
                        // Finds the visible page by the tag FragmentPagerAdapter gives its
                        // fragments, "android:switcher:<pager id>:<position>"; a different tag
                        // scheme would make this lookup return null.
                        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_my_vp + ":" + mainVp.getCurrentItem());
                        if (fragment != null && fragment instanceof RefreshBaseFragment) {
                            ((RefreshBaseFragment)fragment).onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                                @Override
                                public void onFinish() {
                                    refreshLayout.finishRefresh();
                                }
                            });
                            // Returning here leaves the spinner running until the child page
                            // reports onFinish, which calls finishRefresh.
                            return;
                        }
                    }
                }
                // No refreshable child page was found, so the refresh ends at once.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posted to the main looper so the update and notice refresh run after this visibility
            // callback has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateUserInfo();
                    // 消息通知
                    MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the visible-page refresh on resume, but only while this fragment is the page the
        // user sees, so returning from another screen updates the header and notices.
        if (getUserVisibleHint()) {
            updateUserInfo();
            MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Expands the app bar, then starts the refresh animation; autoRefresh fires the listener set
     * in onActivityCreated, and that listener refreshes the child page.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior)behavior;
                int topAndBottomOffset = appBarBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBarBehavior.setTopAndBottomOffset(0);
                }
            }
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Also handles fans_ll and following_ll, which updateTopUserInfoUI() wires with
     * setOnClickListener(this); those two open lists for the current uid.
     */
    @Override
    @OnClick({R.id.back_iv, R.id.main_my_download_tv, R.id.main_recently_played_tv, R.id.main_songsheet_tv, R.id.support_tv, R.id.login_btn, R.id.setting_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv: // 返回
                // Closes the host activity; the back button is only visible when
                // isFromUserActivity is true.
                getActivity().finish();
                break;

            case R.id.main_my_download_tv:
                BaseActivity.open(getActivity(), DownloadSongActivity.class);
                break;

            case R.id.main_recently_played_tv:
                BaseActivity.open(getActivity(), RecentPlayActivity.class);
                break;

            case R.id.main_songsheet_tv:
                // The song-sheet list requires a logged-in session; otherwise the click returns
                // without opening anything.
                if (SessionUtil.isLogin(getActivity(), true) == false) {
                    return;
                }
                SongSheetListActivity.open(getActivity());
                break;

            case R.id.support_tv:
                SupportOfferActivity.open(getActivity());
                break;

            case R.id.login_btn:
                LoginActivity.openAndLogin(getActivity());
                break;

            case R.id.setting_rl: // 设置
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;

            case R.id.fans_ll: // 粉丝
                FansListActivity.open(getActivity(), uid);
                break;

            case R.id.following_ll: // 关注
                FollowingListActivity.open(getActivity(), uid);
                break;
        }
    }

    /**
     * Set at the start of downloadSermonBanzou; any later call returns immediately while it is
     * true.
     */
    boolean isDownloading = false;
    /**
     * Downloads the file from FileUtil.getSermonRecordBanZouFile only when that file does not
     * exist yet. The URL is looked up by key, passed through UrlUtil and the HttpProxyManager
     * proxy, and then streamed to disk.
     */
    private void downloadSermonBanzou() {
        if (isDownloading) return;
        isDownloading = true;
        // 判断是否本地存在
        final File sermonRecordBanzou = FileUtil.getSermonRecordBanZouFile(getActivity());
        if (sermonRecordBanzou != null && !sermonRecordBanzou.exists()) {
            // 起下载
            String url = UrlManager.get().getUrlByKey("postor_pastor_banzou");
            // No URL is configured for the key, so no download starts and the flag is released.
            if (TextUtils.isEmpty(url)) {
                isDownloading = false;
                return;
            }
            // 下载地址
            String addNoEncriptParam =UrlUtil.addNoEncriptParam(url);
            String proxyUrl = HttpProxyManager.get().getProxyUrl(addNoEncriptParam);
            // Subscribes and observes on Schedulers.io(), so onNext writes the file off the main
            // thread; the subscription goes into mSubscriptions with the others.
            Subscription subscription = NetClient.getDownloadApi(null).downloadContent(proxyUrl)
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Response<ResponseBody>>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            isDownloading = false;
                        }

                        @Override
                        public void onNext(Response<ResponseBody> responseBodyResponse) {
                            try {
                                if (responseBodyResponse.isSuccessful()) {
                                    // A failed write deletes the partial file, so the exists()
                                    // check lets the next call try the download again.
                                    if (!writeResponseBodyToDisk(sermonRecordBanzou, responseBodyResponse.body())) {
                                        sermonRecordBanzou.delete();
                                    }
                                }
                            }catch (Exception e){}
                            // Cleared after any response, whatever its HTTP status or write
                            // outcome, so a later call can start a new attempt.
                            isDownloading = false;
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Copies the body stream into the file in 4096-byte chunks and returns true on success. An
     * IOException while reading, writing or closing returns false, and a false returned from the
     * finally block replaces an earlier true.
     */
    private static boolean writeResponseBodyToDisk(File sermonRecordBanzou, ResponseBody body) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(sermonRecordBanzou);
            while (true) {
                int read = inputStream.read(fileReader);
                // read returns -1 at end of stream; each pass writes only the bytes actually read,
                // for example 1200 on a short final chunk.
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            LogUtil.exception(e);
            return false;
        } finally {
            // Both streams are closed even after a failure; a close error is logged and turns the
            // result into false.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtil.exception(e);
                return false;
            }
        }
    }

    /**
     * Chooses what the header shows from the session, uid and isFromUserActivity. Logged out on
     * the home tab gives the login layout; an empty uid with a session adopts the session uid; a
     * uid equal to the session's shows cached data and then reloads it; any other case queries
     * that user, plus the relation when logged in.
     */
    private void updateUserInfo() {
        KUser session = SessionUtil.getSession(getActivity());
        // 未登录 ，游客
        if (session == null && !isFromUserActivity) {
            // Logged out on the home tab: the null user switches the header to the login prompt
            // with no server call.
            updateUserInfo(null, isFromUserActivity);
            return;
        }
        // 用户未定
        if (TextUtils.isEmpty(uid)) {
            // 未登录,登录页
            if (session == null) {
                // Reached only when isFromUserActivity is true, since the home-tab logged-out case
                // returned above.
                updateUserInfo(null, isFromUserActivity);
            }
            // 已登录，自己的页面
            else if (session != null && !isFromUserActivity) {
                // Clearing adapter makes the redraw below build the pager for the session's own
                // uid.
                adapter = null;
                uid = session.getUid();
                updateUserInfo(session, isFromUserActivity);
                // 自己的高度
                if (getActivity() != null) {
                    // Own profile uses the taller 250dp collapse threshold, matching the value
                    // chosen in onActivityCreated.
                    topHeight = DisplayUtil.dp2px(getActivity(), 250);
                }
            }
        }
        // 查看自己，他人页
        else {
            // 已登录，自己的页面
            if (session != null && !TextUtils.isEmpty(session.getUid()) && uid.equals(session.getUid())) {
                // Draws the session copy at once; queryUserInfoFromServer's onNext later replaces
                // it with the server's version.
                updateUserInfo(session, isFromUserActivity);
                queryUserInfoFromServer();
            }
            // 已登录，其他页面
            else if (session != null && !TextUtils.isEmpty(session.getUid()) && !uid.equals(session.getUid()) && !isFromUserActivity) {
                // Home tab showing another uid while logged in: the session user is drawn first,
                // then the server reply for uid replaces currentUser.
                updateUserInfo(session, isFromUserActivity);
                queryUserInfoFromServer();
            }
            // 其他页面，查询用户信息和关注关系
            else {
                // Reached when logged out, or from a user page showing another uid; the header
                // keeps its previous state until the server answers.
                queryUserInfoFromServer();
                // 是否关注
                queryRelationShipFromServer();
            }
        }
    }

    // 减少上传记录数量
    public void subUserTopicCount() {
        // Never goes below zero, and the header is redrawn only when the count actually drops.
        if (userTopicCount > 0) {
            userTopicCount--;
            updateTopUserInfoUI();
        }
    }

    // 是否显示为空的提示
    public void setShowEmptyTip(boolean isShow) {
        isShowEmptyTip = isShow;
        updateTopUserInfoUI();
    }

    // 上传数量
    public void setUserTopicCount(int userTopicCount) {
        this.userTopicCount = userTopicCount;
        updateTopUserInfoUI();
    }

    // 更新用户信息
    public void updateUserInfo(KUser user, boolean isFromUserActivity) {
        // Shared entry for showing a user: updateUserInfo() and the user-info reply both store the
        // user and flag here and then redraw.
        currentUser = user;
        this.isFromUserActivity = isFromUserActivity;
        updateTopUserInfoUI();
    }

    // 更新关注关系
    public void updateRelationShip(RespBody.QueryRelationShip relationShip) {
        // Called from the relation query's onNext; storing and redrawing updates the follow button
        // label and its click action.
        this.relationShip = relationShip;
        updateTopUserInfoUI();
    }

    public void setShowFansTag(boolean isShowFansTag) {
        // Redraws only on a change, so repeated broadcasts with the same fan state cost nothing.
        if (this.isShowFansTag != isShowFansTag) {
            this.isShowFansTag = isShowFansTag;
            updateTopUserInfoUI();
        }
    }

    // 更新UI
    public void updateTopUserInfoUI() {
        // 登录用户
        if (currentUser != null) {
            // 自己
            KUser session = SessionUtil.getSession(getActivity());
            // Own profile when the session uid is non-empty and equals currentUser's uid; only
            // then do the settings row, fans badge and local data area appear.
            if (session != null && !TextUtils.isEmpty(session.getUid()) && session.getUid().equals(currentUser.getUid())) {
                settingRL.setVisibility(View.VISIBLE);
                userFollowerStatusTv.setVisibility(View.GONE);
                localInfoLL.setVisibility(View.VISIBLE);

                fansTagIv.setVisibility(isShowFansTag ? View.VISIBLE : View.GONE);
                fansInfoRl.setVisibility(View.VISIBLE);


                // 是否刷新当前用户的牧师认证信息
                if (session.isAuth() != currentUser.isAuth()) {
                    session.setAuth(currentUser.getAuth());
                    session.setIcon(currentUser.getIcon());
                    // 保存用户
                    SessionUtil.save(getActivity(), session);

                    adapter = null;
                }

                try {
                    // 上次牧师认证时间有变化时，保存并刷新通知
                    if (!TextUtils.isEmpty(currentUser.getLast_pastor_auth_ts()) && !currentUser.getLast_pastor_auth_ts().equals(session.getLast_pastor_auth_ts())) {
                        session.setLast_pastor_auth_ts(currentUser.getLast_pastor_auth_ts());
                        SessionUtil.save(getActivity(), session);
                        // 发送通知刷新
                        MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
                    }
                }catch (Exception e){}
                // 如果是牧师，下载讲道伴奏
                if (session.isAuth()) {
                    // Called on every redraw for an authorized user; downloadSermonBanzou returns
                    // early when its flag is set, and starts a request only when the file is
                    // missing.
                    downloadSermonBanzou();
                }
            }
            // 他人
            else {
                settingRL.setVisibility(View.GONE);
                fansTagIv.setVisibility(View.GONE);
                userFollowerStatusTv.setVisibility(View.VISIBLE);
                fansInfoRl.setVisibility(View.VISIBLE);
                localInfoLL.setVisibility(View.GONE);


                // Label choice: following in both directions gives the mutual label, following
                // only gives the followed label, anything else gives the follow prompt. The click
                // passes the current following state, so a click unfollows when the viewer already
                // follows.
                if (relationShip != null) {
                    if (relationShip.getResult().getSource().isFollowing() && relationShip.getResult().getSource().isFollowed_by()) {
                        userFollowerStatusTv.setText("相互关注");
                    }
                    else if (relationShip.getResult().getSource().isFollowing()) {
                        userFollowerStatusTv.setText("已关注");
                    }
                    else {
                        userFollowerStatusTv.setText("关注");
                    }
                    userFollowerStatusTv.setVisibility(View.VISIBLE);
                    // 关注
                    userFollowerStatusTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFollow(relationShip.getResult().getSource().isFollowing());
                        }
                    });
                }
                else if (session == null) {
                    userFollowerStatusTv.setText("关注");
                    userFollowerStatusTv.setVisibility(View.VISIBLE);
                    // 关注
                    userFollowerStatusTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFollow(false);
                        }
                    });
                }
                else {
                    // Logged in but the relation has not arrived yet, so the button stays hidden
                    // until updateRelationShip redraws.
                    userFollowerStatusTv.setVisibility(View.GONE);
                }
            }
            userInfoLL.setVisibility(View.VISIBLE);
            iconIv.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.GONE);
            nameTv.setText(currentUser.getNickname());
            idTv.setText("ID : " + currentUser.getUserid());
            signTv.setText("签名 : " + currentUser.getSignature());
            // Gender "1" selects the boy image and any other value selects the girl image;
            // getGender() must not be null.
            userSexIv.setImageResource(currentUser.getGender().equals("1")? R.drawable.zone_image_boy : R.drawable.zone_image_girl);
            fansCountTv.setText(StringUtil.parseNum(currentUser.getFans_count()));
            followerCountTv.setText(StringUtil.parseNum(currentUser.getFollow_count()));
            // The back button appears only on a user page, where the click handler finishes the
            // host activity.
            backIv.setVisibility(isFromUserActivity ? View.VISIBLE : View.GONE);
            toolbarTitleTv.setText(currentUser.getNickname());
            // 头像
            GlideApp.with(getActivity()).load(currentUser.getFace()).apply(GlideUtil.defaultRequestOption()).into(iconIv);

            // 讲道经文
            if (currentUser.isAuth()) {
                // Authorized users also show the tag image loaded from getIcon(), center-cropped.
                userSermonTagLL.setVisibility(View.VISIBLE);

                GlideApp.with(getActivity())
                        .load(currentUser.getIcon())
                        .apply(new RequestOptions().centerCrop())
                        .into(userSermonTagIv);
            }
            else {
                userSermonTagLL.setVisibility(View.GONE);
            }

            // Both rows go to this fragment's onClick(View), which opens the fans or following
            // list for the current uid.
            fansLL.setOnClickListener(this);
            followingLL.setOnClickListener(this);


            // 用户信息
            userInfoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserInfoClick(currentUser);
                }
            });

            // 用户头像
            iconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUserInfoClick(currentUser);
                }
            });
            if (hoverLL != null) {
                hoverLL.setVisibility(View.VISIBLE);
            }
            // The pager is built only when adapter is null, that is, on first draw or after a uid
            // or auth change. The settings row's visibility, set above, tells the adapter whether
            // this is one's own profile.
            if (adapter == null) {
                // adapter
                adapter = new MainMyFragmentAdapter(getChildFragmentManager(), uid, currentUser.isAuth(), settingRL.getVisibility() == View.VISIBLE);
                mainVp.setAdapter(adapter);
                // With fewer than 2 pages the tab strip is hidden; for example, a single page
                // shows its content with no tabs above it.
                if (adapter.getCount() < 2) {
                    mainTLRL.setVisibility(View.GONE);
                }
                else {
                    mainTLRL.setVisibility(View.VISIBLE);
                }
                mainTL.setupWithViewPager(mainVp);
                adapter.notifyDataSetChanged();
            }
            else if(mainVp != null) {
                // The adapter already exists, so only the visible child page is told to reload its
                // data.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_my_vp + ":" + mainVp.getCurrentItem());
                if (fragment != null && fragment instanceof RefreshBaseFragment) {
                    ((RefreshBaseFragment)fragment).onRefresh();
                }
            }
        }
        // 未登录用户
        else {
            // Logged-out layout: profile, follow, fans, local data and settings areas are all
            // hidden.
            userInfoLL.setVisibility(View.GONE);
            iconIv.setVisibility(View.GONE);
            userFollowerStatusTv.setVisibility(View.GONE);
            fansInfoRl.setVisibility(View.GONE);
            localInfoLL.setVisibility(View.GONE);
            settingRL.setVisibility(View.GONE);
            if (hoverLL != null) {
                hoverLL.setVisibility(View.GONE);
            }

            // On a user page the login button and back button keep their previous state; the home
            // tab shows login and hides back.
            if (!isFromUserActivity) {
                loginBtn.setVisibility(View.VISIBLE);
                backIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing a follow asks for confirmation first; adding one is sent at once.
     */
    private void onFollow(boolean isFollow) {
        if (isFollow) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("确认取消关注？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendFollowToServer(isFollow);
                        }
                    }).setNegativeButton("关闭", null)
                    .create().show();
        }else {
            sendFollowToServer(isFollow);
        }
    }

    private void onUserInfoClick(KUser user) {
        if (getActivity() == null || user == null) return;
        UserInfoActivity.open(getActivity(), user);
    }

    // 服务链接
    public void sendFollowToServer(final boolean isFollow) {
        // The login check runs before any request; isFollow true picks the remove-follow URL key
        // and false picks the add-follow key.
        if (!LoginUtil.isLogin(getActivity(), true)) return;
        String urlByKey = UrlManager.get().getUrlByKey(isFollow? "user_followdel" : "user_follownew");
        if (TextUtils.isEmpty(urlByKey)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser session = SessionUtil.getSession(getActivity());
        // The request targets uid, the profile on screen, and signs it with the session fetched
        // after the login check.
        Subscription subscription = NetClient.getApi().followAndUnFollowUser(urlByKey, uid, session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The reply can arrive after the fragment is detached; then nothing is
                        // shown.
                        if (getActivity() == null) return;
                        if (throwable != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(throwable);
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        if (getActivity() == null) return;
                        if (BaseResp.isSuccess(getActivity(), baseResp)) {
                            // On success both the user info and the relation are reloaded, so fan
                            // counts and the button label come from the server instead of being
                            // adjusted locally.
                            queryUserInfoFromServer();
                            // 是否关注
                            queryRelationShipFromServer();
                            ToastUtil.toast(getActivity(), (isFollow? "取消" : "") + "关注成功");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    // 查询用户信息
    // 服务链接
    private void queryUserInfoFromServer() {
        // An empty uid gives nothing to query, so the header keeps whatever it shows.
        if (TextUtils.isEmpty(uid)) return;
        String urlByKey = UrlManager.get().getUrlByKey("user_userinfo");
        if (TextUtils.isEmpty(urlByKey)) {
            return;
        }
        KUser session = SessionUtil.getSession(getActivity());
        // 未登录时不带签名
        String sig = session != null ? session.getSig() : null;
        // The request runs on a new thread and its result comes back on the main thread; a
        // successful reply goes through updateUserInfo(user, flag), keeping the current
        // isFromUserActivity.
        Subscription subscription = NetClient.getApi().queryUser(urlByKey, uid, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(throwable);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryUser info) {
                        if (info != null && info.isSuccess(getActivity()) && info.getResult() != null) {
                            updateUserInfo(info.getResult(), isFromUserActivity);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * The relation needs a logged-in session; logged-out viewers return here and relationShip
     * stays null.
     */
    private void queryRelationShipFromServer() {
        KUser session = SessionUtil.getSession(getActivity());
        if (session == null) return;
        String urlByKey = UrlManager.get().getUrlByKey("user_relationship");
        if (TextUtils.isEmpty(urlByKey)) {
            return;
        }
        // Same threading as the user query; only a successful reply with a non-null result
        // replaces relationShip and redraws.
        Subscription subscription = NetClient.getApi().queryRelationShip(urlByKey, uid, session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryRelationShip>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (throwable != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(throwable);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryRelationShip info) {
                        if (info != null && info.isSuccess(getActivity()) && info.getResult() != null) {
                            updateRelationShip(info);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate; an attached activity is needed to reach
        // LocalBroadcastManager.
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();
    }

    public interface OnFragmentInteractionListener {
    }
}
