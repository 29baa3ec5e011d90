/*
 * Lists MySermonSheet records in a RecyclerView with the item_my_sermon_import row, showing title,
 * creation time, duration and an icon. Each bind wires three separate actions to one optional
 * listener: a row tap, a row long press and the upload button. remove deletes a record from the
 * held list and notifies the RecyclerView so the later rows rebind.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.R;

import java.util.List;

public class MySermonImportRecyclerAdapter extends RecyclerView.Adapter<MySermonImportRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference; remove deletes from it directly, and null gives zero rows.
     */
    private List<MySermonSheet> data;

    public MySermonImportRecyclerAdapter(List<MySermonSheet> data) {
        this.data = data;
    }

    /**
     * 设置点击事件
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_sermon_import, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int i) {
        final MySermonSheet mySongSheet = data.get(i);
        if (mySongSheet == null) {
            return;
        }
        holder.titleTv.setText(mySongSheet.getTitle());
        // getCreateAt is unboxed without a null check, so it needs a value, while a null duration
        // is shown as 0.
        holder.timeTv.setText(TimeUtil.formatMySermonTime(mySongSheet.getCreateAt().longValue()));
        holder.durationTv.setText(TimeUtil.timeFormat(mySongSheet.getDuration() == null ? 0L : mySongSheet.getDuration().longValue()));
        // Glide loads the icon from getIconPath with the shared default options, tied to the
        // holder's context.
        Glide.with(holder.context).load(mySongSheet.getIconPath()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The view argument is always null here, so receivers cannot rely on it.
                    onClickListener.onClick(mySongSheet, null);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onLongClick(mySongSheet);
                }
                // Returning true stops the long press from also triggering the row click.
                return true;
            }
        });
        // The upload button has its own listener, so a tap on it reaches onUpload rather than the
        // row's onClick.
        holder.uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onUpload(mySongSheet);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * A record that is not found (index -1) means no change; otherwise the rows from index to the
     * end rebind. Example: removing index 1 of four items rebinds rows 1 to 2.
     */
    public void remove(MySermonSheet mySongSheet) {
        int index = data.indexOf(mySongSheet);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_time_tv)
        TextView timeTv;
        @BindView(R.id.item_duration_tv)
        TextView durationTv;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_upload_btn)
        Button uploadBtn;


        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        void onClick(MySermonSheet mySermonSheet, View view);

        void onLongClick(MySermonSheet mySermonSheet);

        void onUpload(MySermonSheet mySermonSheet);
    }

}
