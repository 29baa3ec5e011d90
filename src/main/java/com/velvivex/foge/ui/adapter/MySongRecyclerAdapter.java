/*
 * Binds MySongSheet rows into item_my_sermon_import. Each bind decodes the sheet into a Song to
 * get its name, length and cover. When decoding fails, the name and length are left empty and
 * Glide is given a null cover, but the time, the button and the clicks still work. The button's
 * label and enabled state come from the sheet's status. A tap, a long press and the button all
 * report the sheet to the caller's OnClickListener.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velvivex.base.storage.db.sheets.MySongSheet;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.R;
import com.velvivex.ksing.bean.Song;

import java.util.List;

/**
 * Lists the songs recorded on this device, read from each sheet's song JSON. The button uploads a
 * recording not yet sent (status null or 0) and shares one already published (status 2).
 */
public class MySongRecyclerAdapter extends RecyclerView.Adapter<MySongRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference; getItemCount reads null as zero rows.
     */
    private List<MySongSheet> data;
    private OnClickListener onClickListener;

    public MySongRecyclerAdapter(List<MySongSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the import-list row layout, which holds the icon, time, length and button views
        // looked up in the holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_sermon_import, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        final MySongSheet sheet = data.get(position);
        if (sheet == null) {
            return;
        }
        Song song = null;
        // Decoding runs on every bind. A failure is logged and leaves song null, so the row still
        // shows, with fallbacks, instead of crashing the list.
        try {
            song = Song.fromMySongSheet(sheet);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        holder.titleTv.setText(song != null ? song.name : "");
        // The song's duration goes straight to timeFormat; createAt below uses the sermon time
        // format instead.
        holder.durationTv.setText(song != null ? TimeUtil.timeFormat(song.duration) : "");
        holder.timeTv.setText(sheet.getCreateAt() != null ? TimeUtil.formatMySermonTime(sheet.getCreateAt()) : "");
        // The uploaded cover wins. When uploadCoverImg is null or "", the singer picture is used,
        // e.g. "" with singer_pic set loads singer_pic.
        String cover = song == null ? null : (TextUtils.isEmpty(song.uploadCoverImg) ? song.singer_pic : song.uploadCoverImg);
        // Loading even a null cover replaces the previous bind's request on this reused ImageView.
        Glide.with(holder.context).load(cover).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);

        // A null status counts as 0.
        int status = sheet.getStatus() != null ? sheet.getStatus() : 0;
        // Status 2 gives the share label and the button stays enabled; 1 gives the uploading label
        // and disables it; any other value, e.g. 3, gives the upload label.
        holder.uploadBtn.setText(status == 2 ? "分享" : (status == 1 ? "上传中" : "上传"));
        holder.uploadBtn.setEnabled(status != 1);
        // Every enabled status goes through onUpload, so the listener decides what a press on a
        // status-2 row does.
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
                if (onClickListener != null) {
                    onClickListener.onClick(sheet);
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
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Removes the first equal element; does nothing when none matches.
     */
    public void remove(MySongSheet sheet) {
        // indexOf relies on MySongSheet's equals, so the first element equal to sheet is removed.
        int index = data.indexOf(sheet);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
            // E.g. removing index 1 of 4 leaves 3 items and rebinds 3 - 1 = 2 rows from index 1.
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView timeTv;
        TextView durationTv;
        ImageView iconIv;
        Button uploadBtn;
        /**
         * The parent RecyclerView's context, used for Glide.with.
         */
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleTv = itemView.findViewById(R.id.item_title_tv);
            timeTv = itemView.findViewById(R.id.item_time_tv);
            durationTv = itemView.findViewById(R.id.item_duration_tv);
            iconIv = itemView.findViewById(R.id.item_icon_iv);
            uploadBtn = itemView.findViewById(R.id.item_upload_btn);
        }
    }

    public interface OnClickListener {
        void onClick(MySongSheet mySongSheet);

        void onUpload(MySongSheet mySongSheet);

        void onLongClick(MySongSheet mySongSheet);
    }
}
