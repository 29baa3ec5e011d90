/*
 * Binds KAlbum entries to item_main_recommend cells. Each cell gets the album name, and Glide
 * loads the cover URL with the shared default request options. The click handler passes the cover
 * ImageView along with the album, so the caller gets the view that is showing the cover on screen
 * at tap time.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * Grid of recommended albums: a cover over each name. A tap hands on the cover view with the album.
 */
public class MainRecommendRecyclerAdapter extends RecyclerView.Adapter<MainRecommendRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference; getItemCount reads null as zero cells.
     */
    private List<KAlbum> data;
    private OnClickListener onClickListener;

    public MainRecommendRecyclerAdapter(List<KAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_recommend, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        // Final, so the click listener below reports the album of this bind.
        final KAlbum album = data.get(position);
        if (album == null) {
            return;
        }
        holder.titleTv.setText(album.getName());
        // Glide is tied to the parent's context kept in the holder. into() on a reused ImageView
        // replaces the request of its previous bind, so a late cover for an older album does not
        // land here.
        Glide.with(holder.context).load(album.getCover()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // holder is final, so the tap hands on this holder's cover view together with
                    // the album.
                    onClickListener.onClick(holder.iconIv, album);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView titleTv;
        /**
         * Context of the parent RecyclerView, used for Glide.with.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconIv = itemView.findViewById(R.id.item_icon_iv);
            titleTv = itemView.findViewById(R.id.item_title_tv);
        }
    }

    public interface OnClickListener {
        void onClick(View v, KAlbum album);
    }
}
