/*
 * Loads the signed-in user's sermon albums into a pull-to-refresh list and returns the tapped
 * album to the caller. onCreate sets up the adapter over the shared data list and the refresh
 * listener. Every resume and every pull calls queryAlbums, which fetches on a new thread, handles
 * the answer on the main thread and replaces data on success. The menu's create action opens
 * TopicAlbumCreateActivity, and the resume that follows reloads the list.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SearchSermonRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks one of the pastor's sermon albums for a recording: the chosen album comes back as RESULT_OK
 * with RESULT_TOPIC_ALBUM to request 1001. A new album can be created from the menu.
 */
public class TopicAlbumListActivity extends BaseSwipeBackActivity {

    public static final int REQUEST_CODE = 1001;
    public static final String RESULT_TOPIC_ALBUM = "RESULT_TOPIC_ALBUM";

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and then notified;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<KTopicAlbum> data = new ArrayList<>();
    private SearchSermonRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new SearchSermonRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new SearchSermonRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopicAlbum kTopicAlbum) {
                // A null album is ignored and the screen stays open; otherwise the album goes into
                // the result intent and the screen closes.
                if (kTopicAlbum != null) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_TOPIC_ALBUM, kTopicAlbum);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void openUser(String uid) {
                if (!TextUtils.isEmpty(uid)) {
                    UserActivity.open(TopicAlbumListActivity.this, uid);
                }
            }
        });
        // All albums come in one request, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryAlbums();
            }
        });
    }

    /**
     * Albums change when one is created here, so the list is read on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryAlbums();
    }

    public static void open(Activity activity) {
        // The caller gets the chosen album in its onActivityResult under REQUEST_CODE and reads it
        // from RESULT_TOPIC_ALBUM.
        activity.startActivityForResult(new Intent(activity, TopicAlbumListActivity.class), REQUEST_CODE);
    }

    private void queryAlbums() {
        KUser session = SessionUtil.getSession(this);
        String url = UrlManager.get().getUrlByKey("postor_get_album");
        // With no session or no configured URL, nothing is requested. The refresh spinner stops,
        // the view goes to state 1 and the retry listener is removed, so a retry cannot loop on
        // the same missing input.
        if (session == null || TextUtils.isEmpty(url)) {
            refreshLayout.finishRefresh();
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        // The request subscribes on a new thread and its callbacks run on the main thread, so the
        // view and list updates below need no extra thread switch.
        Subscription subscription = NetClient.getApi().queryUserTopicAlbum(url, session.getUid(), session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUserTopicAlbum>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        // The toast and log are skipped when e is null, but the refresh has
                        // already been finished above.
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Albums already on screen stay there after a failure. Only an empty list
                        // switches to state 1, with a retry that repeats this query.
                        if (data.isEmpty()) {
                            multiStateView.setViewState(1);
                            multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                                @Override
                                public void onRetry() {
                                    queryAlbums();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryUserTopicAlbum resp) {
                        refreshLayout.finishRefresh();
                        // A null, unsuccessful or result-less response leaves the current list and
                        // view state unchanged.
                        if (resp == null || !resp.isSuccess(getActivity()) || resp.getResult() == null) {
                            return;
                        }
                        // The list is replaced, not appended, so a pull or resume never duplicates
                        // albums. Example: with 3 shown and 2 returned, the list becomes those 2.
                        data.clear();
                        data.addAll(resp.getResult());
                        adapter.notifyDataSetChanged();
                        // An empty result gets state 2 with a prompt pointing to the create
                        // button; any albums give state 0.
                        if (data.isEmpty()) {
                            multiStateView.setViewState(2);
                            multiStateView.setStateMessage("还没有专辑，点击右上角新建");
                        } else {
                            multiStateView.setViewState(0);
                        }
                    }
                });
        // Every resume and pull adds a new entry here, because each call creates a fresh
        // subscription.
        mSubscriptions.add(subscription);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_topic_album_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create) {
            // The new album shows up here because onResume reloads the list when this screen comes
            // back.
            TopicAlbumCreateActivity.open(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getContentView() {
        // Reuses the activity_following_list layout, which must contain the three ids the binding
        // looks up.
        return R.layout.activity_following_list;
    }

    @Override
    public void onClick(View v) {

    }
}
