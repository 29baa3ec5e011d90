/*
 * Binds search-result songs into rows and reports taps. onCreateViewHolder inflates the song row
 * layout, onBindViewHolder fills it through the static bindSong and attaches a new click listener
 * on each bind, and getItemCount follows the list given to the constructor, which is kept by
 * reference and not copied. SongRecomandRecyclerAdapter also uses the static bindSong and
 * SongViewHolder, so a change to either alters both lists. A listener set after binding still gets
 * taps, because each tap reads the field when it happens.
 */
package com.velvivex.foge.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.foge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the songs a search found: name, singer, album and the accompaniment and download tags. A
 * tap hands on a copy of the whole list with the tapped index, to play from there.
 */
public class SearchSongListRecyclerAdapter extends RecyclerView.Adapter<SearchSongListRecyclerAdapter.SongViewHolder> {

    /**
     * The caller's list itself; a null list gives zero rows.
     */
    private List<KSong> data;
    private OnClickListener onClickListener;

    public SearchSongListRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_recent, parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, final int position) {
        // A null element returns before anything on the row is set.
        KSong song = data.get(position);
        if (song == null) {
            return;
        }
        bindSong(holder, song);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The copy is a snapshot, so later changes to the adapter's list do not alter
                    // what the listener received; position indexes into that copy.
                    onClickListener.onItemClick(new ArrayList<>(data), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Fills a song row of item_song_recent; the album's separator and the tags show only when they
     * have something to tell.
     */
    static void bindSong(SongViewHolder holder, KSong song) {
        holder.titleTv.setText(song.getName());
        holder.singerTv.setText(song.getSinger());
        holder.albumNameTv.setText(song.getAlbum_name());
        // TextUtils.isEmpty treats null and "" alike, so a song with no album also hides the
        // separator.
        holder.underlineTv.setVisibility(TextUtils.isEmpty(song.getAlbum_name()) ? View.GONE : View.VISIBLE);
        holder.bansouTagIv.setVisibility(TextUtils.isEmpty(song.getBanzou_mid()) ? View.GONE : View.VISIBLE);
        // Asked again on every bind, so a rebound row shows the current download state.
        holder.downloadTagIv.setVisibility(DownloadManagerUtil.get().checkMidDownload(song.getMid()) ? View.VISIBLE : View.GONE);
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView singerTv;
        TextView underlineTv;
        TextView albumNameTv;
        ImageView downloadTagIv;
        ImageView bansouTagIv;

        /**
         * Each view is looked up once per holder, so binding does no searching.
         */
        public SongViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_title_tv);
            singerTv = itemView.findViewById(R.id.item_singer_tv);
            underlineTv = itemView.findViewById(R.id.item_underline_tv);
            albumNameTv = itemView.findViewById(R.id.item_album_name_tv);
            downloadTagIv = itemView.findViewById(R.id.item_download_tag_iv);
            bansouTagIv = itemView.findViewById(R.id.item_banzou_tag_iv);
        }
    }

    public interface OnClickListener {
        void onItemClick(List<KSong> songs, int position);
    }
}
