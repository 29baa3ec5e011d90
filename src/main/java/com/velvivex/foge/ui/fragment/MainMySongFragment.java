/*
 * Lists one user's uploaded accompaniments in a RecyclerView that can load more pages but cannot
 * pull to refresh. Every load goes through loadData: page 1 on creation and on each refresh, and
 * pageNum + 1 on load-more. Results arrive on the main thread and change the single data list the
 * adapter holds. pageNum advances only when a page is applied, so a failed or empty page is asked
 * for again next time. Each outcome ends in finishLoading, which closes the load-more footer and
 * fires any pending refresh listener.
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
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.BanZouDetailActivity;
import com.velvivex.foge.ui.adapter.MainMySongRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.ksing.RecordFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
    我的-伴奏: the accompaniments a user uploaded, paged; a row opens the accompaniment, its mic sings
    to it.
 */
public class MainMySongFragment extends RefreshBaseFragment {
    private static final String PARAM_UID = "PARAM_UID";
    private static final int PAGE_COUNT = 20;

    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mainRv;
    /**
     * Handed to the adapter once and never replaced: each load clears or appends to this same
     * list, then calls notifyDataSetChanged.
     */
    private List<KBanZou> data = new ArrayList<KBanZou>();
    private MainMySongRecyclerAdapter adapter;
    /**
     * Set by onRefresh(listener) and cleared by finishLoading after one onFinish call, so a
     * listener hears back from one load only.
     */
    private OnRefreshEventListener onRefreshListener;
    private String uid;
    /**
     * The last page applied to data. After pages 1 and 2 are shown, load-more asks for page 3.
     */
    private int pageNum = 1;

    public static MainMySongFragment newInstance(final String uid) {
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        MainMySongFragment fragment = new MainMySongFragment();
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
        adapter = new MainMySongRecyclerAdapter(data);
        adapter.setOnClickListener(new MainMySongRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(KBanZou song) {
                BanZouDetailActivity.open(getActivity(), song);
            }

            @Override
            public void onSing(KBanZou song) {
                RecordFragmentActivity.launch(getActivity(), song);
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
            // A refresh reloads from page 1, so the list is taken back to its first row.
            mainRv.scrollToPosition(0);
        }
        loadData(1);
    }

    @Override
    public void onRefresh(OnRefreshEventListener listener) {
        super.onRefresh(listener);
        // Stored before onRefresh runs, so that the load it starts, or that load's early return,
        // reports to this listener.
        onRefreshListener = listener;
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
        // Before onActivityCreated the views and uid are unset. The call still goes through
        // finishLoading, so a waiting listener is not left hanging.
        if (TextUtils.isEmpty(uid) || multiStateView == null) {
            finishLoading();
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_new_userbanzou");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            finishLoading();
            return;
        }
        // The request runs on a new thread and its callbacks run on the main thread, because they
        // touch data and views.
        Subscription subscription = NetClient.getApi().queryUserBanZou(url, uid, page, PAGE_COUNT)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotBanZou>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once the fragment is detached from its activity, it skips all UI work.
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
                    public void onNext(RespBody.HotBanZou resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Finished before the checks below, so the footer and listener are
                        // released even when the response is rejected or empty.
                        finishLoading();
                        if (!BaseResp.isSuccess(getActivity(), resp) || resp.getResult() == null) {
                            return;
                        }
                        List<KBanZou> songs = resp.getResult().getSongs();
                        // Page 1 replaces the list. A later page with no songs keeps both the list
                        // and pageNum, and only tells the user there is no more.
                        if (page == 1) {
                            data.clear();
                        } else if (songs == null || songs.size() == 0) {
                            ToastUtil.toast(getActivity(), "没有更多数据");
                            return;
                        }
                        if (songs != null) {
                            data.addAll(songs);
                        }
                        pageNum = page;
                        adapter.notifyDataSetChanged();
                        // Judged on the whole list, not the page: an empty page 1 gives state 2
                        // with the message, and any rows give state 0.
                        if (data.size() == 0) {
                            multiStateView.setViewState(2);
                            multiStateView.setStateMessage("还没有上传伴奏");
                        } else {
                            multiStateView.setViewState(0);
                        }
                    }
                });
        // Kept in the base class's mSubscriptions along with the other requests this fragment
        // starts.
        mSubscriptions.add(subscription);
    }
}
