package com.velvivex.foge.ui.adapter;

import com.velvivex.base.bean.KAlbum;

import java.util.List;

/**
 * Lists the albums a search found. Rows and the OnClickListener are those of the recommended
 * albums list.
 */
public class SearchSongPageAlbumRecyclerAdapter extends AlbumMoreRecyclerAdapter {

    public SearchSongPageAlbumRecyclerAdapter(List<KAlbum> data) {
        super(data);
    }
}
