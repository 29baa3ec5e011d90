/*
 * Shows device Song entries in the same row layout as the download list, with the song's length in
 * the item_album_name_tv text. Each bind parses the duration text to a long and formats it with
 * TimeUtil. One listener object serves both the row and its sing button, and passes the song to
 * the caller's OnClickListener.
 */
package com.velvivex.foge.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.R;
import com.velvivex.ksing.bean.Song;

import java.util.List;

/**
 * Lists the accompaniments found on the device: name, singer and length. A tap on the row or its
 * sing button starts singing.
 */
public class BanZouLocalRecyclerAdapter extends RecyclerView.Adapter<BanZouLocalRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference; getItemCount reads null as zero rows, so nothing is bound for a null
     * list.
     */
    private List<Song> data;
    /**
     * Read when a click fires, so a listener set after binding still works; while null, taps do
     * nothing.
     */
    private OnClickListener onClickListener;

    public BanZouLocalRecyclerAdapter(List<Song> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accompany_recomand, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Final, so the click listener built below reports the song of this bind even after the
        // holder is recycled.
        final Song song = data.get(position);
        if (song == null) {
            return;
        }
        holder.titleTv.setText(song.name);
        holder.singerTv.setText(song.singer);
        // mDuration holds milliseconds as text, as the media store gives it.
        holder.durationTv.setText(TimeUtil.timeFormat(ParseUtils.parseLong(song.mDuration)));
        // A single listener per bind for both views, so a tap on the row and on the sing button
        // report the same song.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(song);
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.singIv.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView singerTv;
        TextView durationTv;
        View singIv;

        public MainViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_title_tv);
            singerTv = itemView.findViewById(R.id.item_singer_tv);
            // The shared layout's album-name text view is reused here to hold the formatted
            // length.
            durationTv = itemView.findViewById(R.id.item_album_name_tv);
            singIv = itemView.findViewById(R.id.item_sing_iv);
        }
    }

    public interface OnClickListener {
        /**
         * Called alike for a tap on the row or on its sing button; the caller cannot tell the two
         * apart.
         */
        void onClick(Song song);
    }
}
