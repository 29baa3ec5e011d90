/*
 * Shows one category's song list in a refreshable, paged RecyclerView. newInstance packs the
 * category, tab position, auto-refresh flag and event name into arguments, and onCreate reads them
 * back. onActivityCreated wires the adapter and load-more listener, shows a cached first page read
 * on an io thread, and refreshes if asked. loadAlbum requests 50 items per page, and onNext hands
 * them to updateHotAlbums, which replaces the list on page 1 and appends on later pages through
 * combineAdData. pageNum is shared by refresh, loadMore and the error path, and the play-event
 * listener is registered only between onResume and onPause.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.mobad.feeds.NativeResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.Resp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.CacheUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.AudioPlayerActivity;
import com.velvivex.foge.ui.ZVideoPlayActivity;
import com.velvivex.foge.ui.adapter.MainSongListRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 主页 自定义内容
 */
public class MainHymnSongItemFragment extends RefreshBaseFragment {
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_REFRESH = "PARAM_REFRESH";
    private static final String PARAM_POSITION = "PARAM_POSITION";
    private static final String PARAM_UEVENT = "PARAM_UEVENT";
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    private List<KSong> albumList = new ArrayList<>();
    private MainSongListRecycleAdapter mainRecommendRecyclerAdapter;

    private String type;
    private String adType;
    private boolean refreshWhenCreate;
    int position;
    private String uevent;

    /**
     * Values go into the arguments Bundle so they are restored with the fragment; onCreate reads
     * them back under the same keys.
     */
    public static MainHymnSongItemFragment newInstance(String type, int position, boolean refresh, String uevent) {
        Log.d("MainSongItemFragment", "type: " + type + ",pos=" + position + ", event=" + uevent);
        Bundle args = new Bundle();
        args.putBoolean(PARAM_REFRESH, refresh);
        args.putString(PARAM_TYPE, type);
        args.putInt(PARAM_POSITION, position);
        args.putString(PARAM_UEVENT, uevent);
        MainHymnSongItemFragment fragment = new MainHymnSongItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays null and every loadAlbum call stops with a type-error
        // toast, and refreshWhenCreate stays false.
        if (getArguments() != null) {
            type = getArguments().getString(PARAM_TYPE);
            refreshWhenCreate = getArguments().getBoolean(PARAM_REFRESH);
            position = getArguments().getInt(PARAM_POSITION);
            uevent = getArguments().getString(PARAM_UEVENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        mainRecommendRecyclerAdapter = new MainSongListRecycleAdapter(albumList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRecommendRecyclerAdapter.setOnClickListener(new MainSongListRecycleAdapter.OnClickListener() {
            @Override
            public void onItemClick(View v, List<KSong> kSongs, int pos) {
                // Clicks dispatch on the item's dtype; a null dtype is written back as "song" so
                // the item is both handled and filtered as a song.
                KSong song = kSongs.get(pos);
                if (song.getDtype() == null) {
                    song.setDtype("song");
                }
                if (song.getDtype().equals("song")) {
                    // Only song items (null or "song" dtype) form the playback queue, so the
                    // clicked item's index is recomputed in that filtered list; for [song, video,
                    // song] a click at pos 2 starts the player at index 1.
                    List<KSong> tracks = new ArrayList<>();
                    for (KSong kSong : kSongs) {
                        if (kSong.getDtype() == null || kSong.getDtype().equals("song")) {
                            tracks.add(kSong);
                        }
                    }
                    int position = tracks.indexOf(song);
                    AudioPlayerActivity.openAndStartSong(getActivity(), tracks, position);
                } else if (song.getDtype().equals("video")) {
                    ZVideoPlayActivity.open(getActivity(),song);
                } else if (song.getDtype().equals("ad")) {
                    Object ad = song.nativeResponseAd;
                    if (ad instanceof NativeResponse) {
                        //百度广告
                        ((NativeResponse) ad).handleClick(v);
                    }
                }

            }
        });


        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

        mainRv.setAdapter(mainRecommendRecyclerAdapter);

        // The cached response is read off the main thread and shown as page 1 without being saved
        // again; a null result is skipped, so the list stays empty until the network answers.
        Single.create(new Single.OnSubscribe<RespBody.QueryClassSongList>() {
            @Override
            public void call(SingleSubscriber<? super RespBody.QueryClassSongList> singleSubscriber) {
                singleSubscriber.onSuccess((RespBody.QueryClassSongList) CacheUtil.getCache(getActivity(), "CACHE_RECOMAND_ALBUM" + type, RespBody.QueryClassSongList.class));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RespBody.QueryClassSongList>() {
                    @Override
                    public void call(RespBody.QueryClassSongList queryClassSongList) {
                        if (queryClassSongList != null) {
                            updateHotAlbums(queryClassSongList, 1, false);
                        }
                    }
                });

        // refresh does not load at once; it posts the page-1 request 100 ms later.
        if (refreshWhenCreate) {
            refresh();
        }


    }

    /**
     * Flattens an item's extension list depth-first: each child with dtype song, video or ad is
     * added, followed by its own flattened children, while children with a null or other dtype are
     * dropped; for extension [A song with extension [B video], C with another dtype] the result is
     * [A, B]. The parent's extension is set to null once a matching child is found.
     */
    private List<KSong> plain(KSong kSong) {
        List<KSong> list = new ArrayList<>();
        if (kSong.getExtension() != null) {
            for (KSong tag : kSong.getExtension()) {
                if (tag.getDtype() != null && (tag.getDtype().equals("song") || tag.getDtype().equals("video") || tag.getDtype().equals("ad"))) {
                    boolean isAd = tag.getDtype().equals("ad");
                    list.add(tag);
                    list.addAll(plain(tag));
                    kSong.setExtension(null);
                }
            }
        }
        return list;
    }

    /**
     * Keeps only top-level items with a null or "song" dtype (null ones rewritten as "song"), each
     * followed by its flattened extension items, and appends them to albumList, the list passed to
     * the adapter, before redrawing the whole list.
     */
    private void combineAdData(List<KSong> datas) {
        List<KSong> tracks = new ArrayList<>();
        for (KSong tag : datas) {
            if (tag.getDtype() == null) {
                tag.setDtype("song");
            }
            if (tag.getDtype().equals("song")) {
                tracks.add(tag);
                tracks.addAll(plain(tag));
            }
        }
        albumList.addAll(tracks);
        mainRecommendRecyclerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Play-change callbacks arrive only while resumed; notifyCurrentPlayID lets the list catch
        // up on any track change made while paused.
        AudioPlayer.getInstance().addOnPlayEventListener(this);
        mainRecommendRecyclerAdapter.notifyCurrentPlayID();
    }

    @Override
    public void onPause() {
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        for (KSong tag : albumList) {
            Object ad = tag.nativeResponseAd;
        }
        super.onDestroy();
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        mainRecommendRecyclerAdapter.notifyCurrentPlayID();
    }

    @Override
    public void onRefresh(OnRefreshEventListener onRefreshEventListener) {
        // Called from outside with a listener to be told when loading ends; the list jumps to the
        // top and page 1 is reloaded.
        this.mainRv.scrollToPosition(0);
        this.onRefreshEventListener = onRefreshEventListener;
        refresh();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_main_hymn_song_item;
    }

    private OnRefreshListener onRefreshListener;
    private OnRefreshEventListener onRefreshEventListener;

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Responses without a result or song list are ignored. Page 1 clears the list and, for network
     * responses only, rewrites the cache; later pages stop the load-more spinner first, and an
     * empty page shows a no-more-data toast and adds nothing, leaving pageNum at its advanced
     * value.
     */
    private void updateHotAlbums(RespBody.QueryClassSongList albums, int pageNum, boolean needUpdateCache) {
        if (albums != null && albums.getResult() != null && albums.getResult().getSongs() != null) {
            if (pageNum == 1) {
                if (needUpdateCache) {
                    CacheUtil.putCache(getActivity(), albums, "CACHE_RECOMAND_ALBUM" + type);
                }
                this.albumList.clear();

            } else {
                refreshLayout.finishLoadMore();
                if (albums.getResult().getSongs().size() == 0) {
                    ToastUtil.toast(getActivity(), "没有更多数据");
                    return;
                }
            }

            combineAdData(albums.getResult().getSongs());

        }
    }

    /**
     * Page number of the latest request: refresh resets it to 1, loadMore advances it, and a
     * failed later page may step it back.
     */
    private int pageNum;

    private void loadMore() {
        // pageNum advances before the request and is rolled back when that page fails.
        pageNum++;
        loadAlbum(pageNum);
    }

    /**
     * Resets to page 1 and re-enables load-more; the null check lets this run before the views are
     * bound.
     */
    public void refresh() {
        pageNum = 1;
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAlbum(pageNum);
            }
        }, 100);
    }

    /**
     * Created when the class is initialised, so it posts to the looper of that thread and is
     * shared by every instance.
     */
    static Handler handler = new Handler();

    /**
     * A missing category or a missing endpoint URL stops here with a toast, before any request or
     * listener callback.
     */
    private void loadAlbum(final int page) {
        if (TextUtils.isEmpty(type)) {
            ToastUtil.toast(getActivity(), "专辑类型错误");
            return;
        }
        String url = UrlManager.get().getUrlByKey("songlist_songlist");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        // Asks for page `page` with 50 items per page; the request runs on a new thread and
        // results are delivered on the main thread.
        Subscription subscription = NetClient.getApi().ClassSongList(url,type, page, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryClassSongList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once the fragment is detached getActivity returns null, so failures are
                        // dropped without touching views or listeners.
                        if (getActivity() == null) {
                            return;
                        }
                        // e is null when onNext forwards an unsuccessful response, so then no
                        // toast or log appears and only the handling below runs.
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed first page still reports completion so refresh
                                // indicators stop. Later pages stop the load-more spinner and
                                // step pageNum back so the same page is requested again.
                                if (page == 1) {
                                    if (onRefreshListener != null) {
                                        onRefreshListener.onFinish(position);
                                    }
                                    if (onRefreshEventListener != null) {
                                        onRefreshEventListener.onFinish();
                                    }
                                } else {
                                    // Steps back only if no newer request has moved pageNum; if
                                    // page 3 fails while pageNum is 3 it becomes 2, so the next
                                    // loadMore asks for page 3 again.
                                    if (pageNum == page) {
                                        pageNum--;
                                    }
                                    if (refreshLayout != null) {
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryClassSongList albums) {
                        if (getActivity() == null) {
                            return;
                        }
                        // An unsuccessful response is handled like a failed request.
                        if (!Resp.isSuccess(getActivity(), albums)) {
                            onError(null);
                            return;
                        }
                        // A refresh event is reported only when an event name was supplied.
                        if (uevent != null) {
                            UmengManager.get().onMainPageRefreshEvent(uevent);
                        }
                        updateHotAlbums(albums, page, true);
                        // Listeners are notified after every successful page, not only after page
                        // 1.
                        if (onRefreshListener != null) {
                            onRefreshListener.onFinish(position);
                        }
                        if (onRefreshEventListener != null) {
                            onRefreshEventListener.onFinish();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }


    /**
     * Receives this fragment's tab position when a page loads or when page 1 fails.
     */
    public interface OnRefreshListener {
        void onFinish(int position);

    }

}
