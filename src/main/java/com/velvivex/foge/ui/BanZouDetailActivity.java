/*
 * Shows one KBanZou passed in the launch intent: its singer picture, a blurred copy of that
 * picture as a header background, its name and singer, and a paged list of KTopic items fetched
 * from the server. onCreate reads the item, fills the header, wires the list adapter and the
 * refresh and load-more callbacks, then loads page 1. queryTopic is the only path that fills the
 * list: page 1 replaces the shared data list, later pages append to it, and pageNext carries the
 * next page number from one response to the following load-more. Tapping a topic opens the player,
 * and the sing button opens recording for this item.
 */
package com.velvivex.foge.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.ImageUtils;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.BanZouDetailRecyclerAdapter;
import com.velvivex.foge.vendor.player.PlayerActivity;
import com.velvivex.ksing.RecordFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BanZouDetailActivity extends BaseSwipeBackActivity {

    @BindView(R.id.icon_iv)
    ImageView iconIv;
    @BindView(R.id.info_bg_iv)
    ImageView infoBgIv;
    @BindView(R.id.pitch_tag_iv)
    ImageView pitchTagIv;
    @BindView(R.id.song_name_tv)
    TextView songNameTv;
    @BindView(R.id.singer_name_tv)
    TextView singerNameTv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * Intent extra key written by open and read back in onCreate; both must use this same
     * constant.
     */
    private final static String PARAM_BANZOU = "PARAM_BANZOU";

    private KBanZou mBanZou;

    private BanZouDetailRecyclerAdapter adapter;
    /**
     * Page to request on the next load-more; starts at 1 and is overwritten from each successful
     * response's page_next.
     */
    private int pageNext = 1;
    /**
     * The one list the adapter displays; the activity changes it in place and then calls
     * notifyDataSetChanged, so it must not be swapped for a new list object.
     */
    private List<KTopic> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base classes set the content view and bind the views used below.
        super.onCreate(savedInstanceState);

        // Reads the saved-state bundle when one exists, else the launch intent; with nothing under
        // the key the screen closes at once and no request is made.
        mBanZou = getIntentBundleParcelable(savedInstanceState, PARAM_BANZOU);
        if (mBanZou == null) {
            finish();
            return;
        }

        GlideApp.with(this)
                .load(mBanZou.getSingerpic())
                .apply(GlideUtil.defaultRequestOption())
                .into(iconIv);

        songNameTv.setText(mBanZou.getName());
        singerNameTv.setText(mBanZou.getSinger());

        // Second load of the same picture as a raw Bitmap, used only to build the blurred header
        // background.
        GlideApp.with(this)
                .asBitmap()
                .load(mBanZou.getSingerpic())
                .apply(GlideUtil.defaultRequestOption())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Blurring runs on the computation scheduler, off the main thread, and the
                        // result is delivered back on the main thread before it touches the
                        // ImageView.
                        Observable.create(new Observable.OnSubscribe<Bitmap>() {
                            @Override
                            public void call(Subscriber<? super Bitmap> subscriber) {
                                // Blur target size is the full screen width by 110 dp converted to
                                // pixels, matching the header band rather than the source
                                // picture's size.
                                int height = DisplayUtil.dp2px(BanZouDetailActivity.this, 110.0F);
                                int width = DisplayUtil.getScreenWidth(BanZouDetailActivity.this);

                                //压缩线程
                                subscriber.onNext(ImageUtils.blur(bitmap, width, height));
                            }
                        }).subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        // Skips a null or recycled result, since a recycled bitmap
                                        // cannot be drawn.
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            infoBgIv.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                    }
                });

        // The pitch tag shows only when the item has a non-empty lctpath; null and empty both hide
        // it.
        if (TextUtils.isEmpty(mBanZou.getLctpath())) {
            pitchTagIv.setVisibility(View.GONE);
        } else {
            pitchTagIv.setVisibility(View.VISIBLE);
        }

        // The adapter holds the same data list that queryTopic fills.
        adapter = new BanZouDetailRecyclerAdapter(data);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new BanZouDetailRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic topic) {
                PlayerActivity.launch(BanZouDetailActivity.this, topic);
            }
        });

        // Pull-to-refresh always restarts from page 1, which clears the list once the response
        // arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                queryTopic(1);
            }
        });
        // Load-more asks for pageNext as set by the last successful response; a failed request
        // leaves it unchanged, so the next pull asks for the same page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryTopic(pageNext);
            }
        });

        // Initial load; the list stays empty until this response arrives.
        queryTopic(1);
    }

    /**
     * Fetches one page of topics for mBanZou and ends whichever refresh-layout gesture started it;
     * page 1 stops both the refresh and load-more states because the first load and a
     * pull-to-refresh both arrive with page 1.
     */
    private void queryTopic(final int page) {

        if (mBanZou == null) {
            if (page == 1) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishLoadMore();
            }
            return;
        }

        // The endpoint comes from UrlManager by key; when none is configured the request is
        // dropped with a toast and the spinners are stopped so the layout does not stay in its
        // loading state.
        String url = UrlManager.get().getUrlByKey("topic_bzdetail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            if (page == 1) {
                refreshLayout.finishRefresh();
            }
            refreshLayout.finishLoadMore();
            return;
        }

        // The request runs on a new thread and results come back on the main thread, since onNext
        // changes the list and the adapter.
        Subscription subscription = NetClient.getApi()
                .queryBanZouTopic(url, mBanZou.getMid(), page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryBanZouTopic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // On failure only the spinners stop; the list and pageNext keep
                                // their previous values.
                                if (page == 1) {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryBanZouTopic respBody) {
                        DialogUtils.hideLoadingDialog();

                        // Page 1 clears the list before the response is checked, so a failed or
                        // empty first page leaves an empty list rather than stale topics.
                        if (page == 1) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            data.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                        if (respBody != null && respBody.isSuccess(BanZouDetailActivity.this) && respBody.getResult() != null) {

                            // Example: a successful page-1 response with page_next 2 makes the
                            // next load-more request page 2.
                            pageNext = respBody.getResult().getPage_next();

                            if (respBody.getResult() != null && respBody.getResult().getTopics() != null) {
                                // Appends after any earlier pages, so the list grows in request
                                // order.
                                data.addAll(respBody.getResult().getTopics());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
        // Registered with the base class so onDestroy unsubscribes it and no callback touches the
        // views after the activity is gone.
        mSubscriptions.add(subscription);
    }

    /**
     * Bound to sing_btn; passes the current item to the recording screen.
     */
    @Override
    @OnClick(R.id.sing_btn)
    public void onClick(View v) {
        if (v.getId() == R.id.sing_btn) {
            RecordFragmentActivity.launch(getActivity(), mBanZou);
        }
    }

    /**
     * Entry point for other screens: packs banZou under PARAM_BANZOU, which onCreate requires,
     * then starts this activity from context.
     */
    public static void open(Context context, KBanZou banZou) {
        Intent intent = new Intent(context, BanZouDetailActivity.class);
        intent.putExtra(PARAM_BANZOU, banZou);

        context.startActivity(intent);
    }

    /**
     * Layout that BaseActivity.onCreate inflates before the fields above are bound.
     */
    @Override
    public int getContentView() {
        return R.layout.activity_banzou_detail;
    }
}
