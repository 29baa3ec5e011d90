/*
 * Shows a list of KSong entries as numbered rows in a RecyclerView, with a song, video or ad
 * layout chosen per entry from its dtype string. getItemViewType maps each entry to one of three
 * view-type codes. onCreateViewHolder inflates the matching layout into a holder whose views
 * ButterKnife fills, and onBindViewHolder writes the entry's text, tags and listeners into it. A
 * row whose mid matches AudioPlayer's current track is drawn in the selected state, so
 * notifyCurrentPlayID must be called when the track changes. Clicks, and long clicks on the user's
 * own entries, go to caller-set listeners together with the shared list and the row position.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.UserVipActivity;
import com.velvivex.foge.utils.DialogUtil;

import java.util.List;

/**
 * 描述 songList adapter
 */
public class MainSongListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the two
     * methods must agree on these values.
     */
    static final int TYPE_SONG = 0;
    static final int TYPE_VIDEO = 1;
    static final int TYPE_AD = 2;

    /**
     * Held by reference, not copied, so changes the caller makes to this list show after a notify
     * call; listeners receive this same list.
     */
    private List<KSong> data;
    /**
     * Compared with each entry's uid in onBindViewHolder. Only rows whose uid equals it get a
     * long-click listener, and while it is null no row does.
     */
    private String myuid;
    /**
     * Read only for video rows, where it sets the nickname view's starting visibility before the
     * uid check.
     */
    private boolean hideUserName = false;

    public MainSongListRecycleAdapter(List<KSong> data){
        this.data = data;
    }

    /**
     * Setting myuid enables long clicks on rows whose uid matches it, and nicknames on video rows
     * are hidden; the one-argument constructor leaves both off.
     */
    public MainSongListRecycleAdapter(List<KSong> data, String myuid){
        this.data = data;
        this.myuid = myuid;
        this.hideUserName = true;
    }

    private MainSongListRecycleAdapter.OnClickListener onClickListener;

    public void setOnClickListener(MainSongListRecycleAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnLongClickListener onLongClickListener;

    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public interface OnClickListener{
        /**
         * Receives the clicked row view, the adapter's data list and the position the row had when
         * it was bound.
         */
        void onItemClick(View view, List<KSong> data, int position);
    }

    public interface OnLongClickListener{
        /**
         * Has the same method name as the click callback but no view argument; it fires only for
         * rows whose uid equals myuid.
         */
        void onItemClick(List<KSong> data, int position);
    }

    /**
     * Rebinds every row, because onBindViewHolder reads the current track from AudioPlayer. Call
     * it after the track changes, or the highlight stays on the rows bound earlier.
     */
    public void notifyCurrentPlayID() {
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Here i is the view-type code from getItemViewType, not a position. Each case inflates
        // with attachToRoot false because RecyclerView attaches the row view itself.
        switch (i){
            case TYPE_SONG:
                View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_z_song_list, viewGroup, false);
                return new ContentViewHolder(view1, viewGroup.getContext());
            case TYPE_VIDEO:
                View view2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_z_video_list, viewGroup, false);
                return new VideoViewHolder(view2, viewGroup.getContext());
            case TYPE_AD:
                View view3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album_ad_list, viewGroup, false);
                return new AdViewHolder(view3, viewGroup.getContext());
            default:
                return new ContentViewHolder(null, viewGroup.getContext());

        }
    }

    @Override
    public int getItemViewType(int i) {
        // Matching is exact and case-sensitive, and null or unknown dtypes fall back to TYPE_SONG:
        // "video" gives 1 and "ad" gives 2, but "Video" or null gives 0.
        String dtype = data.get(i).getDtype();
        if (dtype != null) {
            if (dtype.equals("song")) {
                return TYPE_SONG;
            } else if (dtype.equals("video")) {
                return TYPE_VIDEO;
            }else if (dtype.equals("ad")) {
                return TYPE_AD;
            }
        }
        return TYPE_SONG;
    }

    /**
     * Holder for song rows. The constructor fills the annotated fields through ButterKnife, which
     * throws at once if the inflated layout lacks any of these ids.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView titleTv;

        @BindView(R.id.item_song_time_tv)
        TextView timeTv;

        @BindView(R.id.item_hot_tv)
        TextView hotTv;

        @BindView(R.id.item_underline_tv)
        TextView underlineTv;

        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;

        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;

        @BindView(R.id.item_isnew_tag_iv)
        ImageView isNewTagTv;

        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;

        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;

        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;

        @BindView(R.id.item_index_tv)
        TextView indexTv;


        /**
         * The parent RecyclerView's context, passed in by onCreateViewHolder.
         */
        public Context context;
        public ContentViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * Holder for video rows: the song-row views plus songCoverIv for the cover image.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title_tv)
        TextView titleTv;

        @BindView(R.id.item_song_time_tv)
        TextView timeTv;

        @BindView(R.id.item_hot_tv)
        TextView hotTv;

        @BindView(R.id.item_underline_tv)
        TextView underlineTv;

        @BindView(R.id.item_play_tag_ib)
        ImageButton playTagIB;

        @BindView(R.id.item_download_tag_iv)
        ImageView downloadTagIv;

        @BindView(R.id.item_isnew_tag_iv)
        ImageView isNewTagTv;

        @BindView(R.id.item_quality_tag_tv)
        ImageView qualityTagTv;

        @BindView(R.id.item_user_name_tv)
        TextView userNameTv;

        @BindView(R.id.item_banzou_tag_iv)
        ImageView bansouTagIv;

        @BindView(R.id.item_index_tv)
        TextView indexTv;

        @BindView(R.id.item_song_cover_iv)
        ImageView songCoverIv;


        public Context context;
        public VideoViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for ad rows: an image, type and description texts, and a close icon.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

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


        public Context context;
        public AdViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Fixes the image at 48 dp wide with a 48 dp left and 8 dp right margin, hides the close icon,
     * and clears the selected state of three text views. It then loads coverUrl into the image and
     * shows name and nickname as title and description.
     */
    private void displayAdView(AdViewHolder adViewHolder, String coverUrl, String name, String nickname, boolean emptyLeftMargin){
        // The cast requires the image's parent in the ad layout to be a RelativeLayout; any other
        // parent makes it throw ClassCastException.
        RelativeLayout.LayoutParams adImageParams = (RelativeLayout.LayoutParams) adViewHolder.adImageView.getLayoutParams();
        adImageParams.width = DisplayUtil.dp2px(adViewHolder.context, 48F);
        adImageParams.setMargins(DisplayUtil.dp2px(adViewHolder.context, 48F), 0, DisplayUtil.dp2px(adViewHolder.context, 8F), 0);
        adViewHolder.adImageView.setLayoutParams(adImageParams);
        adViewHolder.closeIv.setVisibility(View.GONE);
        // A tap opens the VIP dialog, and UserVipActivity opens only if the user confirms. The
        // icon is hidden just above, so this acts only after the icon is made visible.
        adViewHolder.closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showVipDialog(adViewHolder.context, true, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isConfirmed) {
                        if (isConfirmed) {
                            UserVipActivity.open(adViewHolder.context);
                        }
                    }
                });
            }
        });
        adViewHolder.titleTv.setSelected(false);
        adViewHolder.adDescTv.setSelected(false);
        adViewHolder.adTypeTv.setSelected(false);

        GlideApp.with(adViewHolder.context)
                .load(coverUrl)
                .apply(GlideUtil.defaultRequestOption())
                .into(adViewHolder.adImageView);
        adViewHolder.titleTv.setText(name);
        adViewHolder.adDescTv.setText(nickname);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // A null entry returns before any view is touched.
        final KSong bean = data.get(i);
        if (bean == null) {
            return;
        }
        if (viewHolder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
            // Rows are numbered from 1: position 0 shows "1" and position 9 shows "10".
            contentViewHolder.indexTv.setText("" + (i + 1));
            contentViewHolder.titleTv.setText(bean.getName());
            contentViewHolder.hotTv.setText(bean.getHot());
            contentViewHolder.timeTv.setText(bean.getSongtimeString());
            // Song rows always show the singer here; hideUserName is not consulted.
            contentViewHolder.userNameTv.setVisibility(View.VISIBLE);
            contentViewHolder.userNameTv.setText(bean.getSinger());
            contentViewHolder.underlineTv.setVisibility(View.GONE);
            // Each tag is set in both branches because holders are recycled, and a view left unset
            // would keep its state from the row it last showed.
            if (TextUtils.isEmpty(bean.getBanzou_mid())) {
                contentViewHolder.bansouTagIv.setVisibility(View.GONE);
            }else {
                contentViewHolder.bansouTagIv.setVisibility(View.VISIBLE);
            }
            // Only the value 1 shows the new tag; 0 or any other number hides it.
            if (bean.getIsnew() == 1) {
                contentViewHolder.isNewTagTv.setVisibility(View.VISIBLE);
            }else {
                contentViewHolder.isNewTagTv.setVisibility(View.GONE);
            }
            // The current track is read on each bind, so a row's highlight changes only when the
            // row is rebound, for example through notifyCurrentPlayID.
            KSong currentKSong = AudioPlayer.getInstance().getCurrentMusic();

            // Compares by mid, guarding against a null mid on the current track; a null mid on
            // this entry never matches, because equals(null) is false.
            if (currentKSong != null && currentKSong.getMid() != null && currentKSong.getMid().equals(bean.getMid())) {
                contentViewHolder.titleTv.setSelected(true);
                contentViewHolder.hotTv.setSelected(true);
                contentViewHolder.timeTv.setSelected(true);
                contentViewHolder.underlineTv.setSelected(true);
            }else{
                contentViewHolder.titleTv.setSelected(false);
                contentViewHolder.hotTv.setSelected(false);
                contentViewHolder.timeTv.setSelected(false);
                contentViewHolder.underlineTv.setSelected(false);

            }

            // The download tag shows only when checkMidDownload returns true for this entry's mid.
            if (DownloadManagerUtil.get().checkMidDownload(bean.getMid())) {
                contentViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            }else {
                contentViewHolder.downloadTagIv.setVisibility(View.GONE);
            }

            // Quality codes map to icons: "h" shows ic_quality_hq and "f" shows ic_quality_sq,
            // while null or any other code, such as "H", hides the tag.
            if (bean.getQuality() == null) {
                contentViewHolder.qualityTagTv.setVisibility(View.GONE);
            }else {
                if (bean.getQuality().equals("h")) {
                    contentViewHolder.qualityTagTv.setVisibility(View.VISIBLE);
                    contentViewHolder.qualityTagTv.setImageResource(R.drawable.ic_quality_hq);
                }
                else if (bean.getQuality().equals("f"))
                {
                    contentViewHolder.qualityTagTv.setVisibility(View.VISIBLE);
                    contentViewHolder.qualityTagTv.setImageResource(R.drawable.ic_quality_sq);
                }
                else  {
                    contentViewHolder.qualityTagTv.setVisibility(View.GONE);
                }
            }

            // The listener captures i from this bind and the shared data list, so the callback
            // gets the position the row had when it was last bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(view, data, i);
                    }
                }
            });

            // Set only when myuid equals the entry's uid; otherwise it is cleared, so a recycled
            // row does not keep a listener from an earlier matching row.
            if (myuid != null && myuid.equals(bean.getUid())) {
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onLongClickListener != null) {
                            onLongClickListener.onItemClick(data, i);
                        }
                        // Returning true consumes the long press, so no ordinary click follows it,
                        // even when no long-click listener is set.
                        return true;
                    }
                });
            }else {
                viewHolder.itemView.setOnLongClickListener(null);
            }
        }else if (viewHolder instanceof VideoViewHolder){
            VideoViewHolder videoViewHolder = (VideoViewHolder) viewHolder;
            videoViewHolder.indexTv.setText("" + (i + 1));
            videoViewHolder.titleTv.setText(bean.getName());
            videoViewHolder.hotTv.setText(bean.getHot());
            videoViewHolder.timeTv.setText(bean.getSongtimeString());

            // Loads the entry's album cover into songCoverIv with GlideUtil's default request
            // options.
            GlideApp.with(videoViewHolder.context)
                    .load(bean.getAlbum_cover())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(videoViewHolder.songCoverIv);
            // Visibility starts from hideUserName, then the view is hidden when uid is null or
            // "0". With hideUserName false, uid "0" hides it and uid "42" shows the nickname.
            // Video rows show the nickname, while song rows show the singer.
            videoViewHolder.userNameTv.setVisibility(hideUserName ? View.GONE : View.VISIBLE);
            if (bean.getUid() == null || bean.getUid().equals("0")) {
                videoViewHolder.userNameTv.setVisibility(View.GONE);
            }else {
                videoViewHolder.userNameTv.setText(bean.getNickname());
            }
            videoViewHolder.underlineTv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(bean.getBanzou_mid())) {
                videoViewHolder.bansouTagIv.setVisibility(View.GONE);
            }else {
                videoViewHolder.bansouTagIv.setVisibility(View.VISIBLE);
            }
            if (bean.getIsnew() == 1) {
                videoViewHolder.isNewTagTv.setVisibility(View.VISIBLE);
            }else {
                videoViewHolder.isNewTagTv.setVisibility(View.GONE);
            }
            KSong currentKSong = AudioPlayer.getInstance().getCurrentMusic();
            if (currentKSong != null && currentKSong.getMid() != null && currentKSong.getMid().equals(bean.getMid())) {
                videoViewHolder.titleTv.setSelected(true);
                videoViewHolder.hotTv.setSelected(true);
                videoViewHolder.timeTv.setSelected(true);
                videoViewHolder.underlineTv.setSelected(true);
            }else{
                videoViewHolder.titleTv.setSelected(false);
                videoViewHolder.hotTv.setSelected(false);
                videoViewHolder.timeTv.setSelected(false);
                videoViewHolder.underlineTv.setSelected(false);
            }

            if (DownloadManagerUtil.get().checkMidDownload(bean.getMid())) {
                videoViewHolder.downloadTagIv.setVisibility(View.VISIBLE);
            }else {
                videoViewHolder.downloadTagIv.setVisibility(View.GONE);
            }
            // Video rows always show the video icon in the quality slot, whatever getQuality
            // returns.
            videoViewHolder.qualityTagTv.setVisibility(View.VISIBLE);
            videoViewHolder.qualityTagTv.setImageResource(R.drawable.ic_song_tag_video);


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(view, data, i);
                    }
                }
            });

            // Same owner-only long-press rule as for song rows.
            if (myuid != null && myuid.equals(bean.getUid())) {
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onLongClickListener != null) {
                            onLongClickListener.onItemClick(data, i);
                        }
                        return true;
                    }
                });
            }else {
                viewHolder.itemView.setOnLongClickListener(null);
            }
        }else if (viewHolder instanceof AdViewHolder){

        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and onBindViewHolder, which call
        // data.get without a null check, are never reached for it.
        return data != null ? data.size() : 0;
    }
}
