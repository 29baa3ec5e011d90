/*
 * Lists topics from the caller's list. Each row shows a circular face, the nickname, the content
 * text and the converted add time, and a tapped topic goes to OnClickListener. Rows reuse the
 * user-list layout, and its time view is made visible on every bind. Each holder keeps the parent
 * context for Glide.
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
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * Lists the performances sung to one accompaniment: the singer's face and nickname, the topic's
 * text and when it was posted.
 */
public class BanZouDetailRecyclerAdapter extends RecyclerView.Adapter<BanZouDetailRecyclerAdapter.MainViewHolder> {

    private List<KTopic> data;
    private OnClickListener onClickListener;

    public BanZouDetailRecyclerAdapter(List<KTopic> data) {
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
        final KTopic topic = data.get(position);
        if (topic == null) {
            return;
        }
        holder.nameTv.setText(topic.getNickname());
        // A non-null topic must also have non-null content here, or this bind throws.
        holder.contentTv.setText(topic.getkTopicContent().getReal());
        // The time view is set visible on every bind, so each row shows a time whatever state the
        // layout starts in.
        holder.timeTv.setVisibility(View.VISIBLE);
        holder.timeTv.setText(TimeUtil.converTime(topic.getAddtime()));
        // circleCrop is added to the default options so faces show round; into also cancels any
        // earlier load on the recycled view.
        Glide.with(holder.context).load(topic.getFace()).apply(GlideUtil.defaultRequestOption().circleCrop()).into(holder.iconIv);
        // The topic is captured for each bind, so a recycled row reports the topic it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(topic);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView nameTv;
        TextView contentTv;
        TextView timeTv;
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconIv = itemView.findViewById(R.id.item_user_icon_iv);
            nameTv = itemView.findViewById(R.id.item_user_name_tv);
            contentTv = itemView.findViewById(R.id.item_content_tv);
            timeTv = itemView.findViewById(R.id.item_time_tv);
        }
    }

    public interface OnClickListener {
        void onClick(KTopic topic);
    }
}
