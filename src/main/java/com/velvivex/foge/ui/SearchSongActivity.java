/*
 * A view pager holds three fragments, for songs, albums and sermons, and each must implement
 * SearchSongFragmentEventListener; pages records them as the pager instantiates them. The search
 * view comes from the options menu and may be null until the menu is built. search trims the
 * query, keeps it in mQuery and the history table, hides the history panel and passes the query to
 * the page shown. The page listener passes mQuery to a page when it is selected. The history panel
 * reloads whenever the box is emptied or history is cleared.
 */
package com.velvivex.foge.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SearchSongHistorySheetDao;
import com.velvivex.base.storage.db.sheets.SearchSongHistorySheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.listener.SearchSongFragmentEventListener;
import com.velvivex.foge.ui.fragment.SearchSermonFragment;
import com.velvivex.foge.ui.fragment.SearchSongPageAlbumFragment;
import com.velvivex.foge.ui.fragment.SearchSongPageSongFragment;
import com.velvivex.foge.ui.view.AutoCompleteSearchView;
import com.velvivex.foge.ui.view.CustomTabLayout;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches songs, albums and sermons, one page each. A committed query goes to the page shown and
 * each page takes it up when it is selected; the words searched are kept as history, shown while
 * the search box is empty.
 */
public class SearchSongActivity extends BaseSwipeBackActivity implements SearchSongPageSongFragment.OnFragmentInteractionListener {

    /**
     * This limits only how many words loadHistory shows; saveHistory adds rows without removing
     * old ones.
     */
    private static final int HISTORY_MAX_SIZE = 20;
    /**
     * The order must match getItem: 0 is songs, 1 is albums and 2 is sermons. The page count is
     * this array's length.
     */
    private static final String[] PAGE_TITLES = {"佛歌", "专辑", "讲经"};

    @BindView(R.id.search_history_ll)
    LinearLayout searchHistoryLL;
    @BindView(R.id.search_history_rv)
    RecyclerView searchHistoryRv;
    @BindView(R.id.main_tab)
    CustomTabLayout mainTab;
    @BindView(R.id.main_vp)
    ViewPager mainVP;
    @BindView(R.id.history_mult_state_view)
    MultiStateView historyMultiStateView;
    @BindView(R.id.clear_history_tv)
    TextView clearHistoryTv;

    private AutoCompleteSearchView searchView;
    private String mQuery;
    /**
     * The pages as the pager holds them (also those the fragment manager restored).
     */
    private final SearchSongFragmentEventListener[] pages = new SearchSongFragmentEventListener[PAGE_TITLES.length];
    /**
     * The list HistoryAdapter reads; loadHistory clears and refills it in place.
     */
    private final List<SearchSongHistorySheet> historyList = new ArrayList<>();
    private HistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainVP.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position past 1 falls through to the sermon page; getCount keeps positions
                // between 0 and 2.
                switch (position) {
                    case 0:
                        return SearchSongPageSongFragment.newInstance();
                    case 1:
                        return SearchSongPageAlbumFragment.newInstance();
                    default:
                        return SearchSermonFragment.newInstance();
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // getItem is not called for a fragment the manager already holds, so recording the
                // page here also catches restored pages. The cast throws if a page fragment lacks
                // the listener interface.
                Object fragment = super.instantiateItem(container, position);
                pages[position] = (SearchSongFragmentEventListener) fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_TITLES[position];
            }
        });
        mainTab.setupWithViewPager(mainVP);
        mainVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: "om" is searched on the songs page, then a swipe to albums calls
                // pageChange("om") there. Before any search, or for a page not yet created,
                // nothing is sent.
                if (!TextUtils.isEmpty(mQuery) && pages[position] != null) {
                    pages[position].pageChange(mQuery);
                }
            }
        });

        historyAdapter = new HistoryAdapter();
        searchHistoryRv.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryRv.setAdapter(historyAdapter);
        // Loaded at creation so the panel has content before the first search.
        loadHistory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_song, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The cast requires the menu's action view to be an AutoCompleteSearchView.
        searchView = (AutoCompleteSearchView) searchItem.getActionView();
        searchView.setQueryHint("搜索佛歌、专辑、讲经");
        searchView.setActivity(this);
        searchView.setUseAutoComplete(true);
        searchView.setOnSearchListener(new AutoCompleteSearchView.OnSearchListener() {
            @Override
            public void onCommitSearch(String query) {
                search(query);
            }

            @Override
            public void onTextChange(String text) {
                // An emptied search box brings the history back over the results.
                if (TextUtils.isEmpty(text)) {
                    loadHistory();
                    searchHistoryLL.setVisibility(View.VISIBLE);
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Keeps the query in the history and hands it to the page shown.
     */
    private void search(String query) {
        // A blank query such as "   " does nothing; "  om " is searched and stored as "om".
        if (query == null || TextUtils.isEmpty(query.trim())) {
            return;
        }
        mQuery = query.trim();
        saveHistory(mQuery);
        // Typing alone never hides the panel; only a committed search does.
        searchHistoryLL.setVisibility(View.GONE);
        SearchSongFragmentEventListener page = pages[mainVP.getCurrentItem()];
        if (page != null) {
            // If the shown page is not created yet, the query is kept in mQuery but not delivered
            // now.
            page.firstQueryData(mQuery);
        }
        clearFocus();
    }

    private void saveHistory(String keyword) {
        try {
            // The word is stored with the current time, which loadHistory sorts by; a database
            // error is logged and the search still goes ahead.
            DBManager.get().getSearchSongHistorySheetDao().insertOrReplace(new SearchSongHistorySheet(keyword, System.currentTimeMillis()));
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * The newest HISTORY_MAX_SIZE words, newest first.
     */
    private void loadHistory() {
        List<SearchSongHistorySheet> sheets = null;
        try {
            // Sorted newest first by CreateAt; with 25 stored words, the 20 newest are shown.
            sheets = DBManager.get().getSearchSongHistorySheetDao().queryBuilder()
                    .orderDesc(SearchSongHistorySheetDao.Properties.CreateAt).limit(HISTORY_MAX_SIZE).build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // A failed query leaves sheets null, so the panel shows as empty.
        historyList.clear();
        if (sheets != null) {
            historyList.addAll(sheets);
        }
        historyAdapter.notifyDataSetChanged();
        if (historyList.isEmpty()) {
            // State 2 with its message, and no clear button, when there is nothing to show.
            historyMultiStateView.setViewState(2);
            historyMultiStateView.setStateMessage("没有搜索历史");
            clearHistoryTv.setVisibility(View.GONE);
        } else {
            historyMultiStateView.setViewState(0);
            clearHistoryTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clearFocus() {
        if (searchView != null) {
            // The keyboard is dismissed with the search view's window token, then focus leaves the
            // view; before the menu exists this does nothing.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            }
            searchView.clearFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the keyboard from staying up when the screen is left.
        clearFocus();
    }

    @OnClick(R.id.clear_history_tv)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_history_tv) {
            try {
                // Deletes every row, then reloads so the empty state appears; on a delete error
                // the reload shows whatever remains.
                DBManager.get().getSearchSongHistorySheetDao().deleteAll();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            loadHistory();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search_song;
    }

    /**
     * One row a word; a tap searches it again.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The root of simple_list_item_1 is a TextView, which onBindViewHolder casts itemView
            // to.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String keyword = historyList.get(position).getKeyword();
            ((TextView) holder.itemView).setText(keyword);
            // Each bind sets a new listener that captures this row's word, so a recycled row
            // searches the word it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchView != null) {
                        searchView.setQuery(keyword, false);
                    }
                    // search saves the word again with a new time, so it shows first in the
                    // history next time.
                    search(keyword);
                }
            });
        }

        @Override
        public int getItemCount() {
            return historyList.size();
        }
    }
}
