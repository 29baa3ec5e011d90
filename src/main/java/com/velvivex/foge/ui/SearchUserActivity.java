/*
 * Searches remote users by an id query typed into the toolbar search view, and shows pages of
 * results in a RecyclerView; tapping a result opens that user's profile. A committed search stores
 * the query and fetches page 1, which replaces the list. The load-more gesture fetches pageNext,
 * which the previous response set, and appends the results. queryUser is the only path to the
 * network: it looks up the endpoint by key, shows a loading dialog, runs the call off the main
 * thread and handles the result on it, then ends the refresh or load-more indicator that matches
 * the page.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SearchUserListRecyclerAdapter;
import com.velvivex.foge.ui.view.AutoCompleteSearchView;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchUserActivity extends BaseSwipeBackActivity {
    /**
     * Backing list shared with the adapter. Only queryUser changes it, and it calls
     * notifyDataSetChanged afterwards.
     */
    private List<KUser> data = new ArrayList<>();

    private SearchUserListRecyclerAdapter adapter;

    /**
     * Page to request on load more. It starts at 1 and each successful response overwrites it with
     * that response's page_next.
     */
    private int pageNext = 1;
    /**
     * Last committed query. It is null until the first search, so until then queryUser sends
     * nothing.
     */
    private String mQuery;
    /**
     * Null until onCreateOptionsMenu runs, which is why onPause checks it.
     */
    private AutoCompleteSearchView searchView;

    @BindView(R.id.mult_state_view) MultiStateView multiStateView;
    @BindView(R.id.refresh_layout) SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv) RecyclerView mainRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new SearchUserListRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);

        adapter.setOnClickListener(new SearchUserListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KUser user) {
                UserActivity.open(SearchUserActivity.this, user.getUid());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Before any search mQuery is empty, so this call only finishes the load-more
                // indicator.
                queryUser(pageNext);
            }
        });

        // Passing zero for both animations shows the screen without a transition.
        overridePendingTransition(0,0);
    }

    @Override
    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen is left, so it does not stay open over the next
        // one.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null && searchView != null) {
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the song search menu. The item with id action_search must hold an
        // AutoCompleteSearchView, or the cast below throws.
        getMenuInflater().inflate(R.menu.menu_search_song,menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (AutoCompleteSearchView) searchItem.getActionView();
        searchView.setQueryHint("搜索用户ID");
        searchView.setActivity(this);
        searchView.setUseAutoComplete(false);
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                mQuery = query;
                // Every new query starts from page 1, so earlier results are cleared.
                queryUser(1);
                searchView.clearFocus();
            }

            @Override
            public void onTextChange(String text) {

            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Page 1 means a fresh search and ends with finishRefresh. Any other page means appending and
     * ends with finishLoadMore. The same split decides whether data is cleared.
     */
    private void queryUser(final int page) {
        if(TextUtils.isEmpty(mQuery)) {
            if (page == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }
        // The endpoint is looked up at call time. If it is empty, the method shows a toast, puts
        // the state view into state 1, removes its retry listener and sends nothing.
        String url = UrlManager.get().getUrlByKey("user_search");
        if(TextUtils.isEmpty(url)) {
            ToastUtil.toast(this,"接口地址错误");
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }

        DialogUtils.showLoadingDialog(SearchUserActivity.this);
        // Requests 20 users per page. subscribeOn moves the request onto a new thread, and
        // observeOn brings the callbacks back to the main thread.
        Subscription subscription = NetClient.getApi().searchUser(url,mQuery,page,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SearchUser>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Returns early if getActivity() gives null, so no toast or view update
                        // runs.
                        if(getActivity() == null) {
                            return;
                        }

                        if (e != null) {
                            ToastUtil.toast(getActivity(),"网络访问错误");
                            LogUtil.exception(e);
                        }

                        // Posting to the UI thread keeps the dialog and indicator work there,
                        // whatever thread reported the error.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                                if (page == 1) {
                                    refreshLayout.finishRefresh();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.SearchUser result) {
                        DialogUtils.hideLoadingDialog();

                        if (result != null && result.isSuccess(SearchUserActivity.this) && result.getResult() != null) {
                            // Example: a page-1 response with page_next 2 makes the next load more
                            // request page 2, and its users are appended after the first 20.
                            pageNext = result.getResult().getPage_next();
                            if(result.getResult() != null && result.getResult().getUsers() != null) {
                                // Page 1 replaces the shown list; later pages are appended.
                                if (page == 1) {
                                    data.clear();
                                }
                                data.addAll(result.getResult().getUsers());

                                adapter.notifyDataSetChanged();

                                // An empty first page shows the no-user message in state 2. An
                                // empty later page leaves the list unchanged and sets state 0.
                                if(result.getResult().getUsers().size() == 0 && page == 1) {
                                    multiStateView.setViewState(2);
                                    multiStateView.setStateMessage("没有此用户");
                                }else {
                                    multiStateView.setViewState(0);
                                }
                            }
                        }
                        // Runs even when the response is null or unsuccessful, so the indicator
                        // stops after every response.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                        }else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
        // Added to the base class's mSubscriptions together with the screen's other subscriptions.
        mSubscriptions.add(subscription);
    }

    /**
     * Starts the screen with no extras; the query comes only from the search view.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, SearchUserActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search_user;
    }
}
