/*
 * Shows a paged feed of sermon video topics in a pull-to-refresh list. Refresh resets the page
 * counter to 1 and load-more advances it, and both go through loadData, which requests that page
 * from the URL under key hot_hot_postor_video and passes successful responses to updateData.
 * updateData collects every fetched page in topicdata, and setAdData then rebuilds the adapter's
 * list, topicAndAddata, from it after each page, mixing in ad entries when an ad source setting
 * allows. A first-page response also records the highest topic id and sends MessageCenterService a
 * refresh command.
 */
package com.velvivex.foge.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.MessageCenterService;
import com.velvivex.foge.ui.SermonPlayerActivity;
import com.velvivex.foge.ui.UserActivity;
import com.velvivex.foge.ui.adapter.MainSermonPagerVideoRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainSermonPagerVideoFragment extends RefreshBaseFragment implements View.OnClickListener {
    private View rootView;
    @BindView(R.id.refresh_layout) SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_video_rv) RecyclerView mainRv;
    @BindView(R.id.top_ll) LinearLayout topLayout;
    private MainSermonPagerVideoRecyclerAdapter adapter;
    /**
     * Last page requested: 1 after a refresh, raised by one for each load-more, and lowered again
     * when that load-more fails while it is still the latest request.
     */
    private int pageNum;
    /**
     * The list the adapter draws: topicdata's topics, possibly with ad entries mixed in by
     * setAdData, which replaces its whole contents each time.
     */
    private List<KTopic> topicAndAddata = new ArrayList<KTopic>();
    /**
     * Every topic fetched since the last first-page load, in server order; setAdData rebuilds the
     * displayed list from it.
     */
    private List<KTopic> topicdata = new ArrayList<KTopic>();
    private boolean isFirstLoadAd = true;
    /**
     * Pending ad objects; setAdData takes them from the front, one for each ad entry it inserts.
     */
    private List<Object> adList = new ArrayList<>();

    public static MainSermonPagerVideoFragment newInstance() {
        MainSermonPagerVideoFragment fragment = new MainSermonPagerVideoFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MainSermonPagerVideoRecyclerAdapter(topicAndAddata);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mainRv.setLayoutManager(layoutManager);
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new MainSermonPagerVideoRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KTopic topic) {
                // A tap opens the player with the topic's album id and its tid turned into a
                // string; a null topic or one with no album id does nothing.
                if (topic != null && !TextUtils.isEmpty(""+topic.getTid()) && !TextUtils.isEmpty(topic.getAlbumid())) {
                    SermonPlayerActivity.open(getActivity(), topic.getAlbumid(), ""+topic.getTid());
                }
            }

            @Override
            public void openUser(View view, String userId) {
                UserActivity.open(getActivity(), userId);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadRequest();
            }
        });

        fetchAd();
        // The first page is requested as soon as the list and listeners are wired up.
        loadRequest();
    }
    private void loadMore() {
        pageNum++;
        loadData(pageNum);
    }

    private void loadRequest() {
        pageNum = 1;
        loadData(pageNum);
    }

    private void loadData(final int page) {
        // refreshLayout is null before binding and after unbind, so a request made at those times
        // is dropped before it can touch missing views.
        if (refreshLayout == null) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("hot_hot_postor_video");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // Results are observed on the main thread, so the callbacks can change the list and the
        // indicator directly; the captured page tells each callback which request it belongs to.
        Subscription s = NetClient.getApi().getHotSermon(url, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetHotSermon>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The fragment may have left its activity before the error arrives; then
                        // nothing is shown or reset.
                        if (getActivity() == null) return;
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 1) {
                                    if (refreshLayout != null) refreshLayout.finishRefresh();
                                } else {
                                    // A failed load-more gives its page number back so the next
                                    // attempt asks for the same page. For example, page 3 fails,
                                    // pageNum returns to 2, and the next load-more asks for 3
                                    // again. When a newer request has already changed pageNum, it
                                    // is left alone.
                                    if (pageNum == page) pageNum--;
                                    if (refreshLayout != null) refreshLayout.finishLoadMore();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.GetHotSermon data) {
                        if (getActivity() == null) return;
                        // Only a successful response reaches updateData; otherwise the rows
                        // already shown stay as they are.
                        if (BaseResp.isSuccess(getActivity(), data)) {
                            updateData(data, page);
                        }

                        // The indicator that started this request is stopped whether or not the
                        // response was successful.
                        if (page == 1) {
                            if (refreshLayout != null) refreshLayout.finishRefresh();
                        } else {
                            if (refreshLayout != null) refreshLayout.finishLoadMore();
                        }
                    }
                });
        mSubscriptions.add(s);
    }

    // Mixes ads into the topic list (about every fifth item) when an ad source is configured.
    private void setAdData() {
        // With no topics fetched the display list is left untouched, so a first page with no
        // topics keeps the old rows on screen.
        if (topicdata.size() == 0) return;
        // The ad source comes from preference key ad_sermon_feeds2. Only bd, csj or gdt turns
        // mixing on; any other value, including empty, shows topicdata as is.
        String srouce = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_sermon_feeds2", ""));
        if (TextUtils.isEmpty(srouce) || (!srouce.equals("bd") && !srouce.equals("csj") && !srouce.equals("gdt"))) {
            topicAndAddata.clear();
            topicAndAddata.addAll(topicdata);
            adapter.notifyDataSetChanged();
            return;
        }

        List<KTopic> list = new ArrayList<>();
        Random r = new Random();
        // i counts the topics copied so far and is advanced inside the body, so each pass copies
        // one topic and may put one ad before it.
        for (int i = 0; i < topicdata.size();) {
            // When the ad queue runs dry, another fetch is started and all remaining topics are
            // appended without ads, so no topic is dropped.
            if (adList.size() == 0) {
                fetchAd();
                list.addAll(topicdata.subList(i, topicdata.size()));
                break;
            }
            // pos is 0 or 1 and decides whether the ad goes at the end of the list built so far or
            // one slot before its last entry.
            int pos = r.nextInt(2);
            // An ad slot opens whenever the copied count reaches a multiple of five and the list
            // already holds more than three entries. Trace with ten topics and enough ads: topics
            // 0 to 3 are copied; at i = 5 an ad goes in at index 4 (or 3 when pos is 1) and then
            // topic 4 follows; at i = 10 another ad goes in at index 10 or 9, before topic 9.
            if ((++i) % 5 == 0 && list.size() > 3) {
                // An ad row is a bare KTopic that carries only the ad object in nativeResponseAd.
                KTopic topic = new KTopic();
                topic.nativeResponseAd = adList.remove(0);
                list.add(list.size()-pos, topic);
            }
            // i was already advanced, so i-1 is this pass's topic.
            list.add(topicdata.get(i-1));
        }

        // The whole display list is rebuilt on every call, so ads are placed again across all
        // pages and new ones are taken from adList each time.
        topicAndAddata.clear();
        topicAndAddata.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void updateData(RespBody.GetHotSermon data, final int page) {
        // A response with no topic list is ignored entirely, and both lists stay as they were.
        if (data == null || data.getResult() == null || data.getResult().getTopics() == null) return;
        if (refreshLayout == null) return;
        if (page == 1) {
            topicdata.clear();
            refreshLayout.finishRefresh();
            // The newest sermon seen is MessageCenterService's sermon cursor, as LATELY_FRIEND_TID is for songs.
            long maxTid = 0;
            // For example, tids 12, 40 and 7 store "40". An empty page, or one whose tids are all
            // 0, stores nothing and sends no command.
            for (KTopic topic : data.getResult().getTopics()) maxTid = Math.max(maxTid, topic.getTid());
            if (maxTid > 0) {
                SPUtils.put(getActivity(), "LATELY_POSTOR_FRIEND_TID", "" + maxTid);
                MessageCenterService.startCommand(getActivity(), "ACTION_NOTIFY_REFRESH");
            }
        } else {
            refreshLayout.finishLoadMore();
            // An empty later page ends paging with a toast and skips setAdData, so the displayed
            // rows do not change.
            if (data.getResult().getTopics().size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多数据");
                return;
            }
        }
        topicdata.addAll(data.getResult().getTopics());
        adapter.notifyDataSetChanged();

        // This runs after the new page is in topicdata, so the displayed list covers every page
        // fetched so far.
        setAdData();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Drops the collected topics before reloading page 1; the rows on screen stay until the
     * response rebuilds them.
     */
    public void refresh() {
        topicdata.clear();
        loadRequest();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (refreshLayout == null) return;
        // autoRefresh shows the header and fires the OnRefreshListener set in onActivityCreated,
        // which runs loadRequest.
        mainRv.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override public int getContentView() {
        return R.layout.fragment_main_sermon_pager_video;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called once before the first load and again by setAdData each time it runs out of ads.
     */
    public void fetchAd() {
    }
}
