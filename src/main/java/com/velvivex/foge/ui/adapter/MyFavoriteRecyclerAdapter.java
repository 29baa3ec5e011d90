/*
 * Lists KSong entries in a RecyclerView with the item_song_recent row. It highlights the song
 * AudioPlayer is currently playing and tags songs that have a download or a getBanzou_mid value.
 * Each bind wires a tap and a long press on the row to one listener. The listener is set through
 * setOnClickListener and may be null, in which case taps do nothing. remove finds an object in the
 * held list by equals, deletes it, and notifies the RecyclerView so the later rows rebind with
 * fresh positions.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.sheets.MyFavoriteSongSheet;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;

import java.util.List;

public class MyFavoriteRecyclerAdapter extends RecyclerView.Adapter<MyFavoriteRecyclerAdapter.SongRecentViewHolder> {

    /**
     * Held as passed; remove changes this same list, and null gives zero rows.
     */
    private List<KSong> data;

    public MyFavoriteRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    /**
     * 设置点击事件
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_recent, parent, false);
        return new SongRecentViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final SongRecentViewHolder holder, final int position) {
        final KSong songRecentPlaySheet = data.get(position);
        if (songRecentPlaySheet == null) {
            return;
        }
        holder.titleTv.setText(songRecentPlaySheet.getName());
        holder.singerTv.setText(songRecentPlaySheet.getSinger());
        holder.albumNameTv.setText(songRecentPlaySheet.getAlbum_name());

        if (TextUtils.isEmpty(songRecentPlaySheet.getAlbum_name())) {
            holder.underlineTv.setVisibility(View.GONE);
        } else {
            holder.underlineTv.setVisibility(View.VISIBLE);
        }

        // The bansouTagIv tag shows only when getBanzou_mid is neither null nor empty.
        if (TextUtils.isEmpty(songRecentPlaySheet.getBanzou_mid())) {
            holder.bansouTagIv.setVisibility(View.GONE);
        } else {
            holder.bansouTagIv.setVisibility(View.VISIBLE);
        }
        // Player state is read once per bind, so the highlight moves only when rows are rebound.
        // Both branches set every flag because holders are recycled: a holder that showed the
        // playing song must be reset for the next one.
        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        if (currentMusic != null && currentMusic.getMid() != null && currentMusic.getMid().equals(songRecentPlaySheet.getMid())) {
            holder.titleTv.setSelected(true);
            holder.singerTv.setSelected(true);
            holder.albumNameTv.setSelected(true);
            holder.underlineTv.setSelected(true);
            holder.playTagIB.setVisibility(View.VISIBLE);
        } else {
            holder.titleTv.setSelected(false);
            holder.singerTv.setSelected(false);
            holder.albumNameTv.setSelected(false);
            holder.underlineTv.setSelected(false);
            // INVISIBLE keeps the tag's space in the layout, unlike GONE, so non-playing rows
            // reserve the same room as the playing one.
            holder.playTagIB.setVisibility(View.INVISIBLE);
        }
        if (DownloadManagerUtil.get().checkMidDownload(songRecentPlaySheet.getMid())) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }
        // The tap passes the bind-time position; remove rebinds the following rows so these
        // captured positions are refreshed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(songRecentPlaySheet, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(songRecentPlaySheet);
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });


    }


    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Lookup uses equals against the KSong entries; an argument not found (index -1) changes
     * nothing. Example: removing index 0 from three items rebinds rows 0 to 1 (count 2).
     */
    public void remove(MyFavoriteSongSheet myFavoriteSongSheet) {
        int index = data.indexOf(myFavoriteSongSheet);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    public class SongRecentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;

        public Context context;

        public SongRecentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onClick carries the bind-time position; onLongClick carries only the song.
     */
    public interface OnClickListener {
        void onClick(KSong songRecentPlaySheet, int position);

        void onLongClick(KSong songRecentPlaySheet);
    }

}
