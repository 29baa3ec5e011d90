/*
 * Shows users as rows of avatar, nickname and signature, and passes the tapped user to a listener.
 * onCreateViewHolder inflates the row and hands the parent's context to the holder.
 * onBindViewHolder fills the views, loads the avatar through Glide with that context and sets a
 * new click listener. getItemCount follows the caller's list, which is kept as given.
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
import com.velvivex.base.bean.KUser;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * Lists users (search results, followings): avatar, nickname and signature.
 */
public class SearchUserListRecyclerAdapter extends RecyclerView.Adapter<SearchUserListRecyclerAdapter.MainViewHolder> {

    private List<KUser> data;
    private OnClickListener onClickListener;

    public SearchUserListRecyclerAdapter(List<KUser> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Declared final so the click listener below can capture this element; a null element
        // leaves the row unbound.
        final KUser user = data.get(position);
        if (user == null) {
            return;
        }
        holder.nameTv.setText(user.getNickname());
        holder.contentTv.setText(user.getSignature());
        // Starts from the shared default options and crops the avatar to a circle; Glide loads it
        // asynchronously into iconIv.
        Glide.with(holder.context).load(user.getFace()).apply(GlideUtil.defaultRequestOption().circleCrop()).into(holder.iconIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The listener gets the user object itself, not a position.
                    onClickListener.onClick(user);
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
        TextView nameTv;
        TextView contentTv;
        /**
         * The parent's context from onCreateViewHolder, kept for the Glide call in
         * onBindViewHolder.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconIv = itemView.findViewById(R.id.item_user_icon_iv);
            nameTv = itemView.findViewById(R.id.item_user_name_tv);
            contentTv = itemView.findViewById(R.id.item_content_tv);
        }
    }

    public interface OnClickListener {
        void onClick(KUser user);
    }
}
