/*
 * Shows one album's songs in a paged list with native ads mixed in, and fades the action bar in as
 * the list scrolls. The album passed at launch drives loadAlbumDetial, which fills songList page
 * by page. After each page, setAdData rebuilds songAndAdList, the list the adapter reads, by
 * splicing entries from adList among the songs. fetchAd refills adList asynchronously, and its
 * first batch triggers one extra rebuild. Tapping a song opens the player with only the real
 * songs, while tapping the header fetches the whole album and plays it in loop mode.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.baidu.mobad.feeds.NativeResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velvivex.base.bean.Ad;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.Resp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.enums.PlayModeEnum;
import com.velvivex.foge.managers.ADManager;
import com.velvivex.foge.ui.adapter.AlbumSongListRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumDetialActivity extends BaseSwipeBackActivity {

    /**
     * Intent extra key under which open() stores the album and onCreate reads it back.
     */
    private static final String PARAM_ALBUM = "PARAM_ALBUM";
    private ActionBar actionBar;

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    //下拉刷新控件
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    /**
     * Built in initView only when an album was supplied; onDestroy sets it to null.
     */
    private AlbumSongListRecyclerAdapter albumSongListRecyclerAdapter;
    private KAlbum album;
    /**
     * Page last requested. Load-more increments it before the request and each failed load-more
     * decrements it, so the next pull asks for the same page again.
     */
    private int pageNum = 1;

    private static final int PAGE_COUNT = 20;

    /**
     * Shared by reference with the adapter: songs plus ad rows, rebuilt in place by setAdData so
     * the adapter sees the change after notifyDataSetChanged.
     */
    private List<KSong> songAndAdList = new ArrayList<>();

    /**
     * Every real song loaded so far, across pages; cleared when a page 1 response arrives.
     */
    private List<KSong> songList = new ArrayList<>();
    /**
     * Set by the first non-empty ad batch so that only that batch forces a rebuild; later batches
     * wait for the next page load.
     */
    private boolean initAdRefreshed;
    /**
     * Ad objects from ADManager in arrival order; each rebuild places them starting again from
     * index 0.
     */
    private List<Object> adList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_album_detial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no album can be read, initView returns at once and the screen keeps its layout with
        // no listeners attached and no request made.
        album = (KAlbum) getIntentBundleParcelable(savedInstanceState, PARAM_ALBUM);
        initView();
    }

    private void initView() {
        if (album == null) {
            return;
        }

        actionBar = getSupportActionBar();

        albumSongListRecyclerAdapter = new AlbumSongListRecyclerAdapter(songAndAdList, album);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(albumSongListRecyclerAdapter);
        albumSongListRecyclerAdapter.setOnClickListener(new AlbumSongListRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, List<KSong> recommendSong, int position) {

                // Position refers to the list the adapter passes in, which holds song and ad rows
                // alike.
                KSong song = recommendSong.get(position);

                if (song.nativeResponseAd == null) {
                    // The player gets only real songs, so the clicked index is recomputed in the
                    // filtered list; e.g. with an ad at row 2, tapping row 4 becomes index 3.
                    List<KSong> kSongList = new ArrayList<>();
                    for (KSong kSong : recommendSong) {
                        if (kSong.nativeResponseAd == null) {
                            kSongList.add(kSong);
                        }
                    }
                    int currentSongIndex = kSongList.indexOf(song);
                    AudioPlayerActivity.openAndStartSong(AlbumDetialActivity.this, kSongList, currentSongIndex);
                } else {
                    // Ad rows forward the click to the ad SDK's NativeResponse; other ad object
                    // types are ignored here.
                    if (song.nativeResponseAd instanceof NativeResponse) {
                        ((NativeResponse) song.nativeResponseAd).handleClick(view);
                    }
                }
            }

            @Override
            public void onHeaderClick(List<KSong> recommendSong) {
                loadAlbumAllSongs();
            }
        });

        // The first page is requested before the scroll and load-more listeners are added; results
        // are delivered later on the main thread.
        refreshSong();

        // Scroll distance over which the action bar goes from transparent to fully opaque.
        final int bannerHeight = DisplayUtil.dp2px(this, 200.0F);
        final ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));

        mainRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // totalDy accumulates signed deltas, so scrolling back up lowers the alpha again.
                // Alpha scales linearly: with a 600 px banner and 300 px scrolled, 255 * 300 / 600
                // = 127 by integer division.
                totalDy += dy;
                if (totalDy < bannerHeight) {
                    int alpha = (255 * totalDy / bannerHeight);
                    colorDrawable.setAlpha(alpha);
                    actionBar.setBackgroundDrawable(colorDrawable);
                } else {
                    // Past the banner the drawable is reset only once, so further scrolling does
                    // not keep re-setting the background.
                    if (colorDrawable.getAlpha() != 255) {
                        colorDrawable.setAlpha(255);
                        actionBar.setBackgroundDrawable(colorDrawable);
                    }
                }
            }
        });

        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                refreshSong();
            }
        });

        //添加上拉加载监听器
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageNum is advanced first; the request's failure paths step it back.
                pageNum++;
                loadSongsMore(pageNum, PAGE_COUNT);
            }
        });
    }

    /**
     * Requests ads for the album-detail slot using the JSON config stored in SharedPreferences;
     * setAdData calls this whenever it runs out of ads. The callback drops results if the activity
     * is gone and appends them to adList. Only the first non-empty batch rebuilds the list
     * immediately.
     */
    public void fetchAd() {
        //从SharedPreferences读取广告配置
        String adJson = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_album_detail2", ""));

        ADManager.get().FetchAdData(getActivity(),
                adJson,
                Ad.AdSubType.AD_ALBUM_DETAIL, 10,
                nativeResponseList -> {
                    // Null or empty batches and a finishing activity leave adList unchanged.
                    if (getActivity() == null || getActivity().isFinishing() || nativeResponseList == null) {
                        return;
                    }

                    if(nativeResponseList != null && nativeResponseList.size() > 0){
                        adList.addAll(nativeResponseList);
                        if (!initAdRefreshed) {
                            initAdRefreshed = true;
                            setAdData();
                        }
                    }
                });
    }

    /**
     * Rebuilds the displayed list from all of songList, interleaving ads, and replaces
     * songAndAdList's contents in place. With no songs loaded it returns without touching the
     * displayed list.
     */
    private void setAdData() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (songList.size() == 0) {
            return;
        }

        //10行歌曲插入一条广告
        int currentAdPosition = 0;
        // ratio, 0 to 2, shifts each ad up to two rows earlier than the fifth slot of each ten
        // songs.
        Random rand = new Random();
        List<KSong> newSongListAndAd = new ArrayList<>();

        // Example with 25 songs and 3 ads: at i = 4 the list holds 4 songs and the ad goes to
        // index 4 - ratio (2 to 4). At i = 14 it holds 15 entries and the ad lands at 13 to 15,
        // and at i = 24, with 26 entries, at 24 to 26.
        for (int i = 0; i < songList.size(); i++) {

            // When adList is empty or used up, the remaining songs are appended without ads, more
            // ads are requested, and the loop stops. With a single ad this happens at i = 5, right
            // after that ad is placed.
            if (adList == null || adList.size() == 0 || currentAdPosition >= adList.size()) {
                fetchAd();
                List<KSong> songListFirst = songList.subList(i, songList.size());
                newSongListAndAd.addAll(songListFirst);
                break;
            }

            int ratio = rand.nextInt(3);
            if ((i + 1) % 10 == 5 && adList != null && adList.size() > 0) {
                if (currentAdPosition < adList.size()) {
                    KSong kSong = new KSong();
                    kSong.nativeResponseAd = adList.get(currentAdPosition);
                    newSongListAndAd.add(newSongListAndAd.size() - ratio, kSong);

                    currentAdPosition++;
                }
            }

            // Real songs carry no ad reference, which is what the click handler and the filtered
            // player list test on.
            songList.get(i).nativeResponseAd = null;
            newSongListAndAd.add(songList.get(i));
        }

        if (songAndAdList != null) {
            songAndAdList.clear();
            songAndAdList.addAll(newSongListAndAd);
            albumSongListRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private void loadSongsMore(int pageNum, int pageCount) {
        loadAlbumDetial(album.getMid(), pageNum, PAGE_COUNT);
    }

    private void refreshSong() {
        // Reset so that the next load-more asks for page 2, also after a retry.
        pageNum = 1;
        loadAlbumDetial(album.getMid(), 1, PAGE_COUNT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null when no album was supplied, since initView returned early.
        if (albumSongListRecyclerAdapter != null) {
            albumSongListRecyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Both the toolbar home button and the back key go through goBack.
            case android.R.id.home:
                goBack();
                return true;
            case R.id.action_share:
                DialogUtils.showShareDialog(this, album);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads one page of the album. A missing endpoint URL or album id shows a toast and switches
     * the state view to 1 without a request. The subscription goes into mSubscriptions, inherited
     * from the base activity.
     */
    private void loadAlbumDetial(String topListID, final int page, int pageCount) {
        String url = UrlManager.get().getUrlByKey("search_album_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            multiStateView.setViewState(1);
            return;
        }

        if (TextUtils.isEmpty(topListID)) {
            ToastUtil.toast(this, "专辑ID为空");
            multiStateView.setViewState(1);
            return;
        }

        Subscription subscription = NetClient.getApi().albumDetail(url, topListID, page, pageCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.AlbumDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The state view switches to 1 on first-page and load-more failures alike.
                        // A failed load-more also rolls pageNum back and ends the footer as
                        // failed.
                        if (e != null) {
                            ToastUtil.toast(AlbumDetialActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        AlbumDetialActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (page != 1) {
                                    pageNum--;
                                    refreshLayout.finishLoadMore(false); // or the footer stays loading
                                }
                                multiStateView.setViewState(1);
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.AlbumDetail resp) {
                        // Both success checks must pass, or only the load-more footer is finished
                        // and the page number goes back.
                        if (!Resp.isSuccess(getActivity(), resp)) {
                            if (page != 1) {
                                pageNum--;
                                refreshLayout.finishLoadMore(false);
                            }
                            return;
                        }

                        if (resp == null || !resp.isSuccess(getActivity())) {
                            if (page != 1) {
                                pageNum--;
                                refreshLayout.finishLoadMore(false);
                            }
                            return;
                        }

                        // A null result skips all list changes yet still ends the footer and
                        // switches the state view to 0.
                        if (resp.getResult() != null) {
                            // Page 1 refreshes the album header fields from the response and
                            // clears songList, so a retry starts the list over.
                            if (page == 1) {
                                album.setSongSize(resp.getResult().getTotal());
                                album.setName(resp.getResult().getName());
                                album.setCover(resp.getResult().getCover());
                                album.setDescription(resp.getResult().getDescription());
                                album.setSinger(resp.getResult().getSinger());
                                albumSongListRecyclerAdapter.setAlbum(album);
                                songList.clear();
                            }

                            // An empty page only shows a toast. Otherwise the new songs are
                            // appended and setAdData rebuilds the whole displayed list, not just
                            // the new page.
                            if (resp.getResult().getSongs().size() == 0) {
                                ToastUtil.toast(getActivity(), "没有更多内容");
                            } else {
                                songList.addAll(resp.getResult().getSongs());
                                setAdData();
                            }
                        }

                        if (page != 1) {
                            refreshLayout.finishLoadMore();
                        }

                        multiStateView.setViewState(0);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Fetches every song of the album in one request behind a loading dialog, then stores loop as
     * the play mode and opens the player at the first song. Failed or empty responses only hide
     * the dialog. Unlike loadAlbumDetial, it leaves the state view and the list untouched.
     */
    private void loadAlbumAllSongs() {
        String url = UrlManager.get().getUrlByKey("search_album_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }

        if (album == null || TextUtils.isEmpty(album.getMid())) {
            ToastUtil.toast(this, "专辑ID为空");
            return;
        }

        DialogUtils.showLoadingDialog(this);
        Subscription subscription = NetClient.getApi().albumDetailAllSongs(url, album.getMid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.AlbumDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(AlbumDetialActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        AlbumDetialActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.AlbumDetail resp) {
                        DialogUtils.hideLoadingDialog();
                        if (!Resp.isSuccess(getActivity(), resp)) {
                            return;
                        }

                        if (resp == null || !resp.isSuccess(getActivity())) {
                            return;
                        }

                        if (resp.getResult() == null
                                || resp.getResult().getSongs() == null) {
                            return;
                        }

                        SPUtils.put(AlbumDetialActivity.this, "PLAY_MODE", PlayModeEnum.LOOP.value());
                        AudioPlayerActivity.openAndStartSong(AlbumDetialActivity.this, resp.getResult().getSongs(), 0);
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onAudioChange(KSong kSong) {
        super.onAudioChange(kSong);
        // Lets the adapter update which row is marked as playing.
        albumSongListRecyclerAdapter.notifyCurrentPlayID();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        // Detaching the adapter and clearing songAndAdList drops the song and ad rows along with
        // the view.
        mainRv.setAdapter(null);
        albumSongListRecyclerAdapter = null;

        if (songAndAdList != null) {
            songAndAdList.clear();
            songAndAdList = null;
        }
        GlideApp.get(this).clearMemory();
        super.onDestroy();
    }

    private Handler mHandler = new Handler();

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            refreshSong();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When this is the only activity in its task, MainActivity is started first with CLEAR_TOP, so
     * leaving this screen lands there instead of ending the task.
     */
    void goBack() {
        if (isTaskRoot()) {
            Intent mainIntent = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
        finish();
    }

    /**
     * Starts this screen with the album as an intent extra; onCreate reads it back under
     * PARAM_ALBUM.
     */
    public static void open(Activity activity, KAlbum album) {
        Intent intent = new Intent(activity, AlbumDetialActivity.class);
        intent.putExtra(PARAM_ALBUM, album);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, View simpleDraweeView, KAlbum album) {
        Intent intent = new Intent(activity, AlbumDetialActivity.class);
        intent.putExtra(PARAM_ALBUM, album);
        activity.startActivity(intent);
    }
}
