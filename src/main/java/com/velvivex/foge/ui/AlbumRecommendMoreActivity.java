/*
 * Lists recommended albums ten per page from the "hot_more_album" endpoint, with pull to refresh,
 * load more and a retry view. refreshAlbum resets pageNum to 1 and requests the first page. Load
 * more advances pageNum first, and every failed load-more steps it back. A page 1 response
 * replaces albumList and later pages append to it, then the adapter, which shares that list, is
 * notified. Tapping an album opens AlbumDetialActivity.
 */
package com.velvivex.foge.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.AlbumMoreRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumRecommendMoreActivity extends BaseSwipeBackActivity {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    //下拉刷新控件
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    private AlbumMoreRecyclerAdapter adapter;
    /**
     * Last requested page; set back to 1 by every refresh and retry.
     */
    private int pageNum = 1;

    private static final int PAGE_COUNT = 10;

    /**
     * Shared by reference with the adapter, so changes here show after notifyDataSetChanged.
     */
    private List<KAlbum> albumList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_album_recommend_more;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new AlbumMoreRecyclerAdapter(albumList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new AlbumMoreRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KAlbum album) {
                AlbumDetialActivity.open(AlbumRecommendMoreActivity.this, album);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshAlbum();
            }
        });

        //添加上拉加载监听器
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                loadAlbumMore(pageNum, PAGE_COUNT);
            }
        });

        // The first page loads at creation; the retry listener set just after is in place before
        // any response, since results arrive later on the main thread.
        refreshAlbum();

        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshAlbum();
            }
        });
    }

    private  void refreshAlbum(){
        pageNum = 1;
        loadAlbumMore(pageNum, PAGE_COUNT);
    }

    /**
     * Requests one page and settles whichever indicator matches it: pull-to-refresh for page 1,
     * load-more otherwise. With no endpoint URL, the state view switches to 1 and no request is
     * made.
     */
    private void loadAlbumMore(int page, int pageCount) {
        String url = UrlManager.get().getUrlByKey("hot_more_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            multiStateView.setViewState(1);
            return;
        }

        Subscription subscription = NetClient.getApi().hotAlbumMore(url, page, pageCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotAlbumsMore>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors end the running indicator and switch the state view to 1
                        // even when earlier pages are already loaded. A failed load-more also
                        // steps pageNum back, so the next pull asks for the same page.
                        if (e != null) {
                            ToastUtil.toast(AlbumRecommendMoreActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        AlbumRecommendMoreActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (page == 1) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    pageNum--;
                                    refreshLayout.finishLoadMore();
                                }
                                multiStateView.setViewState(1);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotAlbumsMore resp) {

                        // A failed or null response stops the indicator and returns here.
                        if (resp == null || !resp.isSuccess(getActivity())) {
                            // Only a failed first page changes the state view; a failed load-more
                            // leaves the loaded albums as they are.
                            if (page == 1) {
                                refreshLayout.finishRefresh();
                                multiStateView.setViewState(1);
                            } else {
                                pageNum--;
                                refreshLayout.finishLoadMore();
                            }
                            return;
                        }

                        if (resp.getResult() != null) {

                            // Page 1 clears the old albums first, so a refresh replaces them
                            // rather than duplicating them.
                            if (page == 1) {
                                albumList.clear();
                                adapter.notifyDataSetChanged();
                            }

                            // An empty or missing page only shows a toast. pageNum keeps its
                            // advanced value, so the next pull asks for the page after it.
                            if (resp.getResult().getAlbums() == null || resp.getResult().getAlbums().size() == 0) {
                                ToastUtil.toast(AlbumRecommendMoreActivity.this, "没有更多内容");
                            } else {
                                albumList.addAll(resp.getResult().getAlbums());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // A null result still ends the indicator and switches the state view to 0.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishLoadMore();
                        }
                        multiStateView.setViewState(0);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_global_current_play, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {

    }
}
