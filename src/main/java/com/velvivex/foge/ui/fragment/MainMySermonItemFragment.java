/*
 * Shows one user's topic albums in a three-column grid and reloads them from a network query. The
 * uid is stored in the arguments by newInstance and read in onActivityCreated. queryMySermonAlbums
 * runs on first setup, on every onResume and on both refresh paths, and refills the list handed to
 * the adapter. Responses arrive on the main thread: they end the pending refresh through the
 * stored listener and tell the adapter whether the albums belong to the signed-in user. Activity
 * results carrying a PARAM_TOPIC album remove or refresh that single item in the adapter.
 */
package com.velvivex.foge.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.SermonRecordActivity;
import com.velvivex.foge.ui.TopicAlbumCreateActivity;
import com.velvivex.foge.ui.TopicAlbumDetialActivity;
import com.velvivex.foge.ui.adapter.MySermonItemRecyclerAdapter;
import com.velvivex.foge.ui.view.KGridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
    我的-证道集
 */
public class MainMySermonItemFragment extends RefreshBaseFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the uid and onActivityCreated reads it back.
     */
    private static final String PARAM_UID = "PARAM_UID";

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Passed to the adapter when it is constructed. Each successful query clears and refills this
     * same list before calling notifyDataSetChanged.
     */
    private List<KTopicAlbum> data = new ArrayList<KTopicAlbum>();
    private MySermonItemRecyclerAdapter adapter;
    /**
     * Assigned only by onRefresh(listener) and never cleared. A later plain onRefresh() therefore
     * still calls onFinish on the last listener given.
     */
    private OnRefreshEventListener onRefreshListener;
    /**
     * Null until onActivityCreated. While it is null or empty, queryMySermonAlbums returns without
     * doing anything.
     */
    private String uid;

    public static MainMySermonItemFragment newInstance(final String uid) {
        Bundle args = new Bundle();
        args.putString(PARAM_UID, uid);
        MainMySermonItemFragment fragment = new MainMySermonItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the fragment to have been built through newInstance. Otherwise getArguments()
        // returns null and this line throws.
        uid = getArguments().getString(PARAM_UID);
        adapter = new MySermonItemRecyclerAdapter(data);
        // Three columns per row. For example, positions of view types 0, 0, 1, 0 lay out as two
        // single cells, then a full-width row for the type 1 item, then one cell on the next row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // items of view type 1 take the whole row of three columns
                int type = adapter.getItemViewType(position);
                if (type != 1) {
                    return 1;
                }
                return 3;
            }
        });
        mainRv.setLayoutManager(layoutManager);
        // Album taps open the detail screen with the album's aid. Plain view clicks are passed to
        // this fragment's onClick, and the create callback opens the album creation screen.
        adapter.setOnClickListener(new MySermonItemRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(View v, KTopicAlbum item) {
                TopicAlbumDetialActivity.open(getActivity(), item.getAid());
            }

            @Override
            public void onClick(View v) {
                MainMySermonItemFragment.this.onClick(v);
            }

            @Override
            public void onCreateAlbum() {
                TopicAlbumCreateActivity.open(getActivity());
            }
        });
        mainRv.addItemDecoration(new KGridSpacingItemDecoration(getActivity()));
        mainRv.setAdapter(adapter);
        queryMySermonAlbums();
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // mainRv is only bound once the view exists, so a refresh that arrives earlier skips the
        // scroll but still queries.
        if (mainRv != null) {
            mainRv.scrollToPosition(0);
        }
        queryMySermonAlbums();
    }

    @Override
    public void onRefresh(OnRefreshEventListener listener) {
        super.onRefresh(listener);
        // Stored so the query callbacks can call onFinish when a response or error arrives.
        this.onRefreshListener = listener;
        if (mainRv != null) {
            mainRv.scrollToPosition(0);
        }
        queryMySermonAlbums();
    }

    /**
     * Loads the topic albums of uid. It returns silently without a uid, and shows a toast and
     * returns if the "postor_get_album" key resolves to no URL. The request runs on a new thread
     * with results delivered on the main thread. The subscription is added to the inherited
     * mSubscriptions.
     */
    private void queryMySermonAlbums() {
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("postor_get_album");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        KUser user = SessionUtil.getSession(getActivity());
        // The query is sent with an empty sig when there is no session or the session has no sig.
        String sig = "";
        if (user != null && !TextUtils.isEmpty(user.getSig())) {
            sig = user.getSig();
        }

        Subscription subscription = NetClient.getApi()
                .queryUserTopicAlbum(url, uid, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryUserTopicAlbum>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null activity means the fragment is no longer attached, so the
                        // callback returns before showing toasts or finishing the refresh.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null)  {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The refresh listener is finished whether or not e is null, so a pending
                        // refresh always stops on error while the fragment is attached.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (onRefreshListener != null) {
                                    onRefreshListener.onFinish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryUserTopicAlbum user) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (onRefreshListener != null) {
                            onRefreshListener.onFinish();
                        }
                        // Only a non-null response with a non-null result replaces the list.
                        // Otherwise the previous albums stay on screen.
                        if (user != null && user.getResult() != null && user.getResult() != null) {
                            data.clear();
                            KUser kuser = SessionUtil.getSession(getActivity());
                            // isMe also requires at least one album, while isMySelf only checks
                            // that the session uid equals uid. For a signed-in user viewing their
                            // own page with 0 albums, isMe is false and isMySelf is true.
                            boolean isMe = (kuser != null && !TextUtils.isEmpty(kuser.getUid())
                                    && kuser.getUid().equals(uid) && user.getResult().size() > 0);
                            boolean isMySelf = (kuser != null && !TextUtils.isEmpty(kuser.getUid())
                                    && kuser.getUid().equals(uid));
                            adapter.setUserTopicCount(user.getResult().size(), isMe, isMySelf);
                            data.addAll(user.getResult());
                            adapter.notifyDataSetChanged();
                        }

                        // Evaluated after every response, so a response without a result still
                        // shows the empty tip if the list was already empty.
                        if (data == null || data.size() == 0) {
                            adapter.setShowEmptyTip(true);
                        } else {
                            adapter.setShowEmptyTip(false);
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }


    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onResume() {
        super.onResume();
        queryMySermonAlbums();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parameter data shadows the list field. requestCode is not checked, so any result
        // with code 50 removes the returned album and any with 51 refreshes it.
        if (resultCode == 50) {
            if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                KTopicAlbum album = data.getParcelableExtra("PARAM_TOPIC");
                adapter.removeItem(album);
            }
        } else if (resultCode == 51) {
            if (data != null && data.getParcelableExtra("PARAM_TOPIC") != null) {
                KTopicAlbum album = data.getParcelableExtra("PARAM_TOPIC");
                adapter.refreshItem(album);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_my_sermon_item;
    }


    /**
     * Only sermon_create_tv is handled. Clicks on any other view, including those forwarded from
     * the adapter, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sermon_create_tv: //证道集--新建证道集
                SermonRecordActivity.open(getActivity());
                break;
        }
    }
}
