package com.velvivex.foge.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.bean.KSong;
import com.velvivex.foge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Songs to pick several of. The selection is each song's isSelected flag, so the caller can set it
 * for all rows and rebind; a tap toggles the row's flag and then calls back.
 */
public class SongSheetSongSelectRecyclerAdapter extends RecyclerView.Adapter<SongSheetSongSelectRecyclerAdapter.MainViewHolder> {

    protected List<KSong> data;
    private OnClickListener listener;

    public SongSheetSongSelectRecyclerAdapter(List<KSong> data) {
        this.data = data;
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_select, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        KSong song = data.get(position);
        if (song == null) {
            return;
        }
        holder.titleTv.setText(song.getName());
        holder.singerTv.setText(song.getSinger());
        holder.selectIv.setSelected(song.isSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows may have moved since they were bound, so the song is taken at tap time.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && data.get(pos) != null) {
                    onRowClick(data.get(pos), pos);
                }
            }
        });
    }

    /**
     * Toggles the song's tick, redraws its row and tells the listener.
     */
    protected void onRowClick(KSong song, int position) {
        song.isSelected = !song.isSelected;
        notifyItemChanged(position);
        if (listener != null) {
            listener.onClick(song);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public int getSelectedSongsCount() {
        return getSelectedSongs().size();
    }

    /**
     * True when there are songs and every one is ticked; an empty list is not "all selected".
     */
    public boolean isSelectedAll() {
        return getItemCount() > 0 && getSelectedSongsCount() == data.size();
    }

    /**
     * The ticked songs in list order, as a new list.
     */
    public List<KSong> getSelectedSongs() {
        List<KSong> selected = new ArrayList<>();
        if (data != null) {
            for (KSong song : data) {
                if (song != null && song.isSelected) {
                    selected.add(song);
                }
            }
        }
        return selected;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView selectIv;
        TextView titleTv;
        TextView singerTv;
        View dragV;

        public MainViewHolder(View itemView) {
            super(itemView);
            selectIv = itemView.findViewById(R.id.item_select_iv);
            titleTv = itemView.findViewById(R.id.item_title_tv);
            singerTv = itemView.findViewById(R.id.item_singer_tv);
            dragV = itemView.findViewById(R.id.item_drag_tv);
        }
    }

    public interface OnClickListener {
        void onClick(KSong song);
    }
}
