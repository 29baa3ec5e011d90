/*
 * Binds recommended songs to rows through SearchSongListRecyclerAdapter's holder and static
 * bindSong, so both lists look and fill alike, and reports each tap with the whole list.
 * onCreateViewHolder inflates the same row layout, onBindViewHolder hands the filling to bindSong
 * and attaches the listener, and getItemCount follows the caller's list, which is kept as given.
 */
package com.velvivex.foge.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.bean.KSong;
import com.velvivex.foge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists songs recommended on the downloads page, in the rows of the song search list. A tap hands
 * on a copy of the whole list with the tapped index, to play from there.
 */
public class SongRecomandRecyclerAdapter extends RecyclerView.Adapter<SearchSongListRecyclerAdapter.SongViewHolder> {

    private List<KSong> data;
    private OnClickListener onClickListener;

    public SongRecomandRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public SearchSongListRecyclerAdapter.SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The shared holder looks up this layout's view ids, so the same layout has to be inflated
        // here.
        return new SearchSongListRecyclerAdapter.SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_recent, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchSongListRecyclerAdapter.SongViewHolder holder, final int position) {
        // A null element returns before the row or its listener is set.
        KSong song = data.get(position);
        if (song == null) {
            return;
        }
        SearchSongListRecyclerAdapter.bindSong(holder, song);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The listener gets a new ArrayList, so later changes to the adapter's list do
                    // not reach it; position indexes into that copy.
                    onClickListener.onClick(new ArrayList<>(data), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public interface OnClickListener {
        void onClick(List<KSong> songList, int position);
    }
}
