/*
 * Feeds a RecyclerView with one header row describing a song sheet, followed by one row per song,
 * and highlights the song the shared audio player is playing. Adapter position 0 is always the
 * header, and a position p greater than 0 shows data index p - 1. That is why the item count adds
 * one and why data lookups, click callbacks and change notifications shift by one. Playing,
 * download and accompaniment tags are read fresh on each bind, so notifyCurrentPlayID only has to
 * tell the list which rows to rebind.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.ImageUtils;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SongSheetSongListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTENT = 2;
    /**
     * The caller's list, kept by reference; it may be null, in which case only the header row
     * exists.
     */
    private List<KSong> data;
    /**
     * Mid of the song last highlighted by notifyCurrentPlayID; it is empty until the first call,
     * so that call notifies only the new row.
     */
    private String currentPlayMID = "";
    /**
     * Optional; each callback site checks it for null when the click happens, so it may be set
     * after rows are bound.
     */
    private OnClickListener onClickListener;
    private KSongSheet songSheet;

    /**
     * No copy is made, so later changes to the caller's list appear after a notify call.
     */
    public SongSheetSongListRecyclerAdapter(List<KSong> data, KSongSheet songSheet) {
        this.data = data;
        this.songSheet = songSheet;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public KSongSheet getSongSheet() {
        return songSheet;
    }

    /**
     * Replaces the header's sheet without notifying; the header only redraws when position 0 is
     * rebound.
     */
    public void setSongSheet(KSongSheet songSheet) {
        this.songSheet = songSheet;
    }

    /**
     * Inflates the header layout or the song row layout depending on the view type; any other type
     * yields null, but getItemViewType never produces one.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sheet_song_list_header, parent, false);
            viewHolder = new HeaderViewHolder(header, parent.getContext());
        } else if (viewType == TYPE_CONTENT) {
            View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_sheet_song_list, parent, false);
            viewHolder = new ContentViewHolder(content, parent.getContext());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            // Content rows start at adapter position 1, so position 1 reads data index 0.
            final KSong song = data.get(position - 1);
            if (song == null) return;
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // The shown number is the adapter position itself, which is already 1-based because of
            // the header: the first song displays 1.
            viewHolder.indexTv.setText("" + (position));
            viewHolder.titleTv.setText(song.getName());
            viewHolder.singerTv.setText(song.getSinger());
            viewHolder.albumNameTv.setText(song.getAlbum_name());

            // The underline separator appears only when there is an album name to separate.
            if (TextUtils.isEmpty(song.getAlbum_name())) {
                viewHolder.underlineTv.setVisibility(View.GONE);
            } else {
                viewHolder.underlineTv.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(song.getBanzou_mid())) {
                viewHolder.bansouTagIv.setVisibility(View.GONE);
            } else {
                viewHolder.bansouTagIv.setVisibility(View.VISIBLE);
            }

            // Playing state is matched by mid against the player's current song, not by position.
            // A matching row gets the selected text state and a visible play tag, and every other
            // row has both reset.
            KSong playingSong = AudioPlayer.getInstance().getCurrentMusic();
            if (playingSong != null && playingSong.getMid() != null && playingSong.getMid().equals(song.getMid())) {
                viewHolder.titleTv.setSelected(true);
                viewHolder.singerTv.setSelected(true);
                viewHolder.albumNameTv.setSelected(true);
                viewHolder.underlineTv.setSelected(true);
                viewHolder.playTagIB.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleTv.setSelected(false);
                viewHolder.singerTv.setSelected(false);
                viewHolder.albumNameTv.setSelected(false);
                viewHolder.underlineTv.setSelected(false);
                viewHolder.playTagIB.setVisibility(View.GONE);
            }

            // Download state is checked on each bind, so a finished download shows only after the
            // row is rebound.
            if (DownloadManagerUtil.get().checkMidDownload(song.getMid())) {
                viewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadTagIv.setVisibility(View.GONE);
            }
            // The listeners capture the position from this bind. The item callback receives a copy
            // of the whole list plus the data index; for example, a tap on adapter row 3 reports
            // index 2.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        List<KSong> list = new ArrayList<>(data);
                        onClickListener.onItemClick(list, position - 1);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemLongClick(song, position - 1);
                    }
                    // Returning true consumes the long press, so a normal click is not fired after
                    // it.
                    return true;
                }
            });
        }else if (holder instanceof HeaderViewHolder) {
            // Without a song sheet the header keeps whatever it showed from its previous bind.
            if(songSheet == null) return;
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The play-all block is hidden when there are no songs to play.
            if (data == null || data.size() == 0) {
                headerViewHolder.playAllLL.setVisibility(View.GONE);
            } else {
                headerViewHolder.playAllLL.setVisibility(View.VISIBLE);
            }

            // The cover is fetched as a bitmap and blurred on the computation scheduler to screen
            // width by 200 dp. The result is set on the main thread, and the recycled check skips
            // a bitmap that was already freed.
            GlideApp.with(headerViewHolder.context).asBitmap()
                    .load(songSheet.getPic())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    int height = DisplayUtil.dp2px(headerViewHolder.context,200);
                                    int width = DisplayUtil.getScreenWidth(headerViewHolder.context);
                                    subscriber.onNext(ImageUtils.blur(bitmap,width,height));
                                }
                            }).subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap value) {
                                            if (value != null && !value.isRecycled()) {
                                                headerViewHolder.albumCoverIv.setImageBitmap(value);
                                            }
                                        }
                                    });

                        }
                    });
            // The same picture is also loaded, unblurred, into the small cover view.
            GlideApp.with(headerViewHolder.context).load(songSheet.getPic()).apply(GlideUtil.defaultRequestOption())
                    .into(headerViewHolder.albumCoverSmallIv);
            headerViewHolder.albumNameTv.setText(songSheet.getName());
            headerViewHolder.singerNameTv.setText(songSheet.getNickname());
            // An empty description falls back to a fixed placeholder text.
            headerViewHolder.albumDescTv.setText(TextUtils.isEmpty(songSheet.getDesc()) ? "歌单详情" : "" + songSheet.getDesc());
            GlideApp.with(headerViewHolder.context).load(songSheet.getFace()).apply(GlideUtil.defaultRequestOption())
                    .into(headerViewHolder.singerIconIv);
            // The count comes from the sheet's own song size, not from the number of loaded rows.
            headerViewHolder.countTv.setText("(共 " + songSheet.getSongSize() + " 首歌)");
            headerViewHolder.playAllBtnLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        List<KSong> list = new ArrayList<>(data);
                        onClickListener.onHeaderClick(list);
                    }
                }
            });
            // The manage, add and info views all report through onViewClick with the tapped view,
            // so the listener tells them apart by that view.
            headerViewHolder.managerSongIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            });
            headerViewHolder.addSongIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            });
            headerViewHolder.infoParentV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onViewClick(v);
                    }
                }
            });
        }
    }

    /**
     * Moves the playing highlight by finding the rows that hold the previous mid and the current
     * mid and rebinding just those two. It returns early when nothing is playing or the mid has
     * not changed since the last call. Example: a previous mid at index 2 and a new mid at index 5
     * notify adapter positions 3 and 6.
     */
    public void notifyCurrentPlayID() {
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        if (song == null) return;
        String playID = song.getMid();
        if (!TextUtils.isEmpty(currentPlayMID) && currentPlayMID.equals(playID))
            return;
        int count = data.size();
        int oldPosition = -1;
        int position = -1;
        // If a mid occurs more than once, the last matching index wins for both the old and the
        // new position.
        for (int i = 0; i < count; i++) {
            KSong item = data.get(i);
            if (item == null) continue;
            if (TextUtils.isEmpty(item.getMid())) continue;
            if (!TextUtils.isEmpty(currentPlayMID) && currentPlayMID.equals(item.getMid())) {
                oldPosition = i;
            }
            if (!TextUtils.isEmpty(playID) && playID.equals(item.getMid())) {
                position = i;
            }
        }
        // adapter positions are shifted by one for the header row
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition + 1);
        }
        if (position != -1) {
            notifyItemChanged(position + 1);
        }
        // The mid is recorded even when the playing song is not in this list; then no row was
        // highlighted, and the next change has no old row to clear.
        currentPlayMID = playID;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so a null or empty list still yields 1.
        int size = data != null ? data.size() : 0;
        return size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a song row.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_CONTENT;
    }

    /**
     * Row holder for one song; its fields are filled by the binding class when ButterKnife.bind
     * runs in the constructor.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_singer_tv)
        TextView singerTv;
        @BindView(R.id.item_underline_tv)
        TextView underlineTv;
        @BindView(R.id.item_index_tv)
        TextView indexTv;
        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;
        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;
        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;
        public Context context;

        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Header holder; its views are bound the same way as the song row's.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.album_cover_iv)
        ImageView albumCoverIv;
        @BindView(R.id.album_cover_small_iv)
        ImageView albumCoverSmallIv;
        @BindView(R.id.album_desc_tv)
        TextView albumDescTv;
        @BindView(R.id.add_song_iv)
        ImageView addSongIv;
        @BindView(R.id.manager_song_iv)
        ImageView managerSongIv;
        @BindView(R.id.album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.singer_name_tv)
        TextView singerNameTv;
        @BindView(R.id.item_play_all_btn_ll)
        LinearLayout playAllBtnLL;
        @BindView(R.id.item_play_all_ll)
        LinearLayout playAllLL;
        @BindView(R.id.album_desc_ll)
        LinearLayout albumDescLL;
        @BindView(R.id.item_count_tv)
        TextView countTv;
        @BindView(R.id.singer_icon_iv)
        ImageView singerIconIv;
        @BindView(R.id.info_parent_v)
        View infoParentV;
        /**
         * The parent's context, used while binding the header for Glide requests and for
         * dp-to-pixel and screen-width lookups.
         */
        public Context context;

        public HeaderViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callbacks for user actions. List arguments are fresh copies of the adapter's data, and
     * positions are data indexes, not adapter positions.
     */
    public interface OnClickListener {
        void onHeaderClick(List<KSong> data);
        void onItemClick(List<KSong> data, int position);
        void onItemLongClick(KSong song, int position);
        void onViewClick(View view);
    }
}
