/*
 * Binds recently played records to song rows, marks the one matching AudioPlayer's current song,
 * and reports taps, long presses and removals. onBindViewHolder fills the text, the tag icons and
 * the playing state from each record and from AudioPlayer, then sets listeners that carry the
 * record. remove finds the record in the same list, drops it and tells the RecyclerView which rows
 * moved. The rows use the same item_song_recent layout and view ids as the song search list.
 */
package com.velvivex.foge.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.sheets.SongRecentPlaySheet;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;

import java.util.List;

/**
 * Lists recently played songs. The row of the song AudioPlayer holds is highlighted; the caller
 * rebinds on every song change. The caller's list is kept itself, so remove() also shortens it.
 */
public class SongRecentRecyclerAdapter extends RecyclerView.Adapter<SongRecentRecyclerAdapter.SongRecentViewHolder> {

    private List<SongRecentPlaySheet> data;
    private OnClickListener onClickListener;

    public SongRecentRecyclerAdapter(List<SongRecentPlaySheet> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public SongRecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_recent, parent, false);
        return new SongRecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongRecentViewHolder holder, final int position) {
        // A null element returns before any view or listener is set.
        final SongRecentPlaySheet sheet = data.get(position);
        if (sheet == null) {
            return;
        }
        holder.titleTv.setText(sheet.getName());
        holder.singerTv.setText(sheet.getSinger());
        holder.albumNameTv.setText(sheet.getAlbum_name());
        // TextUtils.isEmpty treats null as empty, so a record with no album hides the separator.
        holder.underlineTv.setVisibility(TextUtils.isEmpty(sheet.getAlbum_name()) ? View.GONE : View.VISIBLE);
        // The tag shows only when the record has a non-empty banzou mid.
        holder.bansouTagIv.setVisibility(TextUtils.isEmpty(sheet.getBanzou_mid()) ? View.GONE : View.VISIBLE);
        // The download state is asked on each bind, so a rebind picks up a download that has
        // finished.
        holder.downloadTagIv.setVisibility(DownloadManagerUtil.get().checkMidDownload(sheet.getMid()) ? View.VISIBLE : View.GONE);

        KSong currentMusic = AudioPlayer.getInstance().getCurrentMusic();
        // The null checks guard equals; a record with a null mid never matches.
        boolean playing = currentMusic != null && currentMusic.getMid() != null && currentMusic.getMid().equals(sheet.getMid());
        // Selected is also set to false, so a reused row drops an earlier highlight.
        holder.titleTv.setSelected(playing);
        holder.singerTv.setSelected(playing);
        holder.albumNameTv.setSelected(playing);
        holder.underlineTv.setSelected(playing);
        // INVISIBLE, unlike GONE, keeps the play tag's space in the row.
        holder.playTagIB.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // position is taken at bind time; remove rebinds the later rows so it stays
                    // correct.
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
                // Returning true consumes the long press, so no click follows.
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
    public void remove(SongRecentPlaySheet sheet) {
        // indexOf compares by equals, so an equal record from elsewhere also matches.
        int index = data.indexOf(sheet);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
            // With 4 rows, removing index 2 leaves 3 and rebinds only position 2, the row that
            // moved up.
            notifyItemRangeChanged(index, data.size() - index);
        }
    }

    public class SongRecentViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView singerTv;
        TextView underlineTv;
        TextView albumNameTv;
        ImageButton playTagIB;
        ImageView downloadTagIv;
        ImageView bansouTagIv;

        public SongRecentViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.item_title_tv);
            singerTv = itemView.findViewById(R.id.item_singer_tv);
            underlineTv = itemView.findViewById(R.id.item_underline_tv);
            albumNameTv = itemView.findViewById(R.id.item_album_name_tv);
            playTagIB = itemView.findViewById(R.id.item_play_tag_ib);
            downloadTagIv = itemView.findViewById(R.id.item_download_tag_iv);
            bansouTagIv = itemView.findViewById(R.id.item_banzou_tag_iv);
        }
    }

    public interface OnClickListener {
        void onClick(SongRecentPlaySheet sheet, int position);

        void onLongClick(SongRecentPlaySheet sheet);
    }
}
