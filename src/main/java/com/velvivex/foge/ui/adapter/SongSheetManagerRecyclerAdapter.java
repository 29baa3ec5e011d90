package com.velvivex.foge.ui.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.bean.KSong;

import java.util.Collections;
import java.util.List;

/**
 * A song sheet's songs, to tick for download or delete and to reorder: touching a row's handle
 * starts a drag, and each step of it comes back as swapped(from, to).
 */
public class SongSheetManagerRecyclerAdapter extends SongSheetSongSelectRecyclerAdapter {

    private OnItemListener itemListener;

    public SongSheetManagerRecyclerAdapter(List<KSong> data) {
        super(data);
    }

    public void setListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.dragV.setVisibility(View.VISIBLE);
        holder.dragV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && itemListener != null) {
                    itemListener.onStartDrags(holder);
                }
                return false;
            }
        });
    }

    @Override
    protected void onRowClick(KSong song, int position) {
        super.onRowClick(song, position);
        if (itemListener != null) {
            itemListener.onItemClick(song);
        }
    }

    /**
     * Moves the song at fromPosition to toPosition, the songs between shifting by one, as a drag
     * shows it: moving 0 to 2 in [a, b, c] gives [b, c, a].
     */
    public void swapped(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
    }

    public interface OnItemListener {
        void onStartDrags(RecyclerView.ViewHolder holder);

        void onItemClick(KSong data);
    }

    public interface OnItemSortListener {
        void onItemMove(int startPos, int endPos);
    }
}
