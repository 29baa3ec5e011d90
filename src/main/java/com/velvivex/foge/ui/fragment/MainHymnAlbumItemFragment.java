/*
 * Shows one album category page in a three-column grid for the type passed to newInstance. The
 * page shows the cached first page under "CACHE_RECOMAND_ALBUM" plus that type, then loads page 1
 * from the network; load-more fetches later pages and appends them. pageNum tracks the last page
 * requested: refresh sets it to 1, loadMore increments it, and a failed load-more rolls it back.
 * The parent pager calls onRefresh(listener), and that listener is told when a load finishes or
 * page 1 fails, so the parent can stop its spinner. Only page 1 results are cached, and they
 * replace the list.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.Resp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.CacheUtil;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.AlbumDetialActivity;
import com.velvivex.foge.ui.adapter.MainRecommendRecyclerAdapter;
import com.velvivex.foge.ui.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 赞美诗专辑数据
 */
public class MainHymnAlbumItemFragment extends RefreshBaseFragment {
    /**
     * The type is both the request parameter and the suffix of the cache key; it stays null
     * without arguments, and loadAlbum then stops after a toast.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private String type;
    /**
     * The page of the most recent request, starting at 1 on refresh.
     */
    private int pageNum;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    private MainRecommendRecyclerAdapter mainRecommendRecyclerAdapter;
    /**
     * This list is shared with the adapter and changed in place, followed by notifyDataSetChanged.
     */
    private List<KAlbum> albumList = new ArrayList<KAlbum>();

    /**
     * Set by the latest onRefresh call and never cleared; before that it is null, so the first
     * load reports to no one.
     */
    private OnRefreshEventListener onRefreshListener;

    public static MainHymnAlbumItemFragment newInstance(String type) {
        Log.d("MainHynAlbum", "newInstance: type=" + type);
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE, type);
        MainHymnAlbumItemFragment fragment = new MainHymnAlbumItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_hymn_song_item;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(PARAM_TYPE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainRecommendRecyclerAdapter = new MainRecommendRecyclerAdapter(albumList);
        mainRv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mainRv.setHasFixedSize(true);
        mainRecommendRecyclerAdapter.setOnClickListener(new MainRecommendRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View v, KAlbum music) {
                AlbumDetialActivity.open(getActivity(), v, music);
            }
        });
        // Spacing of 4dp between the three columns, converted to pixels for this screen.
        mainRv.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtil.dp2px(getActivity(), 4.0F), false, false));

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        mainRv.setAdapter(mainRecommendRecyclerAdapter);

        //先从缓存中加载
        RespBody.HotAlbumsCategory resp = CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_ALBUM" + type, RespBody.HotAlbumsCategory.class);
        // A cached page is shown at once as page 1, which also writes the same cache back; refresh
        // then replaces it with network data.
        if (resp != null) {
            updateHotAlbums(resp, 1);
        }
        refresh();
    }

    @Override
    public void onRefresh(OnRefreshEventListener listener) {
        super.onRefresh(listener);
        // Scrolls to the top before reloading, so the new page 1 is seen from its start.
        mainRv.scrollToPosition(0);
        this.onRefreshListener = listener;
        refresh();
    }

    /**
     * If data is missing, page 1 leaves the current list as it is, and a later page only ends the
     * load-more indicator. Page 1 is cached and replaces the list. A later page with zero albums
     * shows a toast and changes nothing. A later page with, say, 10 albums appends them after the
     * existing ones.
     */
    private void updateHotAlbums(RespBody.HotAlbumsCategory resp, int pageNum) {
        if (resp == null || resp.getResult() == null || resp.getResult().getAlbums() == null) {
            if (pageNum != 1) {
                refreshLayout.finishLoadMore();
            }
            return;
        }

        if (pageNum == 1) {
            CacheUtil.putCache(getActivity(), resp, "CACHE_RECOMAND_ALBUM" + type);
            albumList.clear();
        } else {
            refreshLayout.finishLoadMore();
            if (resp.getResult().getAlbums().size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多数据");
                return;
            }
        }
        albumList.addAll(resp.getResult().getAlbums());

        mainRecommendRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Increments before requesting, so page 2 becomes a request for page 3; a failure rolls this
     * back in onError.
     */
    private void loadMore() {
        pageNum++;
        loadAlbum(pageNum);
    }

    private void refresh() {
        pageNum = 1;
        // Turns load-more back on; nothing in this class turns it off.
        refreshLayout.setEnableLoadMore(true);

        loadAlbum(pageNum);
    }

    /**
     * 加载专辑数据
     */
    private void loadAlbum(final int page) {
        // Returns here without calling onRefreshListener or finishLoadMore.
        if (TextUtils.isEmpty(type)) {
            ToastUtil.toast(getActivity(), "专辑类型错误");
            return;
        }
        String url = UrlManager.get().getUrlByKey("hot_category_albums");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi()
                .hotAlbumCategory(url, type, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotAlbumsCategory>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 1) {
                                    if (onRefreshListener != null) {
                                        onRefreshListener.onFinish();
                                    }
                                } else {
                                    // If page 3 failed and pageNum is still 3, it goes back to 2
                                    // so the next load-more asks for page 3 again. If a refresh
                                    // has reset pageNum in the meantime, it is left alone.
                                    if (pageNum == page) {
                                        pageNum--;
                                    }
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotAlbumsCategory resp) {
                        if (getActivity() == null) {
                            return;
                        }

                        // When Resp.isSuccess rejects the response, the list is unchanged and only
                        // the matching indicator is closed.
                        if (!Resp.isSuccess(getActivity(), resp)) {
                            if (page == 1) {
                                if (onRefreshListener != null) {
                                    onRefreshListener.onFinish();
                                }
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            return;
                        }

                        updateHotAlbums(resp, page);

                        // The listener is called after every successful load, not only page 1.
                        if (onRefreshListener != null) {
                            onRefreshListener.onFinish();
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }
}
