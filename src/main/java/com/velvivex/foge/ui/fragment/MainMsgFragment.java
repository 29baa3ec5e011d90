/*
 * Rows come from the server through loadData(idMax): idMax 0 replaces the list, and any other
 * value appends an older page. Pull-to-refresh, retry, onResume on an empty list and the parent's
 * onRefresh(listener) all load page 0, while load-more asks for rows below the last row's tid.
 * finishLoading stops whichever indicator matches the request and fires a waiting refresh listener
 * once. Each request is an RxJava subscription kept in mSubscriptions, which BaseFragment clears
 * in onDestroy, and any result that arrives after the fragment has lost its activity is dropped.
 * The subclass chooses the list and like endpoints and what opening a comment does.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KSongComment;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.UserActivity;
import com.velvivex.foge.ui.adapter.AudioPlayCommentRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.ksing.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A page of the 消息 tab: what others wrote to me, newest first and paged backwards by id_max (0 is
 * the newest page), from the endpoint the page names. A row opens its thread, the heart likes it.
 */
public abstract class MainMsgFragment extends RefreshBaseFragment {
    private MultiStateView multiStateView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mainRv;
    /**
     * data is shared with the adapter by reference, so it is always changed in place and followed
     * by a notify call rather than replaced.
     */
    private List<KSongComment> data = new ArrayList<KSongComment>();
    private AudioPlayCommentRecyclerAdapter adapter;
    private OnRefreshEventListener onRefreshListener;

    /**
     * URL key of the list of replies to me.
     */
    protected abstract String getUrlKey();

    /**
     * URL key of a like.
     */
    protected abstract String getLikeUrlKey();

    /**
     * Opens the thread of a comment.
     */
    protected abstract void openComment(KSongComment comment);

    @Override
    public int getContentView() {
        return R.layout.fragment_main_sing;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView; loadData and onRefresh return
        // early while multiStateView or refreshLayout is still null.
        multiStateView = getView().findViewById(R.id.mult_state_view);
        refreshLayout = getView().findViewById(R.id.refresh_layout);
        mainRv = getView().findViewById(R.id.main_rv);
        adapter = new AudioPlayCommentRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        adapter.setListener(new AudioPlayCommentRecyclerAdapter.OnClickListener() {
            @Override
            public void likeClick(View itemView, KSongComment comment) {
                like(comment);
            }

            @Override
            public void openUser(View itemView, KUser user) {
                if (user != null) {
                    UserActivity.open(getActivity(), user);
                }
            }

            @Override
            public void onViewClick(View view, KSongComment comment) {
                openComment(comment);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page starts just below the last loaded tid.
                if (data.size() > 0) {
                    // If the last row has tid 5000, the request is made with idMax 4999.
                    loadData(data.get(data.size() - 1).getTid() - 1);
                } else {
                    // With nothing loaded there is no tid to page from, so load-more simply
                    // finishes.
                    refreshLayout.finishLoadMore();
                }
            }
        });
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Loads only when SessionUtil.isLogin reports a login; otherwise nothing is
                // requested.
                if (SessionUtil.isLogin(getActivity(), true)) {
                    loadData(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also loads after a login made from the empty state.
        if (data.size() == 0) {
            loadData(0);
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout == null) {
            return;
        }
        // Scrolls to the top first so the refresh header is in view when autoRefresh starts it;
        // that in turn calls the refresh listener, which loads page 0.
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(OnRefreshEventListener listener) {
        super.onRefresh(listener);
        // The listener is kept until the next finishLoading, which calls onFinish once and then
        // drops it. A second call made before then replaces the first listener.
        onRefreshListener = listener;
        loadData(0);
    }

    private void finishLoading(long idMax) {
        if (refreshLayout != null) {
            // idMax tells which gesture started the load: 0 means refresh and any other value
            // means load-more, so only the matching indicator is stopped.
            if (idMax == 0) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        if (onRefreshListener != null) {
            onRefreshListener.onFinish();
            onRefreshListener = null;
        }
    }

    private void loadData(final long idMax) {
        if (multiStateView == null) {
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        if (user == null) {
            // Without a session nothing is requested; the indicator still stops, and state 2 shows
            // a prompt to log in.
            finishLoading(idMax);
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("登录后查看消息");
            return;
        }
        String url = UrlManager.get().getUrlByKey(getUrlKey());
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            finishLoading(idMax);
            return;
        }
        // State 3 is set only when the list is empty, so a refresh over existing rows keeps them
        // on screen while the request runs.
        if (data.size() == 0) {
            multiStateView.setViewState(3);
        }
        // The request is subscribed on a new thread and results are observed on the main thread,
        // where data and the views are touched.
        Subscription subscription = NetClient.getApi().queryUserReply(url, idMax, 0, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryPostReply>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A response that arrives after the fragment has left its activity is
                        // ignored, since the toast needs the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        finishLoading(idMax);
                        // A failure keeps any rows already shown; state 1 is set only when the
                        // list is empty.
                        if (data.size() == 0) {
                            multiStateView.setViewState(1);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryPostReply resp) {
                        if (getActivity() == null) {
                            return;
                        }
                        // finishLoading runs before the response is checked, so the indicator
                        // stops whether or not the server accepts the request.
                        finishLoading(idMax);
                        // An unsuccessful response, or one without a result, is handled like a
                        // network failure as far as the view state goes.
                        if (!BaseResp.isSuccess(getActivity(), resp) || resp.getResult() == null) {
                            if (data.size() == 0) {
                                multiStateView.setViewState(1);
                            }
                            return;
                        }
                        List<KSongComment> posts = resp.getResult().getPosts();
                        // Page 0 replaces the list. An older page is appended, and an older page
                        // with no posts only shows a toast saying there is no more.
                        if (idMax == 0) {
                            data.clear();
                        } else if (posts == null || posts.size() == 0) {
                            ToastUtil.toast(getActivity(), "没有更多数据");
                        }
                        if (posts != null) {
                            data.addAll(posts);
                        }
                        adapter.notifyDataSetChanged();
                        // The view state is chosen from the whole list after merging: state 2 with
                        // a message when the list is empty, otherwise state 0.
                        if (data.size() == 0) {
                            multiStateView.setViewState(2);
                            multiStateView.setStateMessage("还没有消息");
                        } else {
                            multiStateView.setViewState(0);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Likes a comment and marks it liked ("slike_" + tid), as the comment screens do; a refusal shows
     * the server's message.
     */
    private void like(final KSongComment comment) {
        KUser user = SessionUtil.getSession(getActivity());
        // Without a session the like is not sent; isLogin is called with true here, and its result
        // is not used.
        if (user == null) {
            SessionUtil.isLogin(getActivity(), true);
            return;
        }
        String url = UrlManager.get().getUrlByKey(getLikeUrlKey());
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().likeComment(url, user.getSig(), "" + comment.getTid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() != null && e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (getActivity() == null || resp == null) {
                            return;
                        }
                        if (resp.isSuccess(getActivity())) {
                            // The like count is raised by one locally rather than fetched again,
                            // and the adapter is asked to redraw that comment.
                            comment.setLike(comment.getLike() + 1);
                            PreferencesUtils.savePrefBoolean(getActivity(), "slike_" + comment.getTid(), true);
                            adapter.notifyItem(comment);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    public interface OnFragmentInteractionListener {
    }
}
