/*
 * Shows a header row of three buttons followed by one row per accompaniment from the caller's
 * list, which is held by reference. getItemViewType makes position 0 the header, and
 * onBindViewHolder shifts every other position down by one to index the list. All clicks go to one
 * OnClickListener: header buttons through onHeaderButtonClick, a row through onItemClick and its
 * sing icon through onSing. The tags for a downloaded file and for pitch data are worked out again
 * on each bind.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.bean.KBanZou;
import com.velvivex.foge.R;

import java.io.File;
import java.util.List;

/**
 * The sing page: a header of buttons (my recordings, taken accompaniments, easy sing) at position 0,
 * then one row per recommended accompaniment. Accompaniment i sits at position i + 1.
 */
public class AccompanyRecomandRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    private List<KBanZou> data;
    /**
     * May be null or set later. Each click handler reads it at tap time, so setting it after rows
     * are bound still takes effect.
     */
    private OnClickListener onClickListener;

    public AccompanyRecomandRecyclerAdapter(List<KBanZou> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the header gets a content row.
        if (viewType == TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accompany_recomand_header, parent, false);
            return new HeaderViewHolder(header);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accompany_recomand, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // The three buttons share one callback; the caller tells them apart by id.
            View.OnClickListener headerClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onHeaderButtonClick(v);
                    }
                }
            };
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.localBtn.setOnClickListener(headerClick);
            headerHolder.downloadBtn.setOnClickListener(headerClick);
            headerHolder.eazySingBtn.setOnClickListener(headerClick);
            return;
        }
        MainViewHolder mainHolder = (MainViewHolder) holder;
        // Position 0 is the header, so the row at position 3 shows data.get(2).
        final KBanZou song = data.get(position - 1);
        if (song == null) {
            return;
        }
        mainHolder.titleTv.setText(song.getName());
        mainHolder.singerTv.setText(song.getSinger());
        // Both handlers capture this bind's song, so a recycled row reports the item it currently
        // shows.
        mainHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(song);
                }
            }
        });
        mainHolder.singIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onSing(song);
                }
            }
        });
        // The tags follow the file on disk and the pitch path, set on every bind for recycled rows.
        File localFile = song.getBanZouLocalFile(mainHolder.context);
        // The download tag needs both a non-null file from getBanZouLocalFile and that file
        // existing on disk.
        mainHolder.downloadTagIv.setVisibility(localFile != null && localFile.exists() ? View.VISIBLE : View.GONE);
        mainHolder.pitchTagIv.setVisibility(TextUtils.isEmpty(song.getLctpath()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The header row is there even for an empty or null list.
        return (data != null ? data.size() : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 songs there are 5 items; position 0 is the header and positions 1 to 4
        // are content rows.
        return position == 0 ? TYPE_HEADER : TYPE_CONTENT;
    }

    public interface OnClickListener {
        void onSing(KBanZou item);

        void onItemClick(KBanZou item);

        void onHeaderButtonClick(View view);
    }

    /**
     * Looks up the three header buttons once for each inflated header.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        View localBtn;
        View downloadBtn;
        View eazySingBtn;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            localBtn = itemView.findViewById(R.id.local_btn);
            downloadBtn = itemView.findViewById(R.id.accompany_download_btn);
            eazySingBtn = itemView.findViewById(R.id.eazy_sing_btn);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView singerTv;
        ImageView singIv;
        ImageView downloadTagIv;
        ImageView pitchTagIv;
        /**
         * The parent's context, which getBanZouLocalFile needs to locate the file.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleTv = itemView.findViewById(R.id.item_title_tv);
            singerTv = itemView.findViewById(R.id.item_singer_tv);
            singIv = itemView.findViewById(R.id.item_sing_iv);
            downloadTagIv = itemView.findViewById(R.id.item_download_tag_iv);
            pitchTagIv = itemView.findViewById(R.id.item_pitch_tag_iv);
        }
    }
}
