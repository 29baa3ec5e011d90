/*
 * Shows a paged list of recommended accompaniment tracks (KBanZou) with pull-to-refresh, load-more
 * and a retry view. At startup it fills the list from a cached first page. onResume then reloads
 * page 1 from the URL under key hot_hot_banzou whenever this fragment, and any
 * MainSingPagerFragment parent, is visible. Successful page-1 responses are cached and, when they
 * carry songs, replace the list, while later pages are appended. The header's easy-sing button
 * opens the recorder with a stored or freshly fetched track, and the host activity must implement
 * OnFragmentInteractionListener.
 */
package com.velvivex.foge.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.Resp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.CacheUtil;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.GsonUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.BanZouDetailActivity;
import com.velvivex.foge.ui.BanZouDownloadPagerActivity;
import com.velvivex.foge.ui.MyRecordActivity;
import com.velvivex.foge.ui.adapter.AccompanyRecomandRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.ksing.RecordFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainSingFragment extends RefreshBaseFragment implements View.OnClickListener {
    /**
     * Page size sent with every list request.
     */
    private static final int PAGE_COUNT = 20;
    private OnFragmentInteractionListener mListener;
    private AccompanyRecomandRecyclerAdapter adapter;
    @BindView(R.id.main_rv) RecyclerView mainRv;
    @BindView(R.id.mult_state_view) MultiStateView multiStateView;
    @BindView(R.id.refresh_layout) SmartRefreshLayout refreshLayout;
    /**
     * Last page requested; a load starts at 1, and each load-more raises this by one before it
     * requests.
     */
    private int pageNum = 1;
    /**
     * The adapter's backing list; page 1 replaces its contents and later pages add to it.
     */
    private List<KBanZou> banzouList = new ArrayList<KBanZou>();

    public static MainSingFragment newInstance() {
        MainSingFragment fragment = new MainSingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This only shows a toast; the view is still set up and loads are still attempted.
        if (!SystemUtil.isNetworkReachable(getActivity())) {
            ToastUtil.toast(getActivity(), "当前网络不可用");
        }

        initView();
    }

    private void initView() {
        adapter = new AccompanyRecomandRecyclerAdapter(banzouList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new AccompanyRecomandRecyclerAdapter.OnClickListener() {
            @Override
            public void onSing(KBanZou item) {
                RecordFragmentActivity.launch(getActivity(), item);
            }

            @Override
            public void onItemClick(KBanZou item) {
                BanZouDetailActivity.open(getActivity(), item);
            }

            @Override
            public void onHeaderButtonClick(View view) {
                // Header buttons are told apart by view id; any other id does nothing.
                switch (view.getId()){
                    case R.id.local_btn :
                        MyRecordActivity.open(getActivity(), MyRecordActivity.class);
                        break;
                    case R.id.accompany_download_btn :
                        BanZouDownloadPagerActivity.open(getActivity(), BanZouDownloadPagerActivity.class);
                        break;
                    case R.id.eazy_sing_btn :
                        openEasySing();
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadAccompanyRecomandData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNum++;
                loadAccompanyRecomandData(pageNum, PAGE_COUNT);
            }
        });

        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadAccompanyRecomandData();
            }
        });

        // 缓存获取
        RespBody.HotBanZou cache = CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_BANZOU", RespBody.HotBanZou.class);
        // A cached first page with songs is shown at once in view state 0. With no cache the view
        // goes to state 1, the same state an empty URL sets. A cache with no songs leaves the view
        // state as it was.
        if (cache != null) {
            if (cache.getResult() != null && cache.getResult().getSongs() != null && cache.getResult().getSongs().size() > 0) {
                banzouList.clear();
                banzouList.addAll(cache.getResult().getSongs());
                adapter.notifyDataSetChanged();
                multiStateView.setViewState(0);
            }
        } else {
            multiStateView.setViewState(1);
        }
    }

    /**
     * Opens the recorder for the easy-sing track. A track saved earlier as JSON under
     * EASY_SING_JSON is used with no network call; only when there is none, or it fails to parse,
     * is the track fetched from the search_banzou_detail URL.
     */
    public void openEasySing() {
        try {
            Gson gson = GsonUtil.getGson();
            String json = ParseUtils.parseString(SPUtils.get(getActivity(), "EASY_SING_JSON", ""));
            if (!TextUtils.isEmpty(json)) {
                KBanZou item = gson.fromJson(json, KBanZou.class);
                if (item != null){
                    // Playback is paused before the recorder opens, both here and after a fetch.
                    AudioPlayer.getInstance().pause();
                    RecordFragmentActivity.launch(getActivity(), item);
                    return;
                }
            }
        } catch (Exception e) {
        }

        // A JSON parse failure above is swallowed and falls through to this network path. With no
        // network or no URL the call ends quietly, before any dialog is shown.
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("search_banzou_detail");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Both onError and onNext hide this dialog, so it does not outlive the request.
        DialogUtils.showLoadingDialog(getActivity());
        // The track is requested by a fixed id, and the response is delivered on the main thread.
        NetClient.getApi().banzouDetial(url, "7b6f22ac0234b2d6")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.BanZouDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.toast(getActivity(), "清唱伴奏获取失败");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.BanZouDetial data) {
                        DialogUtils.hideLoadingDialog();
                        // A non-null response that is not a success returns here with no toast;
                        // only a null response or a missing result shows the failure toast.
                        if (data != null && !data.isSuccess(getActivity())) {
                            return;
                        }
                        if (data == null || data.getResult() == null){
                            ToastUtil.toast(getActivity(), "清唱伴奏获取失败");
                            return;
                        }
                        DialogUtils.hideLoadingDialog();
                        AudioPlayer.getInstance().pause();
                        RecordFragmentActivity.launch(getActivity(), data.getResult());
                        // The fetched track is saved as JSON only after the recorder is launched.
                        // A serialization failure is ignored, so the next easy-sing tap simply
                        // fetches again.
                        try {
                            Gson gson = GsonUtil.getGson();
                            String json = gson.toJson(data.getResult());
                            if (!TextUtils.isEmpty(json)) {
                                SPUtils.put(getActivity(), "EASY_SING_JSON", json);
                            }

                        } catch (Exception e) {
                        }

                    }
                });
    }

    private void loadAccompanyRecomandData() {
        pageNum = 1;
        loadAccompanyRecomandData(pageNum, PAGE_COUNT);
    }

    /**
     * The parameter pageNum hides the field of the same name, so the callbacks choose between
     * refresh and load-more by the page this request asked for, not by the field's current value.
     */
    private void loadAccompanyRecomandData(final int pageNum, final int pageCount) {

        String url = UrlManager.get().getUrlByKey("hot_hot_banzou");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            multiStateView.setViewState(1);
            return;
        }
        Subscription s = NetClient.getApi().hotBanZou(url, pageNum, pageCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.HotBanZou>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A page-1 request ends the refresh header; any other page ends
                                // the load-more footer.
                                if (pageNum == 1) refreshLayout.finishRefresh();
                                else refreshLayout.finishLoadMore();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.HotBanZou data) {
                        if (getActivity() == null) return;
                        // On a failed response only the indicator stops; the list, cache and view
                        // state are left alone.
                        if (!Resp.isSuccess(getActivity(), data)) {
                            if (pageNum == 1) refreshLayout.finishRefresh();
                            else refreshLayout.finishLoadMore();
                            return;
                        }
                        if (data != null && data.getResult() != null) {
                            // A page-1 response is cached whole and, when it has songs, replaces
                            // the list. It is cached even when it carries no songs.
                            if (pageNum == 1) {
                                CacheUtil.putCache(getActivity(), data, "CACHE_RECOMAND_BANZOU");
                            }
                            // An empty page keeps the current list and only shows a toast, even on
                            // page 1.
                            if (data.getResult().getSongs() == null || data.getResult().getSongs().size() == 0) {
                                ToastUtil.toast(getActivity(), "没有更多内容");
                            } else {
                                if (pageNum == 1) banzouList.clear();
                                banzouList.addAll(data.getResult().getSongs());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (pageNum == 1) refreshLayout.finishRefresh();
                        else refreshLayout.finishLoadMore();
                        // Every successful response moves the view to state 0, even one without
                        // songs.
                        multiStateView.setViewState(0);
                    }
                });
        mSubscriptions.add(s);
    }

    @Override
    public void onClick(View view) {

    }
    /**
     * Declares no methods; onAttach only checks that the host implements it.
     */
    public interface OnFragmentInteractionListener {

    }
    @Override
    public void onRefresh() {
        super.onRefresh();
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }


    @Override
    public boolean getUserVisibleHint() {
        // Inside a MainSingPagerFragment, this fragment counts as visible only if the parent is
        // visible too, so a hidden pager tab does not reload in onResume.
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof MainSingPagerFragment) {

            return parent.getUserVisibleHint() && super.getUserVisibleHint();
        } else {
            return super.getUserVisibleHint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume while visible reloads page 1, which replaces the list if the response has
        // songs.
        if (getUserVisibleHint()) {
            loadAccompanyRecomandData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any context that does not implement OnFragmentInteractionListener throws,
        // so the host activity must implement it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override public int getContentView() {
        return R.layout.fragment_main_sing;
    }
}
