/*
 * Binds KTopicAlbum search results into item_cover_list rows. Each row shows the name, the
 * description in the row's singer text view, and a cover loaded by Glide. The user-name text view
 * becomes a link with the home-page label, which passes only the album's uid to openUser. A tap
 * anywhere else on the row passes the whole album to onClick.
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
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * Lists the sermon albums a search found: cover, name and description. A tap opens the album; the
 * link at the end opens the album's owner.
 */
public class SearchSermonRecyclerAdapter extends RecyclerView.Adapter<SearchSermonRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference; getItemCount reads null as zero rows.
     */
    private List<KTopicAlbum> data;
    /**
     * Read when a click fires; while it is null, both the row and the link ignore taps.
     */
    private OnClickListener onClickListener;

    public SearchSermonRecyclerAdapter(List<KTopicAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cover_list, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Final, so both listeners below report the album of this bind.
        final KTopicAlbum album = data.get(position);
        if (album == null) {
            return;
        }
        holder.titleTv.setText(album.getName());
        holder.descTv.setText(album.getDesc());
        // into() on a reused ImageView replaces the request of its previous bind.
        Glide.with(holder.context).load(album.getPic()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
        // Visibility is set on every bind, so the link shows whatever state the shared layout
        // starts it in; its label is fixed text, not the owner's name.
        holder.userTv.setVisibility(View.VISIBLE);
        holder.userTv.setText("主页");
        holder.userTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Only the uid is passed, as the album holds it; a null uid is passed on
                    // unchanged.
                    onClickListener.openUser(album.getUid());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(album);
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
        TextView descTv;
        TextView userTv;
        /**
         * The parent RecyclerView's context, used for Glide.with.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconIv = itemView.findViewById(R.id.item_icon_iv);
            titleTv = itemView.findViewById(R.id.item_title_tv);
            // The shared layout's singer text view carries the description here.
            descTv = itemView.findViewById(R.id.item_singer_tv);
            userTv = itemView.findViewById(R.id.item_user_name_tv);
        }
    }

    /**
     * openUser receives only the owner's uid, while onClick receives the whole album.
     */
    public interface OnClickListener {
        void onClick(KTopicAlbum kTopicAlbum);

        void openUser(String uid);
    }
}
