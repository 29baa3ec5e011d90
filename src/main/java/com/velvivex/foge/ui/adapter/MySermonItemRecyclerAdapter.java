/*
 * Lays out a user's sermon albums behind one header cell. Adapter position p > 0 maps to data
 * index p - 1, and a create cell follows the albums only while isMe is set. Header state lives in
 * fields: userTopicCount, isMe, isMySelf and showEmptyTip. The caller sets them, removeItem also
 * changes them, and the header reads them on each bind. Albums coming back after an edit or a
 * delete are matched by aid, not by object. Every tap goes to one OnClickListener, which has
 * separate methods for albums, the header's record view and album creation.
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

import com.bumptech.glide.Glide;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * A user's sermon albums in a grid. Position 0 is a full-row header (view type 1: the album count,
 * on the user's own page the record button, and the empty tip); then one cell per album; on the
 * user's own page with albums, a last cell creates a new one.
 */
public class MySermonItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Album and create cells share item_main_recommend and MainViewHolder; only the header has its
     * own layout and holder.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ALBUM = 2;
    private static final int TYPE_CREATE = 3;
    private List<KTopicAlbum> data;
    private OnClickListener onClickListener;
    /**
     * Count shown in the header, given by the caller and kept apart from data.size(); removeItem
     * lowers it by one, floored at 0, instead of recounting.
     */
    private int userTopicCount;
    /**
     * The user's own page with at least one album: the create cell closes the grid.
     */
    private boolean isMe;
    /**
     * The user's own page: the header offers recording, and the empty tip creating an album.
     */
    private boolean isMySelf;
    /**
     * Shows the header's empty tip; the caller sets it, and removeItem forces it on when the list
     * becomes empty.
     */
    private boolean showEmptyTip;

    public MySermonItemRecyclerAdapter(List<KTopicAlbum> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The caller rebinds the list after this.
     */
    public void setUserTopicCount(int count, boolean isMe, boolean isMySelf) {
        this.userTopicCount = count;
        this.isMe = isMe;
        this.isMySelf = isMySelf;
    }

    public void setShowEmptyTip(boolean showEmptyTip) {
        this.showEmptyTip = showEmptyTip;
        // Only the header reads this flag, so only position 0 is rebound.
        notifyItemChanged(0);
    }

    /**
     * Drops the album with the same aid, as a deleted album comes back from its detail screen.
     */
    public void removeItem(KTopicAlbum album) {
        int index = indexOf(album);
        if (index >= 0) {
            data.remove(index);
            // E.g. a header count of 10 becomes 9; a count already at 0 stays 0.
            userTopicCount = Math.max(0, userTopicCount - 1);
            // Once the last album goes, isMe turns false so the create cell is dropped, and the
            // tip is shown. isMySelf is kept, so on the user's own page the tip still offers
            // creating.
            if (data.isEmpty()) {
                isMe = false;
                showEmptyTip = true;
            }
            // The item count, every later position and the header count all change, so the whole
            // list is rebound.
            notifyDataSetChanged();
        }
    }

    /**
     * Shows the edited album in place of the one with the same aid.
     */
    public void refreshItem(KTopicAlbum album) {
        int index = indexOf(album);
        if (index >= 0) {
            data.set(index, album);
            // Adapter position is data index plus one for the header, e.g. data index 0 is
            // position 1.
            notifyItemChanged(index + 1);
        }
    }

    private int indexOf(KTopicAlbum album) {
        // For a null album or null data this returns -1, so both callers do nothing.
        if (album == null || data == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            KTopicAlbum item = data.get(i);
            // TextUtils.equals accepts nulls, so two albums whose aid is null count as a match.
            if (item != null && TextUtils.equals(item.getAid(), album.getAid())) {
                return i;
            }
        }
        return -1;
    }

    private int dataSize() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. with 3 albums: position 0 is the header, 1 to 3 are albums (data 0 to 2), and 4 is
        // the create cell, which exists only while getItemCount adds it.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return position <= dataSize() ? TYPE_ALBUM : TYPE_CREATE;
    }

    @Override
    public int getItemCount() {
        // One header, the albums, and one create cell while isMe. With no data and isMe false this
        // is 1, the header alone.
        return 1 + dataSize() + (isMe ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_sermon_header, parent, false));
        }
        // Album and create cells come from this same inflation; onBindViewHolder tells them apart
        // by position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_recommend, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header is recognised by its holder class, because only TYPE_HEADER produces a
        // HeaderViewHolder.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The count is read from userTopicCount on each bind, so notifyItemChanged(0)
            // refreshes it.
            headerHolder.countTv.setText("证道集（" + userTopicCount + "）");
            // Only the visibility depends on isMySelf; the listener is attached even while the
            // view is hidden.
            headerHolder.createTv.setVisibility(isMySelf ? View.VISIBLE : View.GONE);
            headerHolder.createTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            });
            headerHolder.emptyTv.setVisibility(showEmptyTip ? View.VISIBLE : View.GONE);
            // The tip text depends on isMySelf, and only on the user's own page does a tap create
            // an album.
            headerHolder.emptyTv.setText(isMySelf ? "还没有证道集，点此新建" : "还没有证道集");
            // A null listener clears one left by an earlier bind, so on another user's page a tap
            // on the tip does nothing.
            headerHolder.emptyTv.setOnClickListener(!isMySelf ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onCreateAlbum();
                    }
                }
            });
            return;
        }
        final MainViewHolder mainHolder = (MainViewHolder) holder;
        // The create cell is recognised by position, not by holder class, because it shares
        // MainViewHolder with album cells.
        if (getItemViewType(position) == TYPE_CREATE) {
            mainHolder.titleTv.setText("新建证道集");
            // Instead of a loaded cover, the create cell shows the placeholder drawable.
            mainHolder.iconIv.setImageResource(R.drawable.ic_placeholder);
            mainHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onCreateAlbum();
                    }
                }
            });
            return;
        }
        // Minus one skips the header.
        final KTopicAlbum album = data.get(position - 1);
        if (album == null) {
            return;
        }
        mainHolder.titleTv.setText(album.getName());
        // into() on the reused ImageView replaces that view's request from its previous bind.
        Glide.with(mainHolder.context).load(album.getPic()).apply(GlideUtil.defaultRequestOption()).into(mainHolder.iconIv);
        mainHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v, album);
                }
            }
        });
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView countTv;
        TextView createTv;
        TextView emptyTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            countTv = itemView.findViewById(R.id.item_count_tv);
            createTv = itemView.findViewById(R.id.sermon_create_tv);
            emptyTv = itemView.findViewById(R.id.item_content_tv);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView titleTv;
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconIv = itemView.findViewById(R.id.item_icon_iv);
            titleTv = itemView.findViewById(R.id.item_title_tv);
        }
    }

    /**
     * Album cells call onClick(View, KTopicAlbum) with the cell view. The create cell and a tap on
     * the empty tip both call onCreateAlbum.
     */
    public interface OnClickListener {
        void onClick(View v, KTopicAlbum item);

        /**
         * A header view was tapped (sermon_create_tv).
         */
        void onClick(View v);

        void onCreateAlbum();
    }
}
