/*
 * Binds a list of KTopic items into cards inflated from item_main_sermon_pager_video. An item
 * whose nativeResponseAd is set is shown as an ad, either a Baidu NativeResponse or a ByteDance
 * TTFeedAd. Otherwise it is shown as a regular topic with cover, avatar, title, album, artist and
 * duration. Clicks on regular items go to the caller's OnClickListener, and Baidu ad clicks go to
 * the ad's handleClick. Both paths reset the views the other one changes, because RecyclerView
 * reuses holders across item types.
 */
package com.velvivex.foge.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.UserVipActivity;
import com.velvivex.foge.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MainSermonPagerVideoRecyclerAdapter extends RecyclerView.Adapter<MainSermonPagerVideoRecyclerAdapter.MainRecommendViewHolder> {

    /**
     * Optional. While null, taps on the avatar and the card do nothing, including for Baidu ads,
     * since both click handlers check it first.
     */
    private OnClickListener onClickListener;
    /**
     * Kept as passed in, not copied. A null list yields zero items, so onBindViewHolder is not
     * reached to index it.
     */
    private List<KTopic> data;

    public MainSermonPagerVideoRecyclerAdapter(List<KTopic> data) {
        this.data = data;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MainRecommendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_sermon_pager_video, parent, false);
        // The parent's context is stored on the holder for Glide loads and the VIP dialog.
        return new MainRecommendViewHolder(view,parent.getContext());
    }

    /**
     * Fills a card from ad content. The time label becomes a close button that opens the VIP
     * dialog, and UserVipActivity opens only when the dialog reports true.
     */
    private void displayAdView(MainRecommendViewHolder holder, String iconUrl, String imageUrl, String title, String desc, boolean isDownloadApp) {
        Glide.with(holder.context)
                .load(imageUrl)
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.videoIconIv);
        Glide.with(holder.context)
                .load(iconUrl)
                .apply(GlideUtil.defaultRequestOption())
                .into(holder.userIconIv);
        holder.titleTv.setText(title);
        // Download ads get the down_ad label, while other ads get see_ad.
        if (isDownloadApp) {
            holder.singerNameTv.setText(R.string.down_ad);
        } else {
            holder.singerNameTv.setText(R.string.see_ad);
        }

        holder.albumNameTv.setText(desc);
        // Hidden only for ads. The regular branch makes it visible again when a holder is reused.
        holder.albumTextTv.setVisibility(View.GONE);
        holder.timeTv.setText(R.string.close);
        // This listener stays on the holder until the regular branch clears it.
        holder.timeTv.setOnClickListener(view ->
                DialogUtil.showVipDialog(holder.context, true, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean ok) {
                        if (ok) {
                            //会员页面
                            UserVipActivity.open(holder.context);
                        }
                    }
                })
        );
    }

    @Override
    public void onBindViewHolder(@NonNull MainRecommendViewHolder holder, int position) {
        // The data index comes from getMainPosition. A null item returns early, leaving whatever a
        // reused holder last displayed.
        final KTopic sermon = data.get(getMainPosition(position));
        if (sermon == null) {
            return;
        }
        // Both listeners capture this bind's sermon and are replaced on every bind, so a reused
        // holder never acts on an old item.
        holder.userIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    // A TTFeedAd item matches neither branch, so this handler does nothing for it.
                    if (sermon.nativeResponseAd == null) {
                        onClickListener.openUser(view, sermon.getUid());
                    } else if (sermon.nativeResponseAd instanceof NativeResponse) {
                        NativeResponse nativeResponse = (NativeResponse) sermon.nativeResponseAd;
                        nativeResponse.handleClick(view);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    if (sermon.nativeResponseAd == null) {
                        onClickListener.onClick(sermon);
                    } else if (sermon.nativeResponseAd instanceof NativeResponse) {
                        NativeResponse nativeResponse = (NativeResponse) sermon.nativeResponseAd;
                        nativeResponse.handleClick(view);
                    }
                }
            }
        });

        // 如果视频信息是来自广告 可能没有下面字段
        if (sermon.nativeResponseAd != null) {
            if(sermon.nativeResponseAd instanceof NativeResponse) {
                NativeResponse nativeResponse = (NativeResponse) sermon.nativeResponseAd;
                displayAdView(holder, nativeResponse.getIconUrl(), nativeResponse.getImageUrl(),
                        nativeResponse.getTitle(), nativeResponse.getDesc(), nativeResponse.isDownloadApp());
                // An impression is recorded each time the item is bound, including rebinding after
                // scrolling back.
                nativeResponse.recordImpression(holder.itemView);
            }else if(sermon.nativeResponseAd instanceof TTFeedAd){
                TTFeedAd nativeResponse = (TTFeedAd) sermon.nativeResponseAd;
                // The icon URL serves as both the cover and the avatar image, and an interaction
                // type equal to 4 selects the download label.
                displayAdView(holder, nativeResponse.getIcon().getImageUrl(), nativeResponse.getIcon().getImageUrl(),
                        nativeResponse.getTitle(), nativeResponse.getDescription(), nativeResponse.getInteractionType() == 4);
                List<View> views=new ArrayList<>();
                views.add(holder.itemView);
                // The whole card is passed both as the click view list and as the creative view
                // list. All three callbacks are left empty.
                nativeResponse.registerViewForInteraction((ViewGroup)holder.itemView, views, views, new TTNativeAd.AdInteractionListener() {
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
        } else {
            // Regular topic path, which restores every view the ad path changes.
            Glide.with(holder.context)
                    .load(sermon.getSermonCoverImageUrl())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.videoIconIv);
            Glide.with(holder.context)
                    .load(sermon.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(holder.userIconIv);
            holder.titleTv.setText(sermon.getkTopicContent().getName());
            holder.albumTextTv.setVisibility(View.VISIBLE);
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.albumNameTv.setText(sermon.getAlbumname());
            holder.singerNameTv.setText(sermon.getkTopicContent().getArtist());
            // The duration string is parsed and multiplied by 1000 before formatting, so "90"
            // becomes 90000.
            holder.timeTv.setText(TimeUtil.timeFormat(ParseUtils.parseInt(sermon.getDuration()) * 1000));
            // Removes the close-button listener a reused ad holder may still carry.
            holder.timeTv.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Returns the position unchanged, so each adapter position indexes data directly.
     */
    public int getMainPosition(int position) {
        return position;
    }

    /**
     * onClick receives the tapped topic and openUser receives the avatar view with the topic's
     * uid.
     */
    public interface OnClickListener {
        void onClick(KTopic topic);

        void openUser(View view, String userId);
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter. Its view fields are filled
     * through the binding class.
     */
    public class MainRecommendViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_video_icon_iv)
        ImageView videoIconIv;
        @BindView(R.id.item_user_icon_iv)
        ImageView userIconIv;
        @BindView(R.id.user_sermon_tag_iv)
        ImageView userSermonTagIv;
        @BindView(R.id.item_title_tv)
        TextView titleTv;
        @BindView(R.id.item_album_name_tv)
        TextView albumNameTv;
        @BindView(R.id.item_singer_name_tv)
        TextView singerNameTv;
        @BindView(R.id.item_time_tv)
        TextView timeTv;
        @BindView(R.id.album_text_tv)
        TextView albumTextTv;

        public Context context;

        public MainRecommendViewHolder(View itemView,Context context) {
            super(itemView);
            this.context=context;
            // Every bound id must exist in the inflated layout, or binding fails here.
            ButterKnife.bind(this, itemView);
        }
    }
}
