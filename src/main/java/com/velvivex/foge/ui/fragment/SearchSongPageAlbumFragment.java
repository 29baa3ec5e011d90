/*
 * Shows paged album search results that the host page drives through the
 * SearchSongFragmentEventListener calls. A new query from firstQueryData or pageChange requests
 * page 0, and each pull to load more advances pageNum and requests the next page. Responses arrive
 * on the main thread and go through updateSearchData, which either rebuilds songList or appends to
 * it. The same pageNum and songList are read and written by the load-more listener, the request
 * callbacks and pageChange.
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
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.listener.SearchSongFragmentEventListener;
import com.velvivex.foge.ui.AlbumDetialActivity;
import com.velvivex.foge.ui.H5Activity;
import com.velvivex.foge.ui.adapter.SearchSongPageAlbumRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchSongPageAlbumFragment extends BaseFragment implements SearchSongFragmentEventListener {

    /**
     * Set from the host in onAttach and cleared in onDetach; it is only used to clear the host's
     * focus on scroll.
     */
    private SearchSongPageSongFragment.OnFragmentInteractionListener mListener;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.search_content_rv)
    RecyclerView searchContentRv;



    /**
     * The stored search text. Load-more pages reuse it, and querySong sends nothing while it is
     * empty.
     */
    private String mQuery;


    private SearchSongPageAlbumRecyclerAdapter searchSongListRecyclerAdapter;
    private List<KAlbum> songList=new ArrayList<>();
    /**
     * The page most recently requested, starting at 0; onError lowers it again when a load-more
     * page fails.
     */
    private int pageNum=0;

    public static SearchSongPageAlbumFragment newInstance() {

        Bundle args = new Bundle();

        SearchSongPageAlbumFragment fragment = new SearchSongPageAlbumFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchSongListRecyclerAdapter=new SearchSongPageAlbumRecyclerAdapter(songList);
        searchContentRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchContentRv.setAdapter(searchSongListRecyclerAdapter);
        searchSongListRecyclerAdapter.setOnClickListener(new SearchSongPageAlbumRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KAlbum album) {
                if(album!=null)
                {
                    // A tap on an album opens its detail screen, and a null item is ignored.
                    AlbumDetialActivity.open(getActivity(),album);
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the request so that onError can tell whether this page is
                // still the latest one and roll it back. For example, a failed page 1 returns
                // pageNum to 0.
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

    @Override
    public void firstQueryData(String query) {
        mQuery=query;
        // Resetting to page 0 makes updateSearchData clear the earlier results first.
        pageNum=0;
        querySong(pageNum);
    }

    @Override
    public void clearQueryData() {
        // Passing page 0 with no data clears the list, disables load-more and shows the empty
        // feedback state.
        updateSearchData(0,null);
    }


    private void querySong(final int page)
    {
        if(TextUtils.isEmpty(mQuery))
        {
            return;
        }

        // A missing endpoint key shows a toast and state 1 without a retry action, and no request
        // is made.
        String url= UrlManager.get().getUrlByKey("search_album");
        if(TextUtils.isEmpty(url))
        {
            ToastUtil.toast(getActivity(),"接口地址错误");
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        Subscription st=null;
        // Requests 20 albums per page. updateSearchData keeps load-more enabled only when a first
        // page returns at least that many, so 20 results allow paging and 12 do not.
        st=NetClient.getApi().searchAlbum(url,mQuery,page,20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SearchAlbum>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtils.hideLoadingDialogM();
                        // A page-0 failure leaves pageNum alone. A later page stops the footer and
                        // rolls back only if pageNum still equals that page, so a search restarted
                        // at 0 meanwhile is not disturbed.
                        if(page>0)
                        {
                            refreshLayout.finishLoadMore();
                            if(pageNum==page)
                            {
                                pageNum=page-1;
                            }
                        }
                        if(e!=null)
                        {
                            ToastUtil.toast(getActivity(),"网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SearchAlbum album) {
                        // A response rejected by isSuccess changes neither the list nor the state
                        // view.
                        if(album!=null&&album.isSuccess(getActivity()))
                        {
                            // A missing album or albums counts as no results and goes through
                            // updateSearchData like an empty page.
                            if(album.getAlbum()!=null&&album.getAlbum().getAlbums()!=null)
                            {
                                multiStateView.setViewState(0);
                                List<KAlbum> result= album.getAlbum().getAlbums();
                                updateSearchData(page,result);
                            }else
                            {
                                //搜索不到
                                updateSearchData(page,null);

                            }
                        }


                    }
                });
        mSubscriptions.add(st);

    }

    /**
     * Page 0 clears songList and sets load-more from the result size, while any later page just
     * finishes the footer. An empty page 0 switches to the feedback state, and an empty later page
     * toasts and returns before the redraw.
     */
    public void updateSearchData(int pageNum,List<KAlbum> album)
    {
        if(pageNum==0)
        {
            songList.clear();

            if(album!=null&&album.size()>=20)
            {
                refreshLayout.setEnableLoadMore(true);
            }else
            {
                refreshLayout.setEnableLoadMore(false);
            }
        }else
        {
            refreshLayout.finishLoadMore();
        }


        if((album==null||album.size()==0)&&pageNum==0)
        {
            multiStateView.setViewState(2);
            // The retry action of this empty state opens feedback rather than searching again.
            multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                @Override
                public void onRetry() {
                    H5Activity.openFeedback(getActivity());
                }
            });
            multiStateView.setStateMessage("没有搜索到专辑,点击反馈");

        }else if(album==null||album.size()==0)
        {
            ToastUtil.toast(getActivity(),"没有更多内容");
            return;
        }else
        {
            songList.addAll(album);
        }

        searchSongListRecyclerAdapter.notifyDataSetChanged();




    }

    @Override
    public void notifyDataChange()
    {
        // Refreshes the rows from songList as it stands, with no request.
        searchSongListRecyclerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks the interaction listener throws immediately.
        if (context instanceof SearchSongPageSongFragment.OnFragmentInteractionListener) {
            mListener = (SearchSongPageSongFragment.OnFragmentInteractionListener) context;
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

    @Override
    public int getContentView() {
        // This layout must contain refresh_layout, mult_state_view and search_content_rv, the
        // views bound to the fields above.
        return R.layout.fragment_search_song_page_song;
    }

    @Override
    public void pageChange(String query) {
        // Runs a new search only when the query changed or no albums are listed. The same query
        // with results already shown keeps the current list.
        if(TextUtils.isEmpty(mQuery)||!mQuery.equals(query)||songList==null||songList.size()<=0)
        {
            firstQueryData(query);
        }
    }
}
