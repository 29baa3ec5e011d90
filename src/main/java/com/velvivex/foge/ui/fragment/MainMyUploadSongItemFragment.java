/*
 * Lists one user's uploaded songs and videos (KSong) in a RecyclerView that can load more pages
 * but cannot pull to refresh. loadData fetches page 1 on creation and on refresh, and pageNum + 1
 * on load-more. Its callbacks run on the main thread, change the single data list the adapter
 * holds, and advance pageNum only when a page is applied, so a failed or empty page is retried on
 * the next pull. Every path through loadData ends in finishLoading. Taps are split by dtype
 * between the video player and the audio player.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.AudioPlayerActivity;
import com.velvivex.foge.ui.ZVideoPlayActivity;
import com.velvivex.foge.ui.adapter.MainSongListRecycleAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
    我的-佛歌: the songs and videos a user uploaded, paged; a song plays with the other songs of the
    list, a video opens the video player.
 */
public class MainMyUploadSongItemFragment extends RefreshBaseFragment {
    private static final String PARAM_UID = "PARAM_UID";
    private static final int PAGE_COUNT = 20;

    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mainRv;
    /**
     * Shared with the adapter and never replaced; loads only clear it or append to it.
     */
    private List<KSong> data = new ArrayList<KSong>();
    private MainSongListRecycleAdapter adapter;
    /**
     * Set by onRefresh(listener); finishLoading calls it once and then clears it.
     */
    private OnRefreshEventListener onRefreshListener;
    private String uid;
    /**
     * The last page applied to data; load-more asks for the next one, e.g. page 3 after pages 1
     * and 2.
     */
    private int pageNum = 1;

    public static MainMyUploadSongItemFragment newInstance(final String uid) {
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        MainMyUploadSongItemFragment fragment = new MainMyUploadSongItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sing;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        uid = getArguments().getString(PARAM_UID);
        multiStateView = getView().findViewById(R.id.mult_state_view);
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        mainRv = getView().findViewById(R.id.main_rv);
        // With no session, the adapter gets a null uid for the current user.
        KUser me = SessionUtil.getSession(getActivity());
        adapter = new MainSongListRecycleAdapter(data, me == null ? null : me.getUid());
        adapter.setOnClickListener(new MainSongListRecycleAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, List<KSong> songs, int position) {
                KSong song = songs.get(position);
                // A video opens on its own in the video player and never joins the audio queue.
                if ("video".equals(song.getDtype())) {
                    ZVideoPlayActivity.open(getActivity(), song);
                    return;
                }
                // The audio queue is the list without its videos, so positions shift. For [song A,
                // video V, song B], a tap on B at position 2 starts tracks [A, B] at index 1.
                List<KSong> tracks = new ArrayList<>();
                for (KSong s : songs) {
                    if (!"video".equals(s.getDtype())) {
                        tracks.add(s);
                    }
                }
                // tracks holds the tapped song itself, so indexOf finds it.
                AudioPlayerActivity.openAndStartSong(getActivity(), tracks, tracks.indexOf(song));
            }
        });
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        // The profile page around this list pulls to refresh; this list only loads more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(pageNum + 1);
            }
        });
        loadData(1);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mainRv != null) {
            mainRv.scrollToPosition(0);
        }
        loadData(1);
    }

    @Override
    public void onRefresh(OnRefreshEventListener listener) {
        super.onRefresh(listener);
        onRefreshListener = listener;
        // The listener is stored first, so the load that onRefresh starts, or that load's early
        // return, reports to it.
        onRefresh();
    }

    private void finishLoading() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
        if (onRefreshListener != null) {
            onRefreshListener.onFinish();
            onRefreshListener = null;
        }
    }

    private void loadData(final int page) {
        // Before onActivityCreated the uid and views are unset; finishLoading still runs, so a
        // waiting listener gets its onFinish.
        if (TextUtils.isEmpty(uid) || multiStateView == null) {
            finishLoading();
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_userbanzou");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            finishLoading();
            return;
        }
        // The network work runs on a new thread and the callbacks on the main thread, because they
        // touch data and views.
        Subscription subscription = NetClient.getApi().queryUserSongs(url, uid, page, PAGE_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryClassSongList>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A fragment detached from its activity skips all UI work.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        finishLoading();
                    }

                    @Override
                    public void onNext(RespBody.QueryClassSongList resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Called before the checks, so the footer and listener are also released
                        // for rejected or empty responses.
                        finishLoading();
                        if (!BaseResp.isSuccess(getActivity(), resp) || resp.getResult() == null) {
                            return;
                        }
                        List<KSong> songs = resp.getResult().getSongs();
                        // Page 1 replaces the list. A later empty page keeps both the list and
                        // pageNum and only toasts that there is no more.
                        if (page == 1) {
                            data.clear();
                        } else if (songs == null || songs.size() == 0) {
                            ToastUtil.toast(getActivity(), "没有更多数据");
                            return;
                        }
                        // A null list on page 1 leaves data empty, which then selects the empty
                        // state below.
                        if (songs != null) {
                            data.addAll(songs);
                        }
                        pageNum = page;
                        adapter.notifyDataSetChanged();
                        // Decided on the whole list, not the page: no rows gives state 2 with the
                        // message, otherwise state 0.
                        if (data.size() == 0) {
                            multiStateView.setViewState(2);
                            multiStateView.setStateMessage("还没有上传佛歌");
                        } else {
                            multiStateView.setViewState(0);
                        }
                    }
                });
        // Joins the base class's mSubscriptions along with this fragment's other requests.
        mSubscriptions.add(subscription);
    }
}
