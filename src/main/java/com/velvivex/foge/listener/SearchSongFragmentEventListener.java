package com.velvivex.foge.listener;

/**
 * A search result page: the search screen hands it the query keys and tells it of page changes.
 */
public interface SearchSongFragmentEventListener {
    void firstQueryData(String keys);

    void clearQueryData();

    void notifyDataChange();

    void pageChange(String keys);
}
