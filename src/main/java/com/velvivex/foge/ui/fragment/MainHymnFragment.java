/*
 * Shows the home hymn tab: a tab strip tied to a ViewPager of per-category song pages, an optional
 * event banner, and a now-playing button. Categories are first shown from a local cache and then
 * fetched from the network; a fetch with a non-empty list replaces hotAlbums, rewrites the cache
 * and pushes the new list into the pager adapter. Tab selection, tab reselection, pull-to-refresh
 * and the fragment's own onRefresh all lead to the visible page being refreshed, and that page's
 * completion callbacks clear "new" counts and end the refresh spinner. A local broadcast with a
 * friend-topic count and a session check in onResume decide when the pager is rebuilt. The audio
 * player listener keeps the now-playing button's animation in step with playback.
 */
package com.velvivex.foge.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KEvent;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongClass;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.CacheUtil;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.base.widget.xtablayout.XTabLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.service.OnAudioPlayerListener;
import com.velvivex.foge.ui.AudioPlayerActivity;
import com.velvivex.foge.ui.BaseActivity;
import com.velvivex.foge.ui.DownloadSongActivity;
import com.velvivex.foge.ui.RecentPlayActivity;
import com.velvivex.foge.ui.SearchSongActivity;
import com.velvivex.foge.ui.adapter.MainHymnFragmentAdapter;
import com.velvivex.foge.ui.view.CustomTabLayout;
import com.velvivex.foge.utils.SchemeUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainHymnFragment extends HomeTabBaseFragment implements View.OnClickListener, OnAudioPlayerListener {
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.toolbar_current_btn)
    ImageButton currentBtn;
    /**
     * Set straight from the cache in loadCategoryFromCache, so it can be null. setHotAlbums
     * replaces it only with a non-empty network result. The same object is written back to the
     * cache when a category's new count is cleared.
     */
    RespBody.SongClassResp hotAlbums;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.main_sing_vp)
    ViewPager mainVp;
    /**
     * Created by the first initPageAdapter call; later calls change it only when changeTab is
     * true.
     */
    private MainHymnFragmentAdapter adapter;

    @BindView(R.id.ad_banner)
    ImageView bannerIv;

    /**
     * Session user seen at the last onActivityCreated or onResume; onResume compares it with the
     * current session to detect a login, a logout or an account switch.
     */
    KUser user;

    /**
     * Last friend-topic count received by broadcast; set back to 0 when page 0 finishes refreshing
     * while a user is logged in.
     */
    int friendTopicAmount = 0;
    /**
     * Receives the local "ACTION_COMMON_NOTIFY" broadcast. The initPageAdapter call uses changeTab
     * false, so once the adapter exists it only resets the tab mode.
     */
    private BroadcastReceiver notifyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "ACTION_COMMON_NOTIFY":
                        int count = intent.getIntExtra("PARAM_AMOUNT_FRIEND_TOPIC", 0);
                        if (count != friendTopicAmount && hotAlbums != null && hotAlbums.getResult() != null) {
                            initPageAdapter(hotAlbums.getResult(), false, false);
                        }
                        // The count is stored whether or not a rebuild ran, so two broadcasts
                        // carrying 3 and then 3 lead to at most one initPageAdapter call.
                        friendTopicAmount = count;
                        break;
                }
            }
        }
    };

    /**
     * Handed to the adapter and called with the position of a page that finished refreshing. If
     * that category had a positive new count, the count is zeroed and the cache rewritten so the
     * cleared count is still cleared on the next cache load.
     */
    private MainHymnSongItemFragment.OnRefreshListener onRefreshListener = new MainHymnSongItemFragment.OnRefreshListener() {
        @Override
        public void onFinish(int pos) {
            // Guards against a position beyond the current category list.
            if (hotAlbums.getResult().size() > pos) {
                KSongClass category = hotAlbums.getResult().get(pos);
                if (category.getNewcount() > 0) {
                    category.setNewcount(0);
                    CacheUtil.putCache(getActivity(), hotAlbums, "CACHE_RECOMAND_ALBUM_CATEGORY");
                    initPageAdapter(hotAlbums.getResult(), false, false);
                }
            }
            // Ends the pull-to-refresh animation after a 100 ms delay, whether or not a count was
            // cleared.
            refreshLayout.finishRefresh(100);
        }
    };

    /**
     * True until the end of the first onResume; it lets that first resume build the pager even
     * when the user has not changed.
     */
    boolean isFirstTime = true;

    public static MainHymnFragment newInstance() {
        MainHymnFragment fragment = new MainHymnFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MainHymnFragment() {
        // Required empty public constructor
    }

    /**
     * The receiver is registered here and unregistered in onDestroy, so it listens from create to
     * destroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_COMMON_NOTIFY");
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notifyBroadcastReceiver, filter);
        }
    }

    //define what happen when the fragment is created.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters: cached categories are shown first so tabs appear at once, then the
        // network request may replace them, then the banner is loaded. Listeners are attached
        // after the views are bound.
        super.onActivityCreated(savedInstanceState);
        //Check out if the internet is not working or not.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }

        user = SessionUtil.getSession(getContext());
        //Load song categories from cache, put them in current page.
        loadCategoryFromCache();
        //Get song catalogs
        loadAlbumCategroy();
        //Load any advertisements, put it in current page.
        loadEvents();
        //every time a tab is selected, refresh current page.
        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                refreshCurrentTab();
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                //scroll to top in current page.
                scrollToTopAndRefresh();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshCurrentTab();
            }
        });

        // Also added in onResume and removed in onPause.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }


    /**
     * 刷新指定位置的页面
     */
    private void refreshCurrentTab(int pos) {
        if (adapter == null) return;
        MainHymnSongItemFragment page = adapter.getFragmentAt(pos);
        LogUtil.e("refreshCurrentTab: page=" + (page == null ? "null" : page.toString()));
        // If the adapter returns no page for pos, nothing is refreshed.
        if (page != null) {
            page.onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                @Override
                public void onFinish() {
                    if (user != null && pos == 0) {
                        friendTopicAmount = 0;
                        initPageAdapter(
                                hotAlbums == null ? null : hotAlbums.getResult(),
                                false, false);
                        refreshLayout.finishRefresh(100);
                    }
                }
            });
        }
    }

    /**
     * Uses the ViewPager's current item; does nothing once mainVp is null, as it is after
     * unbinding.
     */
    private void refreshCurrentTab() {
        if (mainVp != null) {
            refreshCurrentTab(mainVp.getCurrentItem());
        }
    }

    /**
     * A null list becomes empty. More than five categories switch the tabs to scrollable mode, and
     * five or fewer to fixed mode; for example, six tabs scroll. The first call builds the adapter
     * with the session user and links it to the ViewPager and the tab strip. Later calls replace
     * categories and user only when changeTab is true. isInit is only logged. An exception thrown
     * inside is caught and the method returns.
     */
    private void initPageAdapter(List<KSongClass> categories, boolean changeTab, boolean isInit) {
        if (categories == null) categories = new ArrayList<>();
        LogUtil.d("MainHymnFragment initPageAdapter tabChanged=" + changeTab + ", needRefresh=" + isInit);
        try {
            if (categories.size() > 5) {
                mainTL.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                mainTL.setTabMode(TabLayout.MODE_FIXED);
            }
            KUser user = SessionUtil.getSession(getContext());
            if (adapter == null) {
                adapter = new MainHymnFragmentAdapter(getChildFragmentManager(), categories, user);
                adapter.setOnRefreshListener(onRefreshListener);
                //设置适配器
                mainVp.setAdapter(adapter);
                // Keeps up to four pages on each side of the current one alive instead of
                // recreating them.
                mainVp.setOffscreenPageLimit(4);
                //将TabLayout与ViewPager关联在一起
                mainTL.setupWithViewPager(mainVp);
                //registering listener
                mainTL.setOnTabSelectedListener(new XTabLayout.ViewPagerOnTabSelectedListener(mainVp));
            } else {
                if (changeTab) {
                    adapter.setCategories(categories);
                    adapter.setUser(user);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Event shown in the banner, or null when the banner is hidden; the banner click reads its
     * location.
     */
    KEvent currentEvent = null;

    /**
     * Only the first event is shown. The banner height keeps a 144:491 ratio to the screen width:
     * for a width of 1080 px, 144 * 1080 / 491.0 = 316.74, which is cast to 316 px.
     */
    private void initEventsView(RespBody.Events result) {
        if (result == null || result.getEvents() == null || result.getEvents().size() <= 0) {
            bannerIv.setVisibility(View.GONE);
            currentEvent = null;
        } else {
            ViewGroup.LayoutParams params = bannerIv.getLayoutParams();
            params.height = (int) (144 * DisplayUtil.getScreenWidth(getActivity()) / 491.0);
            bannerIv.setLayoutParams(params);
            bannerIv.setVisibility(View.VISIBLE);
            KEvent event = result.getEvents().get(0);
            currentEvent = event;
            Glide.with(getActivity()).load(event.getImg()).apply(GlideUtil.defaultRequestOption()).into(bannerIv);
        }
    }

    /**
     * The banner is hidden first and stays hidden unless a successful response arrives. Without a
     * configured URL the method returns quietly. The request runs on a new thread and the result
     * is delivered on the main thread. Errors are ignored.
     */
    private void loadEvents() {
        bannerIv.setVisibility(View.GONE);
        String restUrl = UrlManager.get().getUrlByKey("common_events");
        if (TextUtils.isEmpty(restUrl)) return;
        Subscription subscription = NetClient.getApi().getEvents(restUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.Events>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RespBody.Events result) {
                        // Drops the result if the fragment has lost its activity or the activity
                        // is finishing.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (BaseResp.isSuccess(getActivity(), result)) {
                                initEventsView(result);
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Returns false and keeps the old hotAlbums for a null response or an empty list, so an empty
     * reply does not wipe the tabs already shown.
     */
    boolean setHotAlbums(RespBody.SongClassResp result) {
        if (result == null) return false;
        ArrayList<KSongClass> categories = result.getResult();
        if (categories == null || categories.size() == 0) return false;
        hotAlbums = result;
        return true;
    }

    RespBody.SongClassResp getHotAlbums() {
        return hotAlbums;
    }

    /**
     * Runs from onActivityCreated and from every onResume. A missing URL shows a toast and stops.
     * A success with categories stores them, caches them and calls initPageAdapter with changeTab
     * true, so an existing adapter receives the new list.
     */
    private void loadAlbumCategroy() {
        //做信息请求
        String restUrl = UrlManager.get().getUrlByKey("songlist_get_classlist");
        if (TextUtils.isEmpty(restUrl)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        Subscription subscription = NetClient.getApi().ClassList(restUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongClassResp>() {
                    @Override
                    public void onError(Throwable e) {
                        // After detachment there is no activity to show a toast on.
                        if (getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SongClassResp result) {
                        Log.d("XXXX1", "Hotalbums=" + result.toString());
                        if (getActivity() == null) return;
                        Log.d("XXXX2", "Hotalbums=" + result.toString());
                        if (BaseResp.isSuccess(getActivity(), result)) {
                            boolean flag = setHotAlbums(result);
                            Log.d("XXXX4", "Hotalbums=" + result.toString() + ", setHotAlbums return " + flag);
                            if (flag) {
                                //存储到缓存中
                                Log.d("XXXX5", "Cache save ts=" + result.getTs());
                                CacheUtil.putCache(getActivity(), result, "CACHE_RECOMAND_ALBUM_CATEGORY");
                                initPageAdapter(result.getResult(), true, true);
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

        mSubscriptions.add(subscription);

    }

    //Load any cache data.
    public void loadCategoryFromCache() {
        hotAlbums = CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_ALBUM_CATEGORY", RespBody.SongClassResp.class);
        if (hotAlbums != null && hotAlbums.getResult() != null) {
            initPageAdapter(hotAlbums.getResult(), true, false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    /**
     * Reloads the banner, then expands the app bar and starts the refresh layout's animation. That
     * animation reaches refreshCurrentTab through the listener set in onActivityCreated.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        loadEvents();
        scrollToTopAndRefresh();
    }

    //当fragment重新回来后执行
    @Override
    public void onResume() {
        super.onResume();
        switchCurrentBtnAnim();
        AudioPlayer.getInstance().addOnPlayEventListener(this);

        //判断用户是否有变更
        KUser user = SessionUtil.getSession(getContext());
        boolean isUserChanage = false;
        if ((this.user == null && user != null) ||
                (user == null && this.user != null)) {
            isUserChanage = true;
        }
        if (!isUserChanage && user != null && this.user != null && this.user.getUid() != null) {
            if (!this.user.getUid().equals(user.getUid())) isUserChanage = true;
        }
        this.user = user;
        //用户变更后重新加载界面
        LogUtil.d("MainHymnFragment Resume");
        if (isUserChanage) {//调用加载静态数据
            initPageAdapter(hotAlbums != null ? hotAlbums.getResult() : null,
                    true, true);
        } else if (isFirstTime) {//调用加载静态数据
            initPageAdapter(hotAlbums != null ? hotAlbums.getResult() : null,
                    false, isFirstTime);
        }
        isFirstTime = false;
        loadAlbumCategroy();//请求网络获取新数据后加载

    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
    }

    /**
     * 切换当前播放歌曲动态图片
     */
    public void switchCurrentBtnAnim() {

        if (currentBtn == null) {
            return;
        }

        // 没有当前音乐时隐藏播放动态图
        if (AudioPlayer.getInstance().getCurrentMusic() == null) {
            currentBtn.setVisibility(View.GONE);
            return;
        }

        currentBtn.setVisibility(View.VISIBLE);
        //根据播放状态启动或停止动画
        boolean isPlaying = AudioPlayer.getInstance().isPlaying();

        //获取歌曲的动态图
        if (currentBtn.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animDraw = (AnimationDrawable) currentBtn.getDrawable();
            if (animDraw != null) {
                if (isPlaying) {
                    animDraw.start();
                } else {
                    animDraw.stop();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Matches the registration done in onCreate.
        if (getActivity() != null && notifyBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notifyBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick({R.id.toolbar_current_btn,
            R.id.ad_banner,
            R.id.main_my_download_tv, R.id.main_recently_played_tv, R.id.main_songsheet_tv, R.id.toolbar_search_tv
    })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_current_btn:
                AudioPlayerActivity.open(getActivity());
                break;
            case R.id.ad_banner://点击顶部广告图触发跳转
                // When no event is shown, currentEvent is null and the exception from this call is
                // caught, so the click does nothing.
                try {
                    SchemeUtil.parseScheme(getActivity(), currentEvent.getLocation());
                } catch (Exception e) {
                }
                break;
            case R.id.main_my_download_tv://点击我的下载触发跳转activity
                BaseActivity.open(getActivity(), DownloadSongActivity.class);
                break;
            case R.id.main_recently_played_tv://点击最近播放触发RecentPlayActivity
                BaseActivity.open(getActivity(), RecentPlayActivity.class);
                break;
            case R.id.main_songsheet_tv://我的歌单 没有点击跳转
                // Only the login check runs here; no screen is opened either way.
                if (!SessionUtil.isLogin(getActivity(), true)) {
                    return;
                }
                break;
            case R.id.toolbar_search_tv:
                SearchSongActivity.open(getActivity(), SearchSongActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Each of these three player callbacks re-syncs the now-playing button with the player.
     */
    @Override
    public void onAudioChange(KSong music) {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioStart() {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioPause() {
        switchCurrentBtnAnim();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_hymn;
    }

    /**
     * Buffering progress does not affect this screen.
     */
    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    /**
     * Resets the AppBarLayout behavior's offset to 0, which fully expands the app bar, and only
     * when the behavior is an AppBarLayout.Behavior. Then it triggers a refresh. Nothing happens
     * once refreshLayout is null after unbinding.
     */
    private void scrollToTopAndRefresh() {
        if (refreshLayout != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                }
            }
            refreshLayout.autoRefresh();
        }
    }

    public interface OnFragmentInteractionListener {
    }

}
