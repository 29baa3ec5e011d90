/*
 * Shows a paged list of users fetched from the server for the uid passed in by open(), with
 * pull-to-refresh reloading page 1 and load-more requesting the page number the last response
 * reported. onCreate reads the uid, attaches the adapter to the data list, wires the refresh and
 * load-more listeners and requests page 1. Each load goes through queryUser, which builds the
 * request with the session signature, runs it off the main thread and handles the result on the
 * main thread. The result updates pageNext and the data list, stops the refresh indicators and
 * switches the state view. The data list and pageNext are shared between loads, and each result
 * changes them for the next load.
 */
package com.velvivex.foge.ui;

import android.content.Context;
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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SearchUserListRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowingListActivity extends BaseSwipeBackActivity {

     /**
      * Extra and bundle key under which open() stores the uid and onCreate reads it back.
      */
     private static final String PARAM_UID = "PARAM_UID";
     /**
      * Uid whose list is queried; when it is empty, queryUser only stops the running indicator and
      * sends no request.
      */
     private String uid;
     @BindView(R.id.mult_state_view)
     MultiStateView multiStateView;
     @BindView(R.id.refresh_layout)
     SmartRefreshLayout refreshLayout;
     @BindView(R.id.main_rv)
     RecyclerView mainRv;
     private SearchUserListRecyclerAdapter adapter;
     /**
      * Page that load-more asks for; it starts at 1 and is overwritten by page_next from every
      * response that has a result, so a load-more before the first response asks for page 1 again.
      */
     private int pageNext = 1;
     /**
      * List the adapter is built from; results are written into it in place and then announced
      * with notifyDataSetChanged.
      */
     private List<KUser> data = new ArrayList<>();
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Reads the uid under PARAM_UID, the key that open() writes.
          uid = getIntentBundleString(savedInstanceState, PARAM_UID);
          adapter = new SearchUserListRecyclerAdapter(data);
          mainRv.setLayoutManager(new LinearLayoutManager(this));
          mainRv.setAdapter(adapter);
          adapter.setOnClickListener(new SearchUserListRecyclerAdapter.OnClickListener() {
               @Override
               public void onClick(KUser kUser) {
                    // Tapping a row opens that user's page by uid.
                    UserActivity.open(FollowingListActivity.this, kUser.getUid());
               }
          });

          refreshLayout.setOnRefreshListener(new OnRefreshListener() {
               @Override
               public void onRefresh(RefreshLayout refreshLayout) {
                    // A refresh always starts again at page 1, so its response replaces the whole
                    // list.
                    queryUser(1);
               }
          });
          refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
               @Override
               public void onLoadMore(RefreshLayout refreshLayout) {
                    // Load-more asks for the page the previous response named as next.
                    queryUser(pageNext);
               }
          });

          // First load when the screen opens.
          queryUser(1);
     }

     /**
      * Starts this screen for the given uid; the uid reaches onCreate only through the intent
      * extra.
      */
     public static void open(Context context, String uid){
          Intent intent = new Intent(context, FollowingListActivity.class);
          intent.putExtra(PARAM_UID, uid);
          context.startActivity(intent);
     }

     @Override
     public int getContentView() {
          return R.layout.activity_following_list;
     }

     // The search for users to follow starts from the following list.
     @Override
     public boolean onCreateOptionsMenu(Menu menu) {
          getMenuInflater().inflate(R.menu.menu_following_list, menu);
          return super.onCreateOptionsMenu(menu);
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
          // The search action opens the user search, and the call still falls through to the
          // superclass.
          if (item.getItemId() == R.id.action_search_user) {
               SearchUserActivity.open(this);
          }
          return super.onOptionsItemSelected(item);
     }

     /**
      * Loads one page: page 1 replaces the list, and any other page is added after the rows
      * already shown.
      */
     private void queryUser(final int page){
          // With no uid there is nothing to query, so it only stops the indicator for this kind of
          // load so that the spinner does not keep running.
          if(TextUtils.isEmpty(uid)){
               if(page == 1){
                    refreshLayout.finishRefresh();
               }
               else{
                    refreshLayout.finishLoadMore();
               }
               return;
          }
          // The endpoint is looked up by key; if no URL is found it shows a toast, puts the state
          // view in state 1 with no retry listener and sends nothing.
          String url = UrlManager.get().getUrlByKey("user_follow");
          if(TextUtils.isEmpty(url)){
               ToastUtil.toast(this, "接口地址错误");
               multiStateView.setViewState(1);
               multiStateView.setOnRetryListener(null);
               return;
          }
          KUser session = SessionUtil.getSession(this);
          // The signature stays an empty string when there is no session or the session has no
          // sig.
          String sig = "";
          if(session != null && !TextUtils.isEmpty(session.getSig())){
               sig = session.getSig();
          }

          // The request runs on a new thread and its callbacks are delivered on the main thread;
          // page, 20 and sig are passed to queryFansOrFollowing as shown.
          Subscription subscription = NetClient.getApi().queryFansOrFollowing(url, uid, page, 20, sig).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.QueryFansOrFollowing>() {
               @Override
               public void onCompleted() {

               }

               @Override
               public void onError(Throwable e) {
                    FollowingListActivity.this.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                              // A failed page 1 stops both indicators, and a failed later page
                              // stops only load-more.
                              if(page == 1){
                                   refreshLayout.finishRefresh();
                                   refreshLayout.finishLoadMore();
                              }
                              else{
                                   refreshLayout.finishLoadMore();
                              }
                              ToastUtil.toast(FollowingListActivity.this, "加载失败");
                              // State 1 is shown only when no rows are loaded, so a failed
                              // load-more leaves the existing rows visible.
                              if(data.isEmpty()){
                                   multiStateView.setViewState(1);
                              }
                         }
                    });

               }

               @Override
               public void onNext(RespBody.QueryFansOrFollowing queryFansOrFollowing) {
                    DialogUtils.hideLoadingDialog();
                    // The same indicator rule as in onError: page 1 stops both indicators and
                    // other pages stop only load-more.
                    if(page == 1){
                         refreshLayout.finishRefresh();
                         refreshLayout.finishLoadMore();
                    }
                    else{
                         refreshLayout.finishLoadMore();
                    }
                    if(queryFansOrFollowing != null && queryFansOrFollowing.getResult() != null){
                         // pageNext is updated whenever the response has a result, even if its
                         // user list is null.
                         pageNext = queryFansOrFollowing.getResult().getPage_next();
                         if(queryFansOrFollowing.getResult() != null && queryFansOrFollowing.getResult().getUsers() != null){
                              // later pages are appended to the list
                              if(page == 1){
                                   data.clear();
                              }
                              data.addAll(queryFansOrFollowing.getResult().getUsers());
                              adapter.notifyDataSetChanged();
                              // Example: page 1 with 0 users gives state 2 and the empty-state
                              // message, while page 3 with 0 users gives state 0 and keeps the
                              // rows already shown.
                              if(queryFansOrFollowing.getResult().getUsers().size() == 0 && page == 1){
                                   multiStateView.setViewState(2);
                                   multiStateView.setStateMessage("没有此用户");
                              }
                              else{
                                   multiStateView.setViewState(0);
                              }
                         }
                    }
               }
          });
          // Registers the request in the inherited mSubscriptions collection.
          mSubscriptions.add(subscription);
     }

     @Override
     public void onClick(View v) {

     }
}
