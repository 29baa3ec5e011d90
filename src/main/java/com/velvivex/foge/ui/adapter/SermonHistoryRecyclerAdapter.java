/*
 * Binds listening-history records to cover rows and reports taps, long presses and removals.
 * onBindViewHolder fills the name, resume line and cover from each record, and sets click and
 * long-click listeners that pass the record on. remove looks the record up in the same list, drops
 * it and notifies the RecyclerView, so the removal can animate and the later rows rebind. Every
 * method reads the caller's list directly, so any change to that list needs a matching
 * notification.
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
import com.velvivex.base.storage.db.sheets.SermonHistorySheet;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * Lists the sermon albums listened to: cover, album name, and the sermon and position where the
 * user stopped. The caller's list is kept itself, so remove() also shortens it.
 */
public class SermonHistoryRecyclerAdapter extends RecyclerView.Adapter<SermonHistoryRecyclerAdapter.MainViewHolder> {

    private List<SermonHistorySheet> data;
    private OnClickListener onClickListener;

    public SermonHistoryRecyclerAdapter(List<SermonHistorySheet> data) {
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
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        // A null element returns before any view or listener is set.
        final SermonHistorySheet sheet = data.get(position);
        if (sheet == null) {
            return;
        }
        holder.titleTv.setText(sheet.getName());
        // A record with no saved position shows time 0.
        String at = TimeUtil.timeFormat(sheet.getCurrentPlayAt() != null ? sheet.getCurrentPlayAt() : 0L);
        // An empty or null sermon name clears the line, so a reused row keeps no old text.
        // Otherwise the line joins the prefix, the name, two spaces and the formatted position.
        holder.descTv.setText(TextUtils.isEmpty(sheet.getCurrentSermonName()) ? "" : "听到：" + sheet.getCurrentSermonName() + "  " + at);
        Glide.with(holder.context).load(sheet.getPic()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // position is captured at bind time, which is why remove rebinds the rows
                    // after the removed one.
                    onClickListener.onClick(sheet, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(sheet);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Removes the first equal element; does nothing when none matches. The later rows are rebound
     * so the positions they report stay current.
     */
    public void remove(SermonHistorySheet sheet) {
        // indexOf matches by equals, so the argument need not be the same instance.
        int index = data.indexOf(sheet);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
            // With 5 rows, removing index 1 leaves 4 and rebinds positions 1 to 3, the rows that
            // moved up by one.
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView titleTv;
        TextView descTv;
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconIv = itemView.findViewById(R.id.item_icon_iv);
            titleTv = itemView.findViewById(R.id.item_title_tv);
            // The layout's singer text view holds the resume line in this list.
            descTv = itemView.findViewById(R.id.item_singer_tv);
        }
    }

    /**
     * A history row keeps no user, so rows never call openUser.
     */
    public interface OnClickListener {
        void onClick(SermonHistorySheet sheet, int position);

        void onLongClick(SermonHistorySheet sheet);

        void openUser(String userId);
    }
}
