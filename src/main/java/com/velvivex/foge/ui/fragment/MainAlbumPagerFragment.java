/*
 * Builds the home album tab. It fetches the album category list from a URL looked up by key,
 * caches it, and turns it into ViewPager pages with a tab strip; when the network call fails or
 * the server reports failure, it shows the cached list instead. Pull-to-refresh and reselecting a
 * tab both go to the visible child page, which must be a RefreshBaseFragment; that page calls back
 * through OnRefreshEventListener so the spinner can close. The fragment also listens to the
 * AudioPlayer singleton to show, hide and animate the now-playing toolbar button, registering on
 * resume and unregistering on pause. Its click handler opens the download, recent-play,
 * song-sheet, player and search screens.
 */
package com.velvivex.foge.ui.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KAlbumCategory;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.CacheUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.base.widget.xtablayout.XTabLayout;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.service.OnAudioPlayerListener;
import com.velvivex.foge.ui.AlbumRecommendMoreActivity;
import com.velvivex.foge.ui.AudioPlayerActivity;
import com.velvivex.foge.ui.BaseActivity;
import com.velvivex.foge.ui.DownloadSongActivity;
import com.velvivex.foge.ui.RecentPlayActivity;
import com.velvivex.foge.ui.SearchSongActivity;
import com.velvivex.foge.ui.SongSheetListActivity;
import com.velvivex.foge.ui.adapter.MainAlbumFragmentAdapter;
import com.velvivex.foge.ui.view.CustomTabLayout;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainAlbumPagerFragment extends HomeTabBaseFragment implements View.OnClickListener, OnAudioPlayerListener {

    @BindView(R.id.main_sing_vp)
    ViewPager mainVp;
    @BindView(R.id.main_tl)
    CustomTabLayout mainTL;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar_current_btn)
    ImageButton currentBtn;

    /**
     * A new adapter is created each time initPageAdapter runs, whether from a network result or
     * from the cache fallback; this class only stores it.
     */
    private MainAlbumFragmentAdapter adapter;

    /**
     * The arguments Bundle is empty, and onCreate reads nothing from it.
     */
    public static MainAlbumPagerFragment newInstance() {
        MainAlbumPagerFragment fragment = new MainAlbumPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_album;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The network check only shows a toast; loading still goes ahead, so a failed request can
        // fall back to the cached categories.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }

        loadAlbumCategroy();

        mainTL.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected expands the app bar and starts a refresh of
            // that page.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                scrollToTopAndRefresh();
            }
        });

        // The spinner closes only when the current page calls onFinish from refreshCurrentTab; if
        // no suitable page is found, nothing here finishes it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshCurrentTab();
            }
        });

        // The title bar's 更多专辑 opens the paged list of recommended albums.
        getView().findViewById(R.id.album_more_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.open(getActivity(), AlbumRecommendMoreActivity.class);
            }
        });

        // The listener is added here and again in onResume, and removed in onPause.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    private void refreshCurrentTab() {
        if (mainVp != null) {
            // Finds the visible page by the tag "android:switcher:<pager id>:<position>"; for
            // example, position 2 gives "android:switcher:<id>:2". If no fragment has that tag, or
            // it is not a RefreshBaseFragment, nothing is refreshed.
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_sing_vp + ":" + mainVp.getCurrentItem());
            if (fragment != null && fragment instanceof RefreshBaseFragment) {
                RefreshBaseFragment f = (RefreshBaseFragment) fragment;
                f.onRefresh(new RefreshBaseFragment.OnRefreshEventListener() {
                    @Override
                    public void onFinish() {
                        refreshLayout.finishRefresh();
                    }
                });
            }
        }
    }

    private void initPageAdapter(List<KAlbumCategory> listItems) {
        try {
            // With six or more categories the tabs scroll; with five or fewer they are fixed and
            // share the width.
            if (listItems.size() > 5) {
                mainTL.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                mainTL.setTabMode(TabLayout.MODE_FIXED);
            }
            adapter = new MainAlbumFragmentAdapter(getChildFragmentManager(), listItems);
            mainVp.setAdapter(adapter);
            // Keeps up to four pages on each side of the current one alive, so they keep their
            // loaded albums when swiped back to.
            mainVp.setOffscreenPageLimit(4);
            // Called after the adapter is set, so the tabs are built from that adapter's pages.
            mainTL.setupWithViewPager(mainVp);
        } catch (Exception e) {

        }
    }

    /**
     * 加载专辑分类数据
     */
    private void loadAlbumCategroy() {
        // The endpoint comes from UrlManager by key. If it is empty, the method stops after a
        // toast and the cache fallback is not tried.
        String url = UrlManager.get().getUrlByKey("hot_hot_album_category");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // The request runs on a new thread, and its result and errors are delivered on the main
        // thread. The subscription is added to mSubscriptions, which the base class holds.
        Subscription subscription = NetClient.getApi()
                .queryHotAlbumCategory(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryHotAlbumCategory>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null activity means the fragment is no longer attached, so no UI work
                        // is done.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }

                        // Runs the cache fallback in a later main-thread message instead of inside
                        // onError.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                loadCategoryFromCache();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryHotAlbumCategory resp) {

                        if (getActivity() == null) {
                            return;
                        }

                        // An unsuccessful response is not cached; the previously cached list is
                        // shown instead.
                        if (!BaseResp.isSuccess(getActivity(), resp)) {
                            loadCategoryFromCache();
                            return;
                        }
                        // Saved before the pages are built, so the next failed load shows this
                        // list.
                        CacheUtil.putCache(getActivity(), resp, "CACHE_RECOMAND_ALBUM_CATEGORY");

                        initPageAdapter(resp.getResult());
                    }
                });

        mSubscriptions.add(subscription);
    }

    /**
     * If there is no cache entry or its result is null, nothing happens and the pager keeps
     * whatever it showed before.
     */
    public void loadCategoryFromCache() {
        RespBody.QueryHotAlbumCategory resp = CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_ALBUM_CATEGORY", RespBody.QueryHotAlbumCategory.class);
        if (resp != null && resp.getResult() != null) {
            initPageAdapter(resp.getResult());
        }
    }

    public interface OnFragmentInteractionListener {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * After the base class handling, this expands the app bar and starts a pull-refresh of the
     * current page.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        scrollToTopAndRefresh();
    }

    /**
     * The header offset is 0 when the app bar is fully expanded and negative when it is collapsed,
     * for example -120; it is reset to 0 before autoRefresh, which fires the OnRefreshListener and
     * so refreshCurrentTab.
     */
    private void scrollToTopAndRefresh() {
        if (refreshLayout != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
                // 获取当前的头部偏移量
                int topAndBottomOffset = appBarBehavior.getTopAndBottomOffset();
                if (topAndBottomOffset != 0) {
                    // 重置头部偏移，使 AppBarLayout 回到展开状态
                    appBarBehavior.setTopAndBottomOffset(0);
                }
            }
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Playback may have changed while paused, with the listener removed, so the button is brought
     * up to date before listening again.
     */
    @Override
    public void onResume() {
        super.onResume();
        switchCurrentBtnAnim();
        AudioPlayer.getInstance().addOnPlayEventListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
    }

    /**
     * The button is hidden when the player has no current song. Otherwise it is shown, and its
     * frame animation runs while playing and stops when not; a drawable that is not an
     * AnimationDrawable only has its visibility changed.
     */
    public void switchCurrentBtnAnim() {
        if (currentBtn == null) {
            return;
        }
        AudioPlayer audioPlayer = AudioPlayer.getInstance();
        if (audioPlayer.getCurrentMusic() == null) {
            currentBtn.setVisibility(View.GONE);
            return;
        }
        currentBtn.setVisibility(View.VISIBLE);
        boolean playing = audioPlayer.isPlaying();
        Drawable drawable = currentBtn.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable == null) {
                return;
            }
            if (playing) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Click listeners are attached by the binding class, which forwards to this method. The
     * song-sheet entry opens only after SessionUtil.isLogin(activity, true) succeeds.
     */
    @OnClick({R.id.main_my_download_tv, R.id.main_recently_played_tv, R.id.main_songsheet_tv, R.id.toolbar_current_btn, R.id.toolbar_search_tv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_my_download_tv:
                BaseActivity.open(getActivity(), DownloadSongActivity.class);
                break;
            case R.id.main_recently_played_tv:
                BaseActivity.open(getActivity(), RecentPlayActivity.class);
                break;
            case R.id.main_songsheet_tv:
                if (!SessionUtil.isLogin(getActivity(), true)) {
                    return;
                }
                SongSheetListActivity.open(getActivity());
                break;
            case R.id.toolbar_current_btn:
                AudioPlayerActivity.open(getActivity());
                break;
            case R.id.toolbar_search_tv:
                SearchSongActivity.open(getActivity(), SearchSongActivity.class);
                break;
        }
    }

    //播放器监听服务
    @Override
    public void onAudioChange(KSong item) {
        switchCurrentBtnAnim();
    }

    /**
     * Progress and buffering updates are ignored; only a song change, start or pause updates the
     * toolbar button.
     */
    @Override
    public void onAudioProgerss(long current, long toltal) {

    }

    @Override
    public void onAudioBufferingUpdate(int progress) {

    }

    @Override
    public void onAudioStart() {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioPause() {
        switchCurrentBtnAnim();
    }
}
