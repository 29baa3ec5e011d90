/*
 * Shows paged song search results for a query and starts playback from a tapped row.
 * firstQueryData or pageChange set the query and request page 0, and the load-more listener asks
 * for the later pages. querySong sends each request off the main thread and passes the result to
 * updateSearchData on the main thread. updateSearchData owns songList, which the adapter displays
 * directly, and decides whether more pages may be loaded. The host activity must implement
 * OnFragmentInteractionListener, which is told to clear focus whenever the list's scroll state
 * changes.
 */
package com.velvivex.foge.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.listener.SearchSongFragmentEventListener;
import com.velvivex.foge.ui.AudioPlayerActivity;
import com.velvivex.foge.ui.H5Activity;
import com.velvivex.foge.ui.adapter.SearchSongListRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class SearchSongPageSongFragment extends BaseFragment implements SearchSongFragmentEventListener {


    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.search_content_rv)
    RecyclerView searchContentRv;

    /**
     * Host activity, set in onAttach and set to null in onDetach, so it is checked before use.
     */
    private OnFragmentInteractionListener mListener;
    private SearchSongListRecyclerAdapter searchSongListRecyclerAdapter;
    /**
     * The adapter built in onActivityCreated holds this same list, so each clear and addAll here
     * shows up once notifyDataSetChanged runs.
     */
    private List<KSong> songList = new ArrayList<>();
    /**
     * Index of the last page requested: 0 for the first page, incremented by load-more before each
     * further request.
     */
    private int pageNum = 0;

    /**
     * Only whether this is null matters: any non-null value sends the "hot" marker with the
     * search.
     */
    private Object fromHot = null;
    private String mQuery;

    public SearchSongPageSongFragment() {
        // Required empty public constructor
    }

    public static SearchSongPageSongFragment newInstance() {
        Bundle args = new Bundle();
        SearchSongPageSongFragment fragment = new SearchSongPageSongFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchSongListRecyclerAdapter = new SearchSongListRecyclerAdapter(songList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        searchContentRv.setLayoutManager(layoutManager);
        searchContentRv.setAdapter(searchSongListRecyclerAdapter);
        searchSongListRecyclerAdapter.setOnClickListener(new SearchSongListRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(List<KSong> songs, int position) {
                // Passes the whole displayed list and the tapped position rather than a single
                // song.
                AudioPlayerActivity.openAndStartSong(getActivity(), songs, position);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter moves forward before the request; onError steps it back if that page
                // fails, so the next pull asks for the same page again.
                pageNum++;
                querySong(pageNum);
            }
        });
        searchContentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mListener != null) {
                    mListener.clearFocus();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    public void setCustomData(Object fromHot) {
        this.fromHot = fromHot;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_search_song_page_song;
    }

    @Override
    public void firstQueryData(String keys) {
        // Page 0 makes updateSearchData clear the old results and recompute whether load-more is
        // allowed.
        this.mQuery = keys;
        pageNum = 0;
        querySong(pageNum);
    }


    /**
     * The pageNum parameter shadows the field; the callbacks compare the two so that a late
     * failure for an outdated page leaves the current counter alone. Each request asks for 20
     * songs, the same size updateSearchData treats as a full page.
     */
    private void querySong(final int pageNum) {
        // With no query set there is nothing to search, and no view is touched.
        if (TextUtils.isEmpty(mQuery)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("search_song");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            // Switches to view state 1 and removes any retry handler left over from an earlier
            // empty result.
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        String fromHotStr = null;
        if (fromHot != null) {
            fromHotStr = "hot";
        }
        // The request runs on a new thread and the callbacks run on the main thread, where the
        // views are touched; the subscription is added to mSubscriptions.
        Subscription subscription = NetClient.getApi()
                .searchSong(url, mQuery, pageNum, 20, fromHotStr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SearchSong>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the dialog and reports the error. A failed later page closes the
                        // load-more footer and steps the page count back; the view state and list
                        // are left as they were.
                        DialogUtils.hideLoadingDialogM();
                        if (pageNum > 0) {
                            refreshLayout.finishLoadMore(false);
                            // Example: page 3 fails while the counter is still 3, so it goes back
                            // to 2; if firstQueryData has meanwhile reset the counter to 0, the
                            // two differ and 0 is kept.
                            if (SearchSongPageSongFragment.this.pageNum == pageNum) {
                                SearchSongPageSongFragment.this.pageNum--;
                            }
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SearchSong searchSong) {
                        // A response without a song block or song list reaches updateSearchData
                        // like an empty list.
                        if (searchSong != null && searchSong.isSuccess(getActivity())) {
                            if (searchSong.getSong() != null
                                    && searchSong.getSong().getSongs() != null) {
                                // State 0 is set only when a song list is present; an empty first
                                // page is then switched to state 2 by updateSearchData.
                                multiStateView.setViewState(0);
                                List<KSong> songs = searchSong.getSong().getSongs();
                                updateSearchData(pageNum, songs);
                            } else {
                                updateSearchData(pageNum, null);
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * @param currentPage 当前页
     * @param songList    新页数据列表
     * @return void
     * @Desc 更新搜索界面数据
     */
    public void updateSearchData(int currentPage, List<KSong> songList) {
        // Example: a first page of 20 songs enables load-more; 7 songs, an empty list or null
        // disables it, so a short first page is treated as the last.
        if (currentPage == 0) {
            this.songList.clear();
            if (songList != null && songList.size() >= 20) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            // A later page only closes the load-more footer; the flag set on page 0 stays as it
            // was.
            refreshLayout.finishLoadMore();
        }
        // Empty first page: view state 2, and its retry opens the feedback page instead of
        // repeating the search.
        if ((songList == null || songList.size() == 0) && currentPage == 0) {
            multiStateView.setViewState(2);
            multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    H5Activity.openFeedback(getActivity());
                }
            });
            multiStateView.setStateMessage("没有搜索到歌曲,点击反馈");
        } else {
            // An empty later page shows a toast and returns before notifying the adapter, since
            // nothing was added.
            if (songList == null || songList.size() == 0) {
                ToastUtil.toast(getActivity(), "没有更多内容");
                return;
            } else {
                this.songList.addAll(songList);
            }
        }
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataChange() {
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void pageChange(String keys) {
        // Searches again only when the keys differ from the last query or there are no results;
        // the same keys with results present keep the list and its page count.
        if (TextUtils.isEmpty(mQuery) || !mQuery.equals(keys) || null == songList || songList.size() <= 0) {
            firstQueryData(keys);
        }
    }

    @Override
    public void clearQueryData() {
        // Runs the empty-first-page path, which clears the list, disables load-more and shows the
        // feedback state; mQuery is left as it was.
        fromHot = null;
        updateSearchData(0, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks the interface throws, so every hosting activity must
        // implement it.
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void clearFocus();
    }
}
