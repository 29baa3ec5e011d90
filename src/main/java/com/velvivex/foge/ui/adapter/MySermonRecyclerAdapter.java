package com.velvivex.foge.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.R;

import java.util.List;

/**
 * Lists the sermons recorded on this device. A tap opens the row's preview bar (play button,
 * position, seek bar, length), which the caller drives; only the row whose sheet isPreviewing shows
 * it. The button publishes a recording not yet uploaded.
 */
public class MySermonRecyclerAdapter extends RecyclerView.Adapter<MySermonRecyclerAdapter.MainViewHolder> {

    private List<MySermonSheet> data;
    private OnClickListener onClickListener;

    public MySermonRecyclerAdapter(List<MySermonSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_sermon_record, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, int position) {
        final MySermonSheet sheet = data.get(position);
        if (sheet == null) {
            return;
        }
        holder.titleTv.setText(sheet.getTitle());
        holder.timeTv.setText(sheet.getCreateAt() != null ? TimeUtil.formatMySermonTime(sheet.getCreateAt()) : "");
        holder.durationTv.setText(TimeUtil.timeFormat(sheet.getDuration() != null ? sheet.getDuration() : 0L));
        holder.titleTv.setSelected(sheet.isPreviewing);
        holder.previewLL.setVisibility(sheet.isPreviewing ? View.VISIBLE : View.GONE);

        // Status 1 is uploading and 2 uploaded; 0, 3 or none can be published.
        int status = sheet.getStatus() != null ? sheet.getStatus() : 0;
        holder.uploadBtn.setText(status == 2 ? "已发布" : (status == 1 ? "上传中" : "发布"));
        holder.uploadBtn.setEnabled(status != 1 && status != 2);
        holder.uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onUpload(sheet);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar of the row previewed before closes; this row's bar opens in place, so
                // the views handed to the caller stay the ones on screen.
                for (int i = 0; i < data.size(); i++) {
                    MySermonSheet item = data.get(i);
                    if (item != null && item != sheet && item.isPreviewing) {
                        item.isPreviewing = false;
                        notifyItemChanged(i);
                    }
                }
                sheet.isPreviewing = true;
                holder.titleTv.setSelected(true);
                holder.previewLL.setVisibility(View.VISIBLE);
                if (onClickListener != null) {
                    onClickListener.onClick(sheet, holder.previewLL, holder.itemView);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(sheet);
                }
                return true;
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
    public void remove(MySermonSheet sheet) {
        int index = data.indexOf(sheet);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView timeTv;
        TextView durationTv;
        Button uploadBtn;
        View previewLL;

        public MainViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_title_tv);
            timeTv = itemView.findViewById(R.id.item_time_tv);
            durationTv = itemView.findViewById(R.id.item_duration_tv);
            uploadBtn = itemView.findViewById(R.id.item_upload_btn);
            previewLL = itemView.findViewById(R.id.item_preview_ll);
        }
    }

    public interface OnClickListener {
        /**
         * @param itemParentView the row's preview bar, holding the item_preview_* views
         * @param preview        the row, to find where it sits on screen
         */
        void onClick(MySermonSheet mySermonSheet, View itemParentView, View preview);

        void onUpload(MySermonSheet mySermonSheet);

        void onLongClick(MySermonSheet mySermonSheet);
    }
}
