/*
 * Shows MV download records from a caller-supplied list in a RecyclerView, one item_mv_download
 * row per MvDownloadSheet, and reports taps to the single listener given to setOnClickListener.
 * onCreateViewHolder inflates a row and binds its views through ButterKnife. onBindViewHolder
 * fills text, a thumbnail and tag visibility from the record. It then wires either a whole-row
 * click or a retry text, depending on the download status. remove deletes a record from that same
 * list and notifies the RecyclerView so the rows after it rebind.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danikula.videocache.utils.DownloadMvManagerUtil;
import com.velvivex.base.manager.LocalVideoManager;
import com.velvivex.base.storage.db.sheets.MvDownloadSheet;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;

import java.util.List;

public class MvDownloadRecyclerAdapter extends RecyclerView.Adapter<MvDownloadRecyclerAdapter.MainViewHolder> {

    /**
     * Held by reference, not copied, so remove edits the caller's list; getItemCount treats null
     * as no rows.
     */
    private List<MvDownloadSheet> data;

    public MvDownloadRecyclerAdapter(List<MvDownloadSheet> data) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mv_download, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        final MvDownloadSheet songDownloadSheet = data.get(position);
        // A null entry returns early, leaving the recycled holder with the text, visibility and
        // listeners of its previous binding.
        if (songDownloadSheet == null) {
            return;
        }
        holder.titleTv.setText(songDownloadSheet.getName());
        holder.singerTv.setText(songDownloadSheet.getSinger());
        holder.albumNameTv.setText(songDownloadSheet.getAlbum_name());

        // isEmpty is true for null as well as for an empty string, so the underline shows only
        // beside a real album name.
        if (TextUtils.isEmpty(songDownloadSheet.getAlbum_name())) {
            holder.underlineTv.setVisibility(View.GONE);
        } else {
            holder.underlineTv.setVisibility(View.VISIBLE);
        }

        holder.titleTv.setSelected(false);
        holder.singerTv.setSelected(false);
        holder.albumNameTv.setSelected(false);
        holder.underlineTv.setSelected(false);
        // The thumbnail path arrives through onFinish; a null or empty path falls back to the
        // album cover, and Glide applies the shared default request options.
        LocalVideoManager.get().getThumbByPath(songDownloadSheet.getMvlocalpath(), new LocalVideoManager.OnVideoThumbLoadedListener() {
            @Override
            public void onFinish(String path) {
                GlideApp.with(holder.context).load(TextUtils.isEmpty(path) ? songDownloadSheet.getAlbum_cover() : path).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
            }
        });
        if (DownloadMvManagerUtil.get().checkMidDownload(songDownloadSheet.getMid())) {
            holder.downloadTagIv.setVisibility(View.VISIBLE);
        } else {
            holder.downloadTagIv.setVisibility(View.GONE);
        }
        // Any status but DOWNLOAD_STATUS_FAIL hides the retry text and makes the whole row
        // clickable; a failed record removes the row click so only the retry text responds.
        if (songDownloadSheet.getMvdownloadStatus().intValue() != DownloadMvManagerUtil.DOWNLOAD_STATUS_FAIL) {
            holder.downloadStatusTv.setVisibility(View.GONE);
            // position is captured at bind time, which is why remove rebinds every row after the
            // removed one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(songDownloadSheet, position);
                    }
                }
            });
        } else {
            holder.downloadStatusTv.setVisibility(View.VISIBLE);
            holder.downloadStatusTv.setText("重新下载");
            holder.itemView.setOnClickListener(null);
            // This listener is set only on failed rows; on other rows the view is GONE, so a
            // listener left from an earlier binding cannot be tapped.
            holder.downloadStatusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onReDownload(songDownloadSheet);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void remove(MvDownloadSheet songDownloadSheet) {
        int index = data.indexOf(songDownloadSheet);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
            // Example: removing index 2 from five items leaves four, so rows 2 to 3 (count 4 - 2 =
            // 2) rebind and pick up their new positions.
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_download_status_tv)
        TextView downloadStatusTv;
        @BindView(R.id.item_icon_iv)
        ImageView iconIv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;


        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            // ButterKnife.bind fills the @BindView fields through the matching _ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        void onClick(MvDownloadSheet songDownloadSheet, int position);

        void onReDownload(MvDownloadSheet songDownloadSheet);
    }

}
