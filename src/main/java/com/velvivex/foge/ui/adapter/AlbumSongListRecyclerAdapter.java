/*
 * Feeds a RecyclerView that shows one album. Position 0 is a header built from the KAlbum, and
 * each later position p shows data.get(p - 1), either as a song row or, when that KSong carries a
 * nativeResponseAd, as an ad row. getItemViewType picks the row type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder fills it, asking AudioPlayer for the current track to
 * highlight it. Clicks go out through the OnClickListener with a copy of the list.
 * notifyCurrentPlayID keeps currentPlayMID so that, when the track changes, only the old and new
 * rows are redrawn.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.ImageUtils;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.UserVipActivity;
import com.velvivex.foge.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AlbumSongListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any other
     * value leaves the created holder null.
     */
    private static final int TYPE_HEADER = 0x01;
    private static final int TYPE_CONTENT = 0x02;
    private static final int TYPE_AD = 0x03;

    /**
     * The caller's list is stored as given by the constructor, not copied; data index i is shown
     * at adapter position i + 1. getItemCount counts a null list as empty.
     */
    private List<KSong> data;
    /**
     * Supplies the header's cover, name, singer and song count. It is read at bind time, so
     * setAlbum takes effect the next time the header is rebound.
     */
    private KAlbum album;

    /**
     * Optional; every click handler checks it for null and does nothing while it is unset.
     */
    private OnClickListener onClickListener;

    /**
     * The mid of the song last highlighted by notifyCurrentPlayID; it stays empty until that
     * method first sees a current track.
     */
    private String currentPlayMID = "";


    public AlbumSongListRecyclerAdapter(List<KSong> data, KAlbum album) {
        this.data = data;
        this.album = album;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public KAlbum getAlbum() {
        return album;
    }

    public void setAlbum(KAlbum album) {
        this.album = album;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null if viewType is not one of the three codes.
        RecyclerView.ViewHolder mHolder = null;
        View view;
        switch (viewType) {
            case TYPE_CONTENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_song_list, parent, false);
                // Each holder keeps the parent's context for later Glide loads, dp conversions and
                // dialogs.
                ContentViewHolder contentViewHolder = new ContentViewHolder(view, parent.getContext());
                mHolder = contentViewHolder;
                break;
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_song_list_header, parent, false);
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(view, parent.getContext());
                mHolder = headerViewHolder;
                break;
            case TYPE_AD://广告
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_ad_list, parent, false);
                AdViewHolder adViewHolder = new AdViewHolder(view, parent.getContext());
                mHolder = adViewHolder;
                break;
        }
        return mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, so data is never read for it.
        if (position == 0) {//Header
            return TYPE_HEADER;
        }
        // A row's position maps to data index position - 1; for example, position 3 reads
        // data.get(2). A KSong with a non-null nativeResponseAd becomes an ad row.
        KSong kSong = data.get(position - 1);
        if (kSong.nativeResponseAd == null) {
            return TYPE_CONTENT;
        } else {
            return TYPE_AD;
        }
    }

    /**
     * 广告信息显示
     */
    private void displayAdView(AdViewHolder adViewHolder, String textUrl, String title, String desc, boolean isAppAd) {
        // Gives the ad icon a width of 48dp and margins of 48dp left and 8dp right, converted to
        // pixels by dp2px for this context.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adViewHolder.adImageView.getLayoutParams();
        layoutParams.width = DisplayUtil.dp2px(adViewHolder.context, 48);
        layoutParams.setMargins(DisplayUtil.dp2px(adViewHolder.context, 48), 0, DisplayUtil.dp2px(adViewHolder.context, 8), 0);
        adViewHolder.adImageView.setLayoutParams(layoutParams);
        // The close icon is shown on ads. Tapping it opens the VIP dialog, and only a confirmed
        // purchase (isBuy true) opens UserVipActivity.
        adViewHolder.closeIv.setVisibility(View.VISIBLE);
        adViewHolder.closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showVipDialog(adViewHolder.context, true, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isBuy) {
                        if (isBuy) {
                            //购买VIP
                            UserVipActivity.open(adViewHolder.context);
                        }
                    }
                });
            }
        });
        // Ad text is always shown unselected, whatever the current track.
        adViewHolder.titleTv.setSelected(false);
        adViewHolder.adDescTv.setSelected(false);
        adViewHolder.adTypeTv.setSelected(false);
        GlideApp.with(adViewHolder.context).load(textUrl).apply(GlideUtil.defaultRequestOption()).into(adViewHolder.adImageView);
        adViewHolder.titleTv.setText(title);
        adViewHolder.adDescTv.setText(desc);
        // isAppAd chooses between the download tip and the view tip strings.
        if (isAppAd) {
            adViewHolder.adTypeTv.setText(R.string.down_ad_tip);

        } else {
            adViewHolder.adTypeTv.setText(R.string.see_ad_tip);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides which branch fills it; onCreateViewHolder chose that class
        // from getItemViewType.
        if (holder instanceof ContentViewHolder) {
            // Content rows read data at position - 1 because position 0 is the header. A null
            // entry returns at once, leaving the recycled views with whatever they showed before.
            final KSong kSong = data.get(position - 1);
            if (kSong == null) {
                return;
            }
            final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // The shown index is the adapter position, so the first song displays 1.
            contentViewHolder.indexTv.setText("" + position);
            // The click passes a fresh copy of the whole list and the index position - 1, so the
            // listener can keep the list without seeing later changes to data. position is the
            // value captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        List<KSong> broadcastDataList = new ArrayList(data);
                        onClickListener.onItemClick(v, broadcastDataList, position - 1);
                    }
                }
            });
            // Song rows show no image: the image view gets zero width and a 48dp left margin, and
            // the close icon is hidden.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentViewHolder.imageView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.setMargins(DisplayUtil.dp2px(contentViewHolder.context, 48), 0, 0, 0);
            contentViewHolder.imageView.setLayoutParams(layoutParams);
            contentViewHolder.closeIv.setVisibility(View.GONE);
            contentViewHolder.titleTv.setText(kSong.getName());
            contentViewHolder.singerTv.setText(kSong.getSinger());
            contentViewHolder.albumNameTv.setText(kSong.getAlbum_name());
            // Both branches set visibility explicitly, because a recycled holder keeps the
            // previous song's state.
            if (TextUtils.isEmpty(kSong.getAlbum_name())) {
                contentViewHolder.underlineTv.setVisibility(View.GONE);
            } else {
                contentViewHolder.underlineTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(kSong.getBanzou_mid())) {
                contentViewHolder.bansouTagIv.setVisibility(View.GONE);
            } else {
                contentViewHolder.bansouTagIv.setVisibility(View.VISIBLE);
            }

            // A row is highlighted when its mid equals the current track's mid: the texts are
            // selected and the play tag is shown. Anything else, including no current track or a
            // null mid, clears the highlight.
            KSong currentKSong = AudioPlayer.getInstance().getCurrentMusic();

            if (currentKSong != null && currentKSong.getMid() != null && currentKSong.getMid().equals(kSong.getMid())) {
                contentViewHolder.titleTv.setSelected(true);
                contentViewHolder.singerTv.setSelected(true);
                contentViewHolder.albumNameTv.setSelected(true);
                contentViewHolder.underlineTv.setSelected(true);
                contentViewHolder.playTagIB.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.titleTv.setSelected(false);
                contentViewHolder.singerTv.setSelected(false);
                contentViewHolder.albumNameTv.setSelected(false);
                contentViewHolder.underlineTv.setSelected(false);
                contentViewHolder.playTagIB.setVisibility(View.GONE);
            }


            // The download tag reflects DownloadManagerUtil's check for this mid at bind time and
            // changes only when the row is rebound.
            if (DownloadManagerUtil.get().checkMidDownload(kSong.getMid())) {
                contentViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.downloadTagIv.setVisibility(View.GONE);
            }
        } else if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The cover is loaded twice: once as a bitmap that is blurred for the background, and
            // once straight into the small cover view.
            GlideApp.with(headerViewHolder.context).asBitmap().load(album.getCover()).apply(GlideUtil.defaultRequestOption()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    Observable.create(new Observable.OnSubscribe<Bitmap>() {
                        @Override
                        public void call(Subscriber<? super Bitmap> subscriber) {
                            // Blurring runs on the computation scheduler, using the screen width
                            // and 200dp converted to pixels. The result is delivered on the main
                            // thread.
                            int blurPx = DisplayUtil.dp2px(headerViewHolder.context, 200f);
                            int screenWidth = DisplayUtil.getScreenWidth(headerViewHolder.context);
                            Bitmap blurBitmap = ImageUtils.blur(bitmap, screenWidth, blurPx);
                            subscriber.onNext(blurBitmap);
                        }
                    }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            // A null or recycled bitmap is skipped, so setImageBitmap never
                            // receives one.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                headerViewHolder.albumCoverIv.setImageBitmap(bitmap);
                            }
                        }
                    });

                }
            });

            GlideApp.with(headerViewHolder.context).load(album.getCover()).apply(GlideUtil.defaultRequestOption()).into(headerViewHolder.albumCoverSmallIv);
            headerViewHolder.albumNameTv.setText(album.getName());
            headerViewHolder.singerNameTv.setText(album.getSinger());
            // The count comes from album.getSongSize(), not data.size(), so it can differ from the
            // number of rows shown.
            headerViewHolder.countTv.setText("(共 " + album.getSongSize() + " 首歌)");
            headerViewHolder.playAllLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Play-all copies data and drops its first element before passing the list
                        // on; if the list is empty, nothing is sent.
                        List<KSong> songList = new ArrayList(data);
                        if (songList.size() > 0) {
                            songList.remove(0);
                            onClickListener.onHeaderClick(songList);
                        }
                    }
                }
            });
        } else if (holder instanceof AdViewHolder) {
            // Ad rows use the same position - 1 mapping and the same item click as song rows, so
            // clicking an ad also reports its index in data.
            final KSong kSong = data.get(position - 1);
            if (kSong == null) {
                return;
            }
            final AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.indexTv.setText("" + position);
            adViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        List<KSong> broadcastDataList = new ArrayList(data);
                        onClickListener.onItemClick(v, broadcastDataList, position - 1);
                    }
                }
            });
            // Each ad kind is mapped onto displayAdView. A NativeResponse supplies the image URL,
            // title, brand name and isDownloadApp, and its impression is recorded against the row
            // view. A nativeResponseAd of any other type leaves the row unfilled.
            if (kSong.nativeResponseAd instanceof NativeResponse) {
                NativeResponse nativeResponseAd = (NativeResponse) kSong.nativeResponseAd;
                displayAdView(adViewHolder, nativeResponseAd.getImageUrl(), nativeResponseAd.getTitle(), nativeResponseAd.getBrandName(), nativeResponseAd.isDownloadApp());
                nativeResponseAd.recordImpression(adViewHolder.itemView);

            } else if (kSong.nativeResponseAd instanceof TTFeedAd) {
                TTFeedAd nativeResponseAd = (TTFeedAd) kSong.nativeResponseAd;
                // interaction type 4: app download ad
                displayAdView(adViewHolder, nativeResponseAd.getIcon().getImageUrl(), nativeResponseAd.getTitle(), nativeResponseAd.getSource(), nativeResponseAd.getInteractionType() == 4);
                // The row view is registered as both the clickable view and the creative view for
                // the TTFeedAd; its interaction callbacks do nothing here.
                List<View> array = new ArrayList<>();
                array.add(adViewHolder.itemView);
                nativeResponseAd.registerViewForInteraction((ViewGroup) adViewHolder.itemView, array, array, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {

                    }
                });
            }

        }
    }

    /**
     * When the player's track differs from currentPlayMID, redraws only the rows whose highlight
     * changes. It returns early if there is no current track or the mid is unchanged. For example,
     * with the old mid at data index 2 and the new one at index 5, it notifies positions 3 and 6
     * and stores the new mid.
     */
    public void notifyCurrentPlayID() {
        KSong currentKSong = AudioPlayer.getInstance().getCurrentMusic();
        if (currentKSong == null) {
            return;
        }
        String playMID = currentKSong.getMid();
        // An empty currentPlayMID never counts as a match, so the first call that has a current
        // track always scans the list.
        if (!TextUtils.isEmpty(currentPlayMID) && currentPlayMID.equals(playMID)) {
            return;
        }
        int dataSize = data.size();
        int currentPlayIndex = -1;
        int tempPlayIndex = -1;
        // A single pass finds both the old and the new index. Entries with a null or empty mid are
        // skipped, and when mids repeat, the last match wins.
        for (int index = 0; index < dataSize; index++) {
            KSong kSong = data.get(index);
            if (kSong == null || TextUtils.isEmpty(kSong.getMid())) {
                continue;
            }
            if (!TextUtils.isEmpty(currentPlayMID) && currentPlayMID.equals(kSong.getMid())) {
                currentPlayIndex = index;
            }
            if (!TextUtils.isEmpty(playMID) && playMID.equals(kSong.getMid())) {
                tempPlayIndex = index;
            }
        }
        // adapter positions are shifted by one for the header
        if (currentPlayIndex != -1) {
            notifyItemChanged(currentPlayIndex + 1);
        }
        if (tempPlayIndex != -1) {
            notifyItemChanged(tempPlayIndex + 1);
        }
        // The mid is stored even if it was not found in data, so a later call with the same track
        // returns early.
        currentPlayMID = playMID;
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty or null list still shows it.
        return (data != null ? data.size() : 0) + 1;
    }

    /**
     * Holds the header views; ButterKnife.bind fills its fields through the matching _ViewBinding
     * class.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The parent RecyclerView's context, used for Glide loads, dp conversions and the
         * screen-width lookup.
         */
        public Context context;
        @BindView(R.id.album_cover_iv)
        ImageView albumCoverIv;
        @BindView(R.id.album_cover_small_iv)
        ImageView albumCoverSmallIv;
        @BindView(R.id.album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.singer_name_tv)
        TextView singerNameTv;
        @BindView(R.id.item_play_all_ll)
        LinearLayout playAllLL;
        @BindView(R.id.item_count_tv)
        TextView countTv;

        public HeaderViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            // Binding happens in the constructor, so every field is set before onBindViewHolder
            // reads it.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for song rows. imageView and closeIv are bound here, but onBindViewHolder collapses
     * the one and hides the other.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        public Context context;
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
        @BindView(R.id.item_image_view)
        ImageView imageView;
        @BindView(R.id.item_close_iv)
        ImageView closeIv;

        public ContentViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for ad rows, filled by displayAdView; its layout must contain all six ids bound here.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        @BindView(R.id.item_index_tv)
        TextView indexTv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_image_view)
        ImageView adImageView;
        @BindView(R.id.item_ad_type_tv)
        TextView adTypeTv;
        @BindView(R.id.item_ad_desc_tv)
        TextView adDescTv;
        @BindView(R.id.item_close_iv)
        ImageView closeIv;

        public AdViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives row clicks: onHeaderClick gets the play-all list, and onItemClick gets a copy of
     * data with the clicked index in it.
     */
    public interface OnClickListener {
        void onHeaderClick(List<KSong> kSongList);

        void onItemClick(View view, List<KSong> data, int position);
    }
}
