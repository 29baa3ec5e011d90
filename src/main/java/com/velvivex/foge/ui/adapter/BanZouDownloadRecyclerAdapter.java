/*
 * Binds accompaniment sheets to rows of item_accompany_recomand. Each row shows the name and
 * singer, a tag when the sheet's local accompaniment file exists on disk, and a tag when the sheet
 * has an lctpath. A tap, long press or sing-button press sends the row's sheet to the one
 * OnClickListener the caller sets. remove() edits the list shared with the caller, then tells the
 * RecyclerView which positions moved.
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

import com.velvivex.base.storage.db.sheets.BanZouDownloadSheet;
import com.velvivex.foge.R;

import java.io.File;
import java.util.List;

/**
 * Lists the accompaniments the user has taken: name, singer and a sing button. The caller's list is
 * kept itself, so remove() also shortens it.
 */
public class BanZouDownloadRecyclerAdapter extends RecyclerView.Adapter<BanZouDownloadRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference. getItemCount reads null as zero rows, so no row is ever bound for a null
     * list.
     */
    private List<BanZouDownloadSheet> data;
    /**
     * Read when a click fires, not when the row is bound, so a listener set after binding still
     * gets events; while null, every tap does nothing.
     */
    private OnClickListener onClickListener;

    public BanZouDownloadRecyclerAdapter(List<BanZouDownloadSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only to resolve the root's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accompany_recomand, parent, false);
        // The parent's context is kept in the holder, because getBanZouLocalFile needs it at bind
        // time.
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final BanZouDownloadSheet sheet = data.get(position);
        // A null entry returns before any view is touched, so the holder keeps the content and
        // listeners of its previous bind.
        if (sheet == null) {
            return;
        }
        holder.titleTv.setText(sheet.getName());
        holder.singerTv.setText(sheet.getSinger());
        // The file is checked on every bind, so a finished download shows its tag the next time
        // the row is rebound, e.g. after notifyItemChanged.
        File localFile = sheet.getBanZouLocalFile(holder.context);
        holder.downloadTagIv.setVisibility(localFile != null && localFile.exists() ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty treats null and "" alike, so the pitch tag is hidden for both.
        holder.pitchTagIv.setVisibility(TextUtils.isEmpty(sheet.getLctpath()) ? View.GONE : View.VISIBLE);
        // Each bind installs fresh listeners around the final sheet, so a recycled holder reports
        // the sheet it now shows, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onItemClick(sheet);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(sheet);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        holder.singIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onSing(sheet);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Removes the first equal element; does nothing when none matches.
     */
    public void remove(BanZouDownloadSheet sheet) {
        int index = data.indexOf(sheet);
        if (index >= 0) {
            data.remove(index);
            // Besides the removal animation, the rows after the gap are rebound. E.g. removing
            // index 2 of 6 leaves 5 items and rebinds 5 - 2 = 3 rows from index 2.
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView singerTv;
        ImageView singIv;
        ImageView downloadTagIv;
        ImageView pitchTagIv;
        /**
         * The parent RecyclerView's context, used by the bind to locate the local file.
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

    /**
     * All three callbacks receive the sheet captured when the row was last bound.
     */
    public interface OnClickListener {
        void onItemClick(BanZouDownloadSheet banZouDownloadSheet);

        void onSing(BanZouDownloadSheet banZouDownloadSheet);

        void onLongClick(BanZouDownloadSheet banZouDownloadSheet);
    }
}
