/*
 * Binds download records to rows showing a cover, the song details, a download tag and a
 * now-playing highlight, and routes taps by download status. On each bind onBindViewHolder reads
 * AudioPlayer's current song to set the highlight. It then chooses between a whole-row click,
 * which reports the record with its position, and a retry label, which reports only the record.
 * Both listeners and the label's visibility are set in each branch, because holders are reused
 * across records in different states. The caller's list is kept as given.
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
import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.sheets.SongDownloadSheet;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;

import java.util.List;

/**
 * Lists downloaded songs, in the rows of the MV downloads. The song AudioPlayer holds is
 * highlighted. A failed download (status 3) shows "重新下载", and only that label takes taps.
 */
public class SongDownloadRecyclerAdapter extends RecyclerView.Adapter<SongDownloadRecyclerAdapter.MainViewHolder> {

    private List<SongDownloadSheet> data;
    private OnClickListener onClickListener;

    public SongDownloadRecyclerAdapter(List<SongDownloadSheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mv_download, parent, false);
        return new MainViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        // A null element returns before anything is set, listeners included.
        final SongDownloadSheet sheet = data.get(position);
        if (sheet == null) {
            return;
        }
        holder.titleTv.setText(sheet.getName());
        holder.singerTv.setText(sheet.getSinger());
        holder.albumNameTv.setText(sheet.getAlbum_name());
        holder.underlineTv.setVisibility(TextUtils.isEmpty(sheet.getAlbum_name()) ? View.GONE : View.VISIBLE);
        // The cover loads with the shared default options, using the context saved in the holder.
        Glide.with(holder.context).load(sheet.getAlbum_cover()).apply(GlideUtil.defaultRequestOption()).into(holder.iconIv);
        holder.downloadTagIv.setVisibility(DownloadManagerUtil.get().checkMidDownload(sheet.getMid()) ? View.VISIBLE : View.GONE);

        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        // The null checks guard the equals call; a record with a null mid is never highlighted.
        boolean playing = currentMusic != null && currentMusic.getMid() != null && currentMusic.getMid().equals(sheet.getMid());
        // The highlight is the views' selected state. It is set to false on other rows, so a
        // reused row loses an earlier highlight.
        holder.titleTv.setSelected(playing);
        holder.singerTv.setSelected(playing);
        holder.albumNameTv.setSelected(playing);
        holder.underlineTv.setSelected(playing);

        // A null status counts as not failed and gives the normal clickable row.
        if (sheet.getDownloadStatus() == null || sheet.getDownloadStatus() != DownloadManagerUtil.DOWNLOAD_STATUS_FAIL) {
            holder.downloadStatusTv.setVisibility(View.GONE);
            // Clears any retry listener that an earlier failed record left on this reused holder.
            holder.downloadStatusTv.setOnClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(sheet, position);
                    }
                }
            });
        } else {
            // With the row listener removed, the retry label is the only tap target on a failed
            // row.
            holder.itemView.setOnClickListener(null);
            holder.downloadStatusTv.setVisibility(View.VISIBLE);
            holder.downloadStatusTv.setText("重新下载");
            holder.downloadStatusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // The retry callback passes the record without a position.
                        onClickListener.onReDownload(sheet);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView singerTv;
        TextView albumNameTv;
        TextView underlineTv;
        TextView downloadStatusTv;
        ImageView iconIv;
        ImageView downloadTagIv;
        public Context context;

        public MainViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleTv = itemView.findViewById(R.id.item_title_tv);
            singerTv = itemView.findViewById(R.id.item_singer_tv);
            albumNameTv = itemView.findViewById(R.id.item_album_name_tv);
            underlineTv = itemView.findViewById(R.id.item_underline_tv);
            downloadStatusTv = itemView.findViewById(R.id.item_download_status_tv);
            iconIv = itemView.findViewById(R.id.item_icon_iv);
            downloadTagIv = itemView.findViewById(R.id.item_download_tag_iv);
        }
    }

    public interface OnClickListener {
        void onClick(SongDownloadSheet songSheet, int position);

        void onReDownload(SongDownloadSheet songSheet);
    }
}
