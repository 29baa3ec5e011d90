/*
 * Drives the full-screen player screen. It has a two-page pager (a spinning album cover with a
 * one-line lyric, and a lyric page that switches among timed, word-level, plain-text or empty
 * views), plus transport buttons, a seek bar, a download indicator and a banner ad strip. The
 * shared AudioPlayer singleton is the source of truth: onResume and its callbacks feed
 * changeSongUI and updateCurrentProgressUI, which refresh the buttons, progress and current lyric
 * line, while clicks send commands back to it. Lyrics flow from LyricDownloadManager through
 * decoding into loadLrc, which picks a view by LyricType, and ad responses can replace the cover
 * art until a delayed runnable restores it. Listeners set on shared singletons are cleared in
 * onDestroy, and the word-level lyric view is registered with LyricController only between onStart
 * and onStop.
 */
package com.velvivex.foge.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.danikula.videocache.utils.DownloadManagerUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;
import com.velvivex.base.bean.Ad;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.bean.KLyricSentence;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.enums.LyricType;
import com.velvivex.base.manager.LyricDownloadManager;
import com.velvivex.base.pubkeys.ACDec;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.ImageUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.enums.PlayModeEnum;
import com.velvivex.foge.lyric.LyricController;
import com.velvivex.foge.lyric.LyricHelper;
import com.velvivex.foge.lyric.LyricManager;
import com.velvivex.foge.lyric.LyricRender;
import com.velvivex.foge.lyric.LyricView;
import com.velvivex.foge.managers.ADManager;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.adapter.PlayPagerAdapter;
import com.velvivex.foge.ui.dialog.SongPlayListDialog;
import com.velvivex.foge.ui.view.AlbumCoverView;
import com.velvivex.foge.ui.view.LrcEntry;
import com.velvivex.foge.ui.view.LrcView;
import com.velvivex.foge.ui.view.MarqueTextView;
import com.velvivex.foge.utils.DialogUtil;
import com.velvivex.foge.utils.SongSheetAsynManager;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.KMenu;
import com.velvivex.ksing.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener for the ButterKnife-bound buttons and
 * LrcView.OnPlayClickListener so that tapping a timed lyric line seeks the player.
 */
public class AudioPlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener, LrcView.OnPlayClickListener {

    /**
     * Rotating disc on the cover page; it normally shows the song's circle-cropped cover, but
     * setAdView and setCSJAdView can temporarily swap in an ad image until resoreAlbumIconRunable
     * puts the cover back.
     */
    private AlbumCoverView mAlbumCoverView;

    /**
     * Pager pages in fixed order, index 0 the cover page and index 1 the lyric page; changePage
     * switches the indicator dots and banner visibility by these same indices.
     */
    private List<View> mViewPagerContent;
    private LrcView lrcView;
    private LyricView lrcxView;
    /**
     * True while the user holds the seek bar thumb, so progress ticks from the player do not move
     * the thumb out from under the finger.
     */
    private boolean isDragingProgess;

    @BindView(R.id.main_rl)
    RelativeLayout mainLL;
    @BindView(R.id.bg_iv)
    ImageView bgIv;

    @BindView(R.id.player_vp)
    ViewPager playerVP;

    @BindView(R.id.play_favorite_btn)
    AppCompatImageButton favoriteBtn;

    @BindView(R.id.song_stave_btn)
    ImageButton staveBtn;
    @BindView(R.id.song_mv_btn)
    ImageButton mvBtn;

    @BindView(R.id.song_list_btn)
    AppCompatImageButton songListBtn;

    @BindView(R.id.download_iv)
    ImageView downloadIv;
    @BindView(R.id.download_progressbar)
    ProgressBar downloadProgressbar;

    @BindView(R.id.current_seekbar)
    SeekBar currentSeekBar;

    private TextView oneLineLyricTv;
    private TextView mAdActionTV;
    private ImageView adCloseIv;

    @BindView(R.id.pointer1_iv)
    ImageView pointer1Iv;
    @BindView(R.id.pointer2_iv)
    ImageView pointer2Iv;

    @BindView(R.id.current_time_tv)
    TextView currentTimeTv;
    @BindView(R.id.all_time_tv)
    TextView allTimeTv;


    @BindView(R.id.play_mode_btn)
    AppCompatImageButton playModeBtn;
    @BindView(R.id.pre_play_btn)
    AppCompatImageButton prePlayBtn;
    @BindView(R.id.play_pause_btn)
    AppCompatImageButton playPauseBtn;
    @BindView(R.id.next_play_btn)
    AppCompatImageButton nextPlayBtn;

    @BindView(R.id.sing_btn)
    AppCompatImageButton singBtn;

    @BindView(R.id.ad_icon_iv)
    ImageView adIconIv;
    @BindView(R.id.ad_tv)
    MarqueTextView adTv;
    /**
     * Banner strip shown only on the cover page and only after an ad has been displayed and not
     * closed.
     */
    @BindView(R.id.ad_parent_rl)
    RelativeLayout adParentRl;

    private AdView adView;
    View nativeBannerClickView;
    /**
     * Starts true so changePage never reveals an empty banner before any ad is shown;
     * displayAdBannerView clears it and the close button sets it again.
     */
    private boolean isBannerAdClose = true;
    /**
     * Counts delayed banner reposts; doFetchBannerDelay stops rescheduling once it reaches 3.
     */
    private int bannerFetchNum = 0;

    /**
     * 广告轮播频率15s
     */
    private Runnable bannerAdChangeRunable = new Runnable() {

        @Override
        public void run() {
        }


    };
    /**
     * Created during activity construction on the main thread, so posted runnables run on the UI
     * thread.
     */
    private Handler bannerAdHandler = new Handler();

    private Handler donateHandler = new Handler();
    /**
     * Shows the donate dialog and opens SupportOfferActivity only when the user confirms; any
     * pending post on donateHandler is removed in onDestroy.
     */
    private Runnable donateDialogShowRunable = new Runnable() {
        @Override
        public void run() {
            DialogUtil.showDonateDialog(AudioPlayerActivity.this, new DialogUtil.OnVipBuyListener() {
                @Override
                public void onSubmit(boolean isConfirm) {
                    if (isConfirm) {
                        SupportOfferActivity.open(AudioPlayerActivity.this);
                    }
                }
            });
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_audio_player;
    }

    /**
     * The bound view fields are used right after super.onCreate returns, so this relies on the
     * base class having set the content view from getContentView and bound the fields by then.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Freezes automatic seek bar updates in updateCurrentProgressUI for the duration
                // of the drag.
                isDragingProgess = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared before seeking so the next progress tick after the seek can
                // move the thumb again.
                isDragingProgess = false;
                // Seeks once on release rather than on every onProgressChanged, so dragging does
                // not trigger a stream of seeks.
                AudioPlayer.getInstance().seekTo(seekBar.getProgress());
            }
        });
        initView();
        // The listener lives on a shared singleton and captures this activity; onDestroy sets it
        // back to null. Each callback ignores events whose mid differs from the player's current
        // song, so downloads of other songs never touch this screen.
        DownloadManagerUtil.get().setOnDownloadListener(new DownloadManagerUtil.OnDownloadListener() {
            @Override
            public void onStart(String mid) {
                KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                if (currentSong == null || TextUtils.isEmpty(currentSong.getMid())) {
                    return;
                }
                if (currentSong.getMid().equals(mid)) {
                    // Download callbacks may arrive off the main thread, so view changes are
                    // marshalled to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadIv.getVisibility() != View.GONE) {
                                downloadIv.setVisibility(View.GONE);
                            }
                            if (downloadProgressbar.getVisibility() != View.VISIBLE) {
                                downloadProgressbar.setVisibility(View.VISIBLE);
                            }
                            downloadProgressbar.setProgress(0);
                            ToastUtil.imageToast(AudioPlayerActivity.this, "已加入下载列表", R.drawable.ic_download_toast);
                        }
                    });
                }
            }

            @Override
            public void onProgress(String mid, long currentBytes, long totalBytes) {
                KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                if (currentSong == null || TextUtils.isEmpty(currentSong.getMid())) {
                    return;
                }
                if (currentSong.getMid().equals(mid)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Percent done from the byte counts; for example, 2,500,000 of
                            // 10,000,000 bytes gives 2,500,000 * 100 / 10,000,000 = 25. The
                            // multiplication is done in long before the cast to int.
                            int progress = (int) (currentBytes * 100 / totalBytes);
                            if (downloadIv.getVisibility() != View.GONE) {
                                downloadIv.setVisibility(View.GONE);
                            }
                            if (downloadProgressbar.getVisibility() != View.VISIBLE) {
                                downloadProgressbar.setVisibility(View.VISIBLE);
                            }
                            downloadProgressbar.setProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onFinish(String mid) {
                KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                if (currentSong == null || TextUtils.isEmpty(currentSong.getMid())) {
                    return;
                }
                if (currentSong.getMid().equals(mid)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the progress bar and restores the icon in its selected state,
                            // which the download click handler reads as already downloaded.
                            downloadProgressbar.setProgress(100);
                            if (downloadIv.getVisibility() != View.VISIBLE) {
                                downloadIv.setVisibility(View.VISIBLE);
                            }
                            if (downloadProgressbar.getVisibility() != View.GONE) {
                                downloadProgressbar.setVisibility(View.GONE);
                            }
                            ToastUtil.imageToast(AudioPlayerActivity.this, "下载完成", R.drawable.ic_download_toast);
                            downloadIv.setSelected(true);
                        }
                    });
                }
            }

            @Override
            public void onError(String mid) {
                KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                if (currentSong == null || TextUtils.isEmpty(currentSong.getMid())) {
                    return;
                }
                // Returns the indicator to its idle look and leaves the icon unselected, so the
                // next click can start a new download attempt.
                if (currentSong.getMid().equals(mid)) {
                    downloadProgressbar.setProgress(100);
                    downloadIv.setVisibility(View.VISIBLE);
                    downloadProgressbar.setVisibility(View.GONE);
                    ToastUtil.toast(AudioPlayerActivity.this, "下载错误");
                    downloadIv.setSelected(false);
                }
            }
        });
    }

    /**
     * Inflates both pager pages by hand and takes their child views by id, because those views are
     * not part of the activity layout that ButterKnife binds.
     */
    private void initView() {
        View playPageCoverView = LayoutInflater.from(this).inflate(R.layout.fragment_play_page_cover, null);
        mAlbumCoverView = (AlbumCoverView) playPageCoverView.findViewById(R.id.album_cover_view);
        oneLineLyricTv = (TextView) playPageCoverView.findViewById(R.id.one_line_lyric_tv);
        coverParentView = (RelativeLayout) playPageCoverView.findViewById(R.id.cover_parent_view);
        mAdActionTV = (TextView) playPageCoverView.findViewById(R.id.ad_action_tv);
        adCloseIv = (ImageView) playPageCoverView.findViewById(R.id.ad_close_iv);
        // The close badge on an ad cover offers the VIP dialog, and whatever the answer, the album
        // cover is restored at once.
        adCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showVipDialog(AudioPlayerActivity.this, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isConfirm) {
                        if (isConfirm) {
                            UserVipActivity.open(AudioPlayerActivity.this);
                        }
                        // Removing the pending delayed restore first means the cover is restored
                        // right now and not a second time when the 10 s timer would have fired.
                        resoreAlbumIconHandler.removeCallbacks(resoreAlbumIconRunable);
                        resoreAlbumIconHandler.post(resoreAlbumIconRunable);
                    }
                });
            }
        });

        View playPageLrcView = LayoutInflater.from(this).inflate(R.layout.fragment_play_page_lrc, null);
        lrcView = (LrcView) playPageLrcView.findViewById(R.id.lrc_view_full);
        lrcxView = (LyricView) playPageLrcView.findViewById(R.id.lrcx_lyric_view);
        txtLyricView = (TextView) playPageLrcView.findViewById(R.id.txt_lyric_view);
        txtLyricViewCon = (ScrollView) playPageLrcView.findViewById(R.id.txt_lyric_sv);
        emptyLyricTv = (TextView) playPageLrcView.findViewById(R.id.empty_lyric_tv);
        lrcView.setOnPlayClickListener(this);
        // Word-level lyric view seeks by handing its position straight to the player.
        lrcxView.setSeekToCallback(new LyricRender.SeekToCallback() {
            @Override
            public void seekTo(long position) {
                AudioPlayer.getInstance().seekTo(position);
            }
        });

        mViewPagerContent = new ArrayList<>(2);
        mViewPagerContent.add(playPageCoverView);
        mViewPagerContent.add(playPageLrcView);
        playerVP.setAdapter(new PlayPagerAdapter(mViewPagerContent));
        // Sets the initial indicator state explicitly, because onPageSelected is not called for
        // the page shown when the adapter is first set.
        changePage(0);
        playerVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the banner rotation cycle; doFetchBannerDelay reposts the same runnable later
        // with a 15 s delay.
        bannerAdHandler.post(bannerAdChangeRunable);
    }

    /**
     * Fills the banner strip from whichever ad response type arrives; a null ad hides the strip
     * and an unrecognised type leaves it as it is.
     */
    private void setAdToBannerView(Object ad) {
        // Ad results arrive asynchronously and may land after the screen has started finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (ad == null) {
            adParentRl.setVisibility(View.GONE);
            return;
        }
        if (ad instanceof NativeResponse) {

            NativeResponse mResponse = (NativeResponse) ad;
            // A NativeResponse that reports itself unavailable is skipped entirely: no banner and
            // no impression recorded.
            if (mResponse.isAdAvailable(this)) {
                displayAdBannerView(mResponse.getIconUrl(), mResponse.getTitle() + "|" + mResponse.getDesc(), view -> {
                    mResponse.handleClick(view);
                });
                mResponse.recordImpression(adParentRl);
            }
        } else if (ad instanceof TTFeedAd) {
            TTFeedAd mResponse = (TTFeedAd) ad;
            // A null click listener is passed here because clicks for a TTFeedAd are routed
            // through registerViewForInteraction below, not through view listeners.
            displayAdBannerView(mResponse.getIcon().getImageUrl(), mResponse.getTitle() + "|" + mResponse.getDescription(), null);

            // 可以被点击的view
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(adTv);
            clickViewList.add(adIconIv);
            // Registers the whole strip as the ad container, with the title and icon as the
            // clickable views for both click kinds.
            mResponse.registerViewForInteraction(adParentRl, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {

                }

                @Override
                public void onAdShow(TTNativeAd ad) {

                }

                @Override
                public void onAdClicked(View view, TTNativeAd ad) {

                }
            });
        }
    }

    /**
     * Marks the banner as open so changePage will show and hide it with the page, then loads the
     * icon and sets a scrolling title of the form "title|description".
     */
    private void displayAdBannerView(String imageUrl, String title, View.OnClickListener clickListener) {
        isBannerAdClose = false;
        adParentRl.setVisibility(View.VISIBLE);
        GlideApp.with(this).load(imageUrl).into(adIconIv);
        // A marquee TextView scrolls only while selected, so the long title scrolls without
        // needing focus.
        adTv.setSelected(true);
        adTv.setText(title);
        adTv.setOnClickListener(clickListener);
        adIconIv.setOnClickListener(clickListener);
    }

    /**
     * Post-increment compares the old count: calls with counts 0, 1 and 2 each schedule a repost
     * 15 s later, and the fourth call (count 3) schedules nothing, so at most three delayed
     * rotations happen per activity instance.
     */
    private void doFetchBannerDelay() {
        if (bannerFetchNum++ < 3) {
            bannerAdHandler.postDelayed(bannerAdChangeRunable, 15 * 1000);
        }
    }

    /**
     * Reads the ad placement id stored under "ad_disc_banner2" (empty string if absent) and
     * requests one banner ad. The first result is displayed and another rotation is scheduled; an
     * empty or null list changes nothing and schedules nothing.
     */
    public void fetchBannerAd() {
        String ad_disc_banner = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_disc_banner2", ""));
        ADManager.get().FetchAdData(getActivity(), ad_disc_banner, Ad.AdSubType.AD_DISC_BANNER, 1, list -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (list != null && list.size() > 0) {
                Object ad = list.get(0);
                setAdToBannerView(ad);
                doFetchBannerDelay();
            }
        });
    }

    /**
     * Sends the cover-ad response to the builder for its type; null and unrecognised types are
     * ignored.
     */
    private void setAdToView(Object ad) {
        if (ad == null) {
            return;
        }
        if (ad instanceof NativeResponse) {
            NativeResponse nativeResponse = (NativeResponse) ad;
            setAdView(nativeResponse);
        } else if (ad instanceof TTFeedAd) {
            TTFeedAd nativeResponse = (TTFeedAd) ad;
            setCSJAdView(nativeResponse);
        }
    }

    /**
     * Same request pattern as fetchBannerAd but for the cover slot, keyed by "ad_disc2", with no
     * rescheduling.
     */
    public void fetchAd() {
        String ad_disc = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_disc2", ""));
        ADManager.get().FetchAdData(getActivity(), ad_disc, Ad.AdSubType.AD_DISC, 1, list -> {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (list != null && list.size() > 0) {
                Object ad = list.get(0);
                setAdToView(ad);
            }
        });
    }

    /**
     * Swaps the album cover for the TTFeedAd icon, cropped to a circle, and shows the action label
     * and close badge. It returns early when the icon or its URL is missing, so none of the ad UI
     * appears then.
     */
    public void setCSJAdView(TTFeedAd nativeResponse) {
        if (nativeResponse == null || nativeResponse.getIcon() == null || TextUtils.isEmpty(nativeResponse.getIcon().getImageUrl())) {
            return;
        }
        GlideApp.with(this)
                .asBitmap()
                .load(nativeResponse.getIcon().getImageUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // The disc is paused so the ad image stays upright while it is shown.
                        mAlbumCoverView.setCoverBitmap(bitmap);
                        mAlbumCoverView.pause();
                        List<View> clickViewList = new ArrayList<>();
                        clickViewList.add(mAlbumCoverView);

                        // The ad SDK handles clicks on the disc inside coverParentView; on a
                        // click, the action label and close badge are hidden, while the ad image
                        // stays until the restore runnable fires.
                        nativeResponse.registerViewForInteraction(coverParentView, clickViewList, clickViewList, new TTNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdCreativeClick(View view, TTNativeAd ad) {

                            }

                            @Override
                            public void onAdShow(TTNativeAd ad) {

                            }

                            @Override
                            public void onAdClicked(View view, TTNativeAd ad) {
                                mAdActionTV.setVisibility(View.GONE);
                                adCloseIv.setVisibility(View.GONE);
                            }
                        });
                        // Restores the real cover 10 s after the ad image is ready, unless the
                        // close badge restores it first.
                        AudioPlayerActivity.this.resoreAlbumIconHandler.postDelayed(AudioPlayerActivity.this.resoreAlbumIconRunable, 10 * 1000);
                    }
                });
        mAdActionTV.setVisibility(View.VISIBLE);
        adCloseIv.setVisibility(View.VISIBLE);
        // An interaction type of 4 selects the down_ad label; every other value selects see_ad.
        if (nativeResponse.getInteractionType() == 4) {
            //应用
            mAdActionTV.setText(R.string.down_ad);
        } else {
            //查看
            mAdActionTV.setText(R.string.see_ad);
        }
    }

    /**
     * Same cover takeover as setCSJAdView for a NativeResponse, using its main image URL. Here the
     * click goes through the view's own listener, which resoreAlbumIconRunable later replaces.
     */
    public void setAdView(NativeResponse nativeResponse) {
        if (nativeResponse == null || TextUtils.isEmpty(nativeResponse.getImageUrl())) {
            return;
        }
        GlideApp.with(this)
                .asBitmap()
                .load(nativeResponse.getImageUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        mAlbumCoverView.setCoverBitmap(bitmap);
                        mAlbumCoverView.pause();
                        // This listener stays on the disc until resoreAlbumIconRunable installs
                        // its own, so the ad remains clickable for as long as its image is shown.
                        mAlbumCoverView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nativeResponse.handleClick(view);
                                mAdActionTV.setVisibility(View.GONE);
                                adCloseIv.setVisibility(View.GONE);
                            }
                        });
                        AudioPlayerActivity.this.resoreAlbumIconHandler.postDelayed(AudioPlayerActivity.this.resoreAlbumIconRunable, 10 * 1000);
                    }
                });
        // The impression is recorded as soon as the request is made, before the image has actually
        // loaded.
        nativeResponse.recordImpression(mAlbumCoverView);
        mAdActionTV.setVisibility(View.VISIBLE);
        adCloseIv.setVisibility(View.VISIBLE);
        if (nativeResponse.isDownloadApp()) {
            //应用
            mAdActionTV.setText(R.string.down_ad);
        } else {
            //查看
            mAdActionTV.setText(R.string.see_ad);
        }
    }

    /**
     * Position 0 lights the first dot and re-shows an open banner; position 1 lights the second
     * dot and hides it, so the banner is never over the lyric page. A closed banner
     * (isBannerAdClose) is never touched.
     */
    private void changePage(int position) {
        switch (position) {
            case 0:
                pointer1Iv.setSelected(true);
                pointer2Iv.setSelected(false);
                if (adParentRl != null && adParentRl.getVisibility() == View.GONE && !isBannerAdClose) {
                    adParentRl.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                pointer1Iv.setSelected(false);
                pointer2Iv.setSelected(true);
                if (adParentRl != null && adParentRl.getVisibility() == View.VISIBLE && !isBannerAdClose) {
                    adParentRl.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs on every resume and every song change. The first part (play state, progress, download
     * and favourite state, staff and MV buttons) is refreshed each time; the cover, background
     * blur, ActionBar title and lyrics reload only when the song's mid differs from the one last
     * loaded.
     */
    private void changeSongUI(final KSong song) {
        if (song == null) {
            return;
        }

        // Called first so the play button and disc rotation match the player even when the song
        // itself is unchanged.
        initState();

        updateCurrentProgressUI();
        // Resets the download indicator to idle before checking the real state, so leftovers from
        // the previous song never remain.
        downloadProgressbar.setProgress(0);
        downloadIv.setVisibility(View.VISIBLE);
        downloadProgressbar.setVisibility(View.GONE);
        downloadIv.setSelected(false);

        boolean isFavorite = SongSheetAsynManager.get().isFavorite(song);
        favoriteBtn.setSelected(isFavorite);
        boolean checkMidDownload = false;
        // If the download lookup throws, the song is treated as not downloaded.
        try {
            checkMidDownload = DownloadManagerUtil.get().checkMidDownload(song.getMid());
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (checkMidDownload) {
            downloadIv.setSelected(true);
        } else {
            downloadIv.setSelected(false);
        }
        // Only a value of exactly 1 shows the staff and MV buttons; any other value hides them.
        staveBtn.setVisibility(song.getHasstaff() == 1 ? View.VISIBLE : View.GONE);
        mvBtn.setVisibility(song.getHasmv() == 1 ? View.VISIBLE : View.GONE);

        // Same-song check: resuming on a song whose mid equals the cached currentSong's mid
        // returns here. If either mid is empty the check fails and everything reloads.
        if (currentSong != null && !TextUtils.isEmpty(currentSong.getMid())
                && !TextUtils.isEmpty(song.getMid())
                &&
                song.getMid().equals(currentSong.getMid())) {
            return;
        }
        // Caches the song as the new dedupe key before the asynchronous loads start.
        currentSong = song;
        song.checkAndUpdateRecentPlaySheet();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(song.getName());
        }
        // Loads the full cover, blurs it to screen size on the computation scheduler, and sets the
        // result as the page background on the main thread.
        GlideApp.with(this)
                .asBitmap()
                .load(song.getAlbum_cover())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource.getWidth() > 0) {
                            // Skips the blur when the activity is finishing by the time Glide
                            // delivers the bitmap.
                            if (isFinishing()) {
                                return;
                            }
                            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    int width = DisplayUtil.getScreenWidth(AudioPlayerActivity.this);
                                    int height = DisplayUtil.getScreenHeight(AudioPlayerActivity.this);
                                    Bitmap bitmap = ImageUtils.blur(resource, width, height);
                                    subscriber.onNext(bitmap);
                                }
                            })
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap bitmap) {
                                            // A recycled bitmap cannot be drawn, so the background
                                            // keeps its previous image in that case.
                                            if (bitmap != null && !bitmap.isRecycled()) {
                                                bgIv.setImageBitmap(bitmap);
                                            }
                                        }
                                    });

                        }
                    }
                });

        // Separate circle-cropped load for the spinning disc; zero-width results are ignored.
        GlideApp.with(this)
                .asBitmap()
                .load(song.getAlbum_cover())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if (bitmap != null && bitmap.getWidth() > 0) {
                            mAlbumCoverView.setCoverBitmap(bitmap);
                        }
                    }
                });
        // Warms the disk cache with the small cover so later loads of that URL can be served
        // locally.
        GlideApp.with(this)
                .load(song.getAlbum_cover_s())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .preload();

        if (AudioPlayer.getInstance().isPlaying()) {
            mAlbumCoverView.start();
        }
        // Reads the player's current song again instead of using the parameter, and that song
        // drives the sing button and the lyric load below.
        KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
        if (currentSong == null || TextUtils.isEmpty(currentSong.getBanzou_mid())) {
            // With no accompaniment mid the sing button is dimmed but stays clickable, and its
            // click handler shows a toast.
            singBtn.setAlpha(0.3f);
        } else {
            singBtn.setAlpha(1.0f);
        }
        setLrc(currentSong);
        if (currentSeekBar != null) {
            // Seeds the buffered-range bar with the player's current buffer percent; later changes
            // come through onAudioBufferingUpdate.
            int percent = AudioPlayer.getInstance().getBufferPercent();
            currentSeekBar.setSecondaryProgress(percent);
        }

    }

    /**
     * Container handed to the TTFeedAd SDK as the ad view when a cover ad is shown.
     */
    private RelativeLayout coverParentView;
    /**
     * Last song whose cover and lyrics were loaded; changeSongUI compares mids against it to skip
     * reloads.
     */
    private KSong currentSong;
    /**
     * Set false when a lyric download starts and true once any lyric branch has finished or
     * failed.
     */
    private boolean isLyricInited;
    private TextView txtLyricView;
    private ScrollView txtLyricViewCon;
    private Handler resoreAlbumIconHandler = new Handler();
    /**
     * Undoes a cover ad: it hides the action label and close badge, reloads the current song's
     * circular cover, and restarts rotation if the player is playing. It also replaces the disc's
     * click listener with a do-nothing one, so the NativeResponse click from setAdView no longer
     * fires.
     */
    public Runnable resoreAlbumIconRunable = new Runnable() {
        @Override
        public void run() {
            KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
            mAdActionTV.setVisibility(View.GONE);
            adCloseIv.setVisibility(View.GONE);
            GlideApp.with(AudioPlayerActivity.this)
                    .asBitmap()
                    .load(currentSong.getAlbum_cover())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            if (bitmap != null && bitmap.getWidth() > 0) {
                                mAlbumCoverView.setCoverBitmap(bitmap);
                            }
                            if (AudioPlayer.getInstance().isPlaying()) {
                                mAlbumCoverView.start();
                            }
                        }
                    });

            mAlbumCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    };

    /**
     * changeSongUI runs before super.onResume so the views already reflect the player when the
     * screen comes back, including changes made while it was hidden.
     */
    @Override
    protected void onResume() {
        changeSongUI(AudioPlayer.getInstance().getCurrentMusic());
        super.onResume();

        initPlayMode();
        try {
            Window window = getWindow();
            // Keeps the screen on while this screen is in the foreground; onPause clears the flag
            // again.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        try {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Loads lyrics for the given song. With no lyric type or path it goes straight to the empty
     * view; otherwise it downloads the file, decodes it with ACDec and shows it with the song's
     * own LyricType.
     */
    private void setLrc(final KSong song) {
        if (song == null) {
            return;
        }
        String lrcpathWithCacheParam = song.getLrcpathWithCacheParam();
        if (TextUtils.isEmpty(song.getLrctype()) || TextUtils.isEmpty(lrcpathWithCacheParam)) {
            loadLrc(LyricType.NONE, null);
            return;
        }
        // Lowered before the download starts; every success, failure or decode-error path raises
        // it again.
        isLyricInited = false;
        // The listener captures this activity and the song; onDestroy clears it. If the same
        // listener is reused for several songs, only the song captured at the last setLrc call
        // applies.
        LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
            @Override
            public void onLoadSuccess(File file) {
                try {
                    String lyric = ACDec.decodeLyric(FileUtils.getFileBytes(file.getAbsolutePath()));

                    loadLrc(song.getLyricType(), lyric);

                } catch (Exception e) {
                    LogUtil.exception(e);
                    // Any read or decode error falls back to the empty-lyric view rather than
                    // showing partial text.
                    loadLrc(LyricType.NONE, null);
                }
            }

            @Override
            public void onLoadFail(String message) {
                // On failure the lyric views are left as they were, and the time labels, seek bar
                // and one-line lyric are refreshed from the player.
                SystemUtil.isNetworkReachable(AudioPlayerActivity.this, false);
                isLyricInited = true;
                updateCurrentProgressUI();
            }
        });
        LyricDownloadManager.get().loadLyricFromUrl(lrcpathWithCacheParam);
    }

    private TextView emptyLyricTv;

    /**
     * Makes exactly one of four lyric widgets visible for the type: the word-level view, the timed
     * LRC view, the plain-text scroll view, or the empty message. Each branch ends with the
     * progress UI refreshed so the current line is highlighted.
     */
    private void loadLrc(LyricType type, String lyric) {
        switch (type) {
            case LRCX:
                if (lrcxView.getVisibility() != View.VISIBLE) {
                    lrcxView.setVisibility(View.VISIBLE);
                }
                // The render is bound only when LyricManager accepts the text; otherwise the
                // word-level view is shown without new content.
                if (LyricManager.getInstance().setCurrentLyric(lyric, null)) {
                    bindLyricRender();
                }
                // Posting puts the highlight refresh after the view's pending layout, so the
                // controller updates a measured view.
                lrcxView.post(new Runnable() {
                    @Override
                    public void run() {
                        isLyricInited = true;
                        updateCurrentProgressUI();
                    }
                });
                if (txtLyricViewCon.getVisibility() == View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.GONE);
                }
                if (lrcView.getVisibility() == View.VISIBLE) {
                    lrcView.setVisibility(View.GONE);
                }
                if (emptyLyricTv.getVisibility() == View.VISIBLE) {
                    emptyLyricTv.setVisibility(View.GONE);
                }

                break;
            // The default label sits between the cases, but Java matches labels regardless of
            // their order, and every branch ends in break, so NONE and any other type come here
            // with no fall-through.
            default:
                if (txtLyricViewCon.getVisibility() == View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.GONE);
                }
                if (lrcView.getVisibility() == View.VISIBLE) {
                    lrcView.setVisibility(View.GONE);
                }
                if (lrcxView.getVisibility() == View.VISIBLE) {
                    lrcxView.setVisibility(View.GONE);
                }

                if (emptyLyricTv.getVisibility() != View.VISIBLE) {
                    emptyLyricTv.setVisibility(View.VISIBLE);
                }
                isLyricInited = true;
                updateCurrentProgressUI();

                break;
            case LRC:
                if (lrcView.getVisibility() != View.VISIBLE) {
                    lrcView.setVisibility(View.VISIBLE);
                }
                // LRC parsing completes asynchronously, so the flag and progress refresh wait for
                // onLoadFinish.
                lrcView.loadLrc(lyric, new LrcView.OnLyricLoadListener() {
                    @Override
                    public void onLoadFinish() {
                        isLyricInited = true;
                        updateCurrentProgressUI();
                    }
                });
                if (txtLyricViewCon.getVisibility() == View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.GONE);
                }
                if (lrcxView.getVisibility() == View.VISIBLE) {
                    lrcxView.setVisibility(View.GONE);
                }
                if (emptyLyricTv.getVisibility() == View.VISIBLE) {
                    emptyLyricTv.setVisibility(View.GONE);
                }

                break;
            case TXT:
                if (txtLyricViewCon.getVisibility() != View.VISIBLE) {
                    txtLyricViewCon.setVisibility(View.VISIBLE);
                }
                // Plain text has no timing, so it is just placed in the scroll view and is never
                // highlighted.
                txtLyricView.setText(lyric);
                if (lrcView.getVisibility() == View.VISIBLE) {
                    lrcView.setVisibility(View.GONE);
                }
                if (lrcxView.getVisibility() == View.VISIBLE) {
                    lrcxView.setVisibility(View.GONE);
                }
                if (emptyLyricTv.getVisibility() == View.VISIBLE) {
                    emptyLyricTv.setVisibility(View.GONE);
                }
                isLyricInited = true;
                updateCurrentProgressUI();

                break;
        }
    }

    /**
     * Pushes the lyric just stored in LyricManager to LyricController, which drives every
     * registered render, then redraws the view. The time passed afterwards is a fixed value, not
     * the player position.
     */
    private void bindLyricRender() {
        if (lrcxView == null) {
            return;
        }
        LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
        lrcxView.postInvalidate();
        LyricController.getInstance().updateByTime(10000);
    }

    /**
     * 初始化播放状态
     */
    private void initState() {
        // Mirrors the player's playing state onto the play button's selected state and the disc
        // rotation.
        if (AudioPlayer.getInstance().isPlaying()) {
            playPauseBtn.setSelected(true);
            mAlbumCoverView.start();
        } else {
            playPauseBtn.setSelected(false);
            mAlbumCoverView.pause();
        }
    }

    /**
     * Single click entry for all ButterKnife-bound buttons, dispatched by view id.
     */
    @OnClick({R.id.play_pause_btn, R.id.pre_play_btn, R.id.play_mode_btn, R.id.song_list_btn, R.id.next_play_btn, R.id.song_mv_btn,
            R.id.download_rl, R.id.song_stave_btn, R.id.sing_btn, R.id.close_iv_btn,
            R.id.message_btn, R.id.song_share_btn, R.id.play_favorite_btn})
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.play_pause_btn:
                // The button's look is not flipped here; it changes when the player reports start
                // or pause through onAudioStart and onAudioPause.
                AudioPlayer.getInstance().playPause();
                break;
            case R.id.message_btn:
                AudioPlayCommentActivity.open(AudioPlayerActivity.this, AudioPlayer.getInstance().getCurrentMusic());
                break;
            case R.id.pre_play_btn:
                AudioPlayer.getInstance().prev();
                // Switching tracks drops the cover-ad action label and close badge, while the ad
                // image itself waits for the restore runnable.
                if (mAdActionTV != null && mAdActionTV.getVisibility() == View.VISIBLE) {
                    mAdActionTV.setVisibility(View.GONE);
                    adCloseIv.setVisibility(View.GONE);
                }
                break;
            case R.id.play_mode_btn:
                switchPlayMode();
                break;
            case R.id.song_list_btn:
                // The play-list dialog can close this screen or change the play mode, and the mode
                // button is refreshed from preferences when it does.
                new SongPlayListDialog(this, new SongPlayListDialog.OnActivityCloseListener() {
                    @Override
                    public void onClose() {
                        finish();
                    }

                    @Override
                    public void onChangePlayMode() {
                        initPlayMode();
                    }
                }).show();
                break;
            case R.id.next_play_btn:
                AudioPlayer.getInstance().next();
                if (mAdActionTV != null && mAdActionTV.getVisibility() == View.VISIBLE) {
                    mAdActionTV.setVisibility(View.GONE);
                    adCloseIv.setVisibility(View.GONE);
                }
                break;
            case R.id.song_mv_btn:
                MVPlayerActivity.open(AudioPlayerActivity.this, AudioPlayer.getInstance().getCurrentMusic());
                break;
            case R.id.download_rl:
                // A selected icon means the song is already downloaded, so only a toast is shown.
                if (downloadIv.isSelected()) {
                    ToastUtil.imageToast(this, "歌曲已下载", R.drawable.ic_download_toast);
                    return;
                }
                // With no network nothing happens here; what the user sees is up to SystemUtil.
                Boolean isNetworkReachable = SystemUtil.isNetworkReachable(this, false);
                if (!isNetworkReachable) {
                    return;
                }
                ((TedRxPermission.Builder) TedRxPermission.with(this)
                        .setDeniedMessage("您拒绝了SD卡访问权限，无法下载，请在【设置】中开启")
                        .setGotoSettingButtonText("设置")
                        .setDeniedCloseButtonText("关闭")
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        .request()
                        .subscribe(new Action1<TedPermissionResult>() {
                            @Override
                            public void call(TedPermissionResult tedPermissionResult) {
                                if (tedPermissionResult.isGranted()) {
                                    // A visible progress bar means a download of this song is
                                    // already running, so a second request is not started.
                                    if (downloadProgressbar.getVisibility() == View.VISIBLE) {
                                        return;
                                    }
                                    KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                                    DownloadManagerUtil.get().downloadSong(AudioPlayerActivity.this, currentSong);
                                } else {
                                    ToastUtil.toast(AudioPlayerActivity.this, "SD卡权限获取失败");
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });

                break;
            case R.id.play_favorite_btn:
                // Favourites require a logged-in session; isLogin is called with true, and the
                // handler simply returns when not logged in.
                if (!SessionUtil.isLogin(this, true)) {
                    return;
                }
                // Removal needs a confirmation dialog, while adding happens at once; in both cases
                // the button's selected state is flipped by hand to match.
                if (view.isSelected()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setMessage("确定从我喜欢移除该歌曲？")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                                            SongSheetAsynManager.get().removeFavorite(currentSong);
                                            view.setSelected(false);
                                            ToastUtil.toast(AudioPlayerActivity.this, "已取消收藏");
                                        }
                                    })
                            .setNegativeButton("取消", null).create();
                    alertDialog.show();
                } else {
                    KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                    SongSheetAsynManager.get().addFavorite(currentSong);
                    view.setSelected(true);
                    ToastUtil.toast(this, "已收藏到我喜欢");
                }
                break;
            case R.id.song_share_btn:
                KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
                if (currentSong != null) {
                    DialogUtils.showShareDialog(AudioPlayerActivity.this, currentSong);
                }
                break;
            case R.id.song_stave_btn:
                SongStaffActivity.open(AudioPlayerActivity.this, AudioPlayer.getInstance().getCurrentMusic());
                break;
            case R.id.sing_btn:
                if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
                    return;
                }
                // Accompaniment lookup needs the network and a non-empty accompaniment mid before
                // the loading dialog is shown.
                final KSong song = AudioPlayer.getInstance().getCurrentMusic();
                if (song == null || TextUtils.isEmpty(song.getBanzou_mid())) {
                    ToastUtil.toast(this, "此歌曲没有伴奏");
                    return;
                }
                DialogUtils.showLoadingDialog(this);

                song.queryBanZou(new KSong.OnBanZouQueryFinishListener() {
                    @Override
                    public void onFinish(KBanZou kBanZou) {
                        DialogUtils.hideLoadingDialog();
                        // Pauses playback before opening the recorder so the two audio sources do
                        // not play together.
                        AudioPlayer.getInstance().pause();
                        RecordFragmentActivity.launch(AudioPlayerActivity.this, kBanZou);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        DialogUtils.hideLoadingDialog();
                        ToastUtil.toast(AudioPlayerActivity.this, "获取伴奏失败");
                        LogUtil.e(errorMessage);
                    }
                });

                break;

            case R.id.close_iv_btn:
                DialogUtil.showVipDialog(this, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isConfirm) {
                        if (isConfirm) {
                            UserVipActivity.open(AudioPlayerActivity.this);
                        }
                        // Whatever the dialog answer, the banner is hidden, marked closed so
                        // changePage will not bring it back, and its pending rotation is
                        // cancelled.
                        adParentRl.setVisibility(View.GONE);
                        isBannerAdClose = true;
                        if (bannerAdHandler != null && bannerAdChangeRunable != null) {
                            bannerAdHandler.removeCallbacks(bannerAdChangeRunable);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_play, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up button uses the same goBack path as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                goBack();
                return true;
            case R.id.action_alarm_close:
                // The overflow action opens a two-entry bottom sheet: a sleep timer screen, and
                // adding the current song to a sheet with request code 1001.
                KMenu kMenu1 = new KMenu(R.id.menu_1, "定时关闭", null);
                KMenu kMenu2 = new KMenu(R.id.menu_2, "添加到歌单", null);
                List<KMenu> models = new ArrayList<>();
                models.add(kMenu1);
                models.add(kMenu2);
                com.velvivex.ksing.utils.DialogUtil.showBottomMenuDialog(getActivity(), models, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.menu_1:
                                AlarmCloseActivity.open(AudioPlayerActivity.this);
                                break;
                            case R.id.menu_2:
                                List<KSong> songList = new ArrayList<>();
                                songList.add(AudioPlayer.getInstance().getCurrentMusic());
                                SongSheetListActivity.open(AudioPlayerActivity.this, songList, 1001);
                                break;

                        }
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 切换播放模式
     */
    private void switchPlayMode() {
        // Cycles the stored mode LOOP to SHUFFLE to SINGLE and back to LOOP, starting from 0 when
        // nothing is stored. The new value is saved and the button image updated; whatever reads
        // PLAY_MODE elsewhere picks up the new value.
        PlayModeEnum mode = PlayModeEnum.valueOf((int) SPUtils.get(this, "PLAY_MODE", 0));
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                break;
            case SINGLE:
                mode = PlayModeEnum.LOOP;
                break;
        }
        ToastUtil.toast(this, mode.nameResource());
        SPUtils.put(this, "PLAY_MODE", mode.value());
        initPlayMode();
    }

    /**
     * 初始化播放模式
     */
    private void initPlayMode() {
        // The stored mode int is used directly as the drawable level, so the button's level
        // drawable must have one level per PlayModeEnum value.
        int mode = (int) SPUtils.get(this, "PLAY_MODE", 0);
        playModeBtn.setImageLevel(mode);
    }

    /**
     * Returns the lyric line at the given position for the one-line view on the cover page. For
     * LRC it moves the LRC view to that time and reads its current line; for LRCX it updates the
     * controller now and again after the view's pending work. TXT, NONE and a missing song give
     * null.
     */
    private String getCurrntLyricContent(long position) {
        KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
        if (currentSong == null) {
            return null;
        }
        String lyricContent = null;
        switch (currentSong.getLyricType()) {
            case LRC:
                if (lrcView != null && lrcView.hasLrc()) {
                    lrcView.updateTime(position);
                    lyricContent = lrcView.getCurrentLineContent();
                }
                break;
            case LRCX:

                LyricController.getInstance().updateByTime(position);
                lrcxView.post(new Runnable() {
                    @Override
                    public void run() {
                        LyricController.getInstance().updateByTime(position);
                    }
                });
                if (lrcxView != null) {
                    lyricContent = lrcxView.getCurrentSentenceContent();
                }
                break;

            default:
                break;
        }

        return lyricContent;
    }

    /**
     * Builds a snapshot of all lyric lines with the current one flagged. It returns null only when
     * there is no current song, and an empty list when no lyrics are loaded or the type is NONE.
     */
    private ArrayList<KLyricSentence> getAllLyricSentence() {
        KSong currentSong = AudioPlayer.getInstance().getCurrentMusic();
        if (currentSong == null) {
            return null;
        }
        ArrayList<KLyricSentence> lyricSentences = new ArrayList<>();

        switch (currentSong.getLyricType()) {
            case LRC:
                if (lrcView != null && lrcView.hasLrc()) {
                    if (lrcView.getLyricSentences() == null) {
                        return lyricSentences;
                    }
                    List<LrcEntry> sentences = lrcView.getLyricSentences();
                    int currentLineIndex = lrcView.getCurrentLineIndex();
                    int length = sentences.size();
                    for (int i = 0; i < length; i++) {
                        LrcEntry lrcEntry = sentences.get(i);
                        if (lrcEntry == null) {
                            continue;
                        }
                        // Only the entry whose index equals the view's current line index is
                        // flagged true; null entries are skipped but still use up an index.
                        if (currentLineIndex == i) {
                            lyricSentences.add(new KLyricSentence(lrcEntry.getText(), true));
                        } else {
                            lyricSentences.add(new KLyricSentence(lrcEntry.getText(), false));
                        }

                    }
                }
                break;
            case TXT:

                if (txtLyricView == null) {
                    break;
                }
                String txtLyricSentences = txtLyricView.getText().toString();
                // Splits on newlines with no line flagged; Java's split drops trailing empty
                // strings, so "a\nb\n" yields two entries, "a" and "b".
                String[] sentencesArray = txtLyricSentences.split("\n");
                if (sentencesArray == null || sentencesArray.length <= 0) {
                    return lyricSentences;
                }
                for (String text : sentencesArray) {
                    lyricSentences.add(new KLyricSentence(text));
                }

                break;
            case LRCX:
                if (lrcxView != null) {
                    if (lrcxView.getAllRealSentences() == null) {
                        return lyricSentences;
                    }
                    List<LyricHelper.LyricSentence> sentences = lrcxView.getAllRealSentences();
                    // Same flagging rule as the LRC case, applied to the word-level view's
                    // sentences.
                    int currentLineIndex = lrcxView.getCurrentLineIndex();
                    int length = sentences.size();
                    for (int i = 0; i < length; i++) {
                        LyricHelper.LyricSentence lyricSentence = sentences.get(i);
                        if (lyricSentence == null) {
                            continue;
                        }
                        if (currentLineIndex == i) {
                            lyricSentences.add(new KLyricSentence(lyricSentence.getContent(), true));
                        } else {
                            lyricSentences.add(new KLyricSentence(lyricSentence.getContent(), false));
                        }

                    }
                }
                break;

            default:
                break;
        }
        return lyricSentences;
    }

    /**
     * Updates the cover page's single lyric line only when a line exists and differs from what is
     * shown, so most progress ticks leave the text view untouched.
     */
    private void updateLyric(long position) {
        String lyricContent = getCurrntLyricContent(position);
        if (lyricContent != null && !lyricContent.equals(oneLineLyricTv.getText().toString())) {
            oneLineLyricTv.setText(lyricContent);
        }
    }

    /**
     * Player callback; it can arrive off the main thread, so the whole song refresh runs through
     * runOnUiThread.
     */
    @Override
    public void onAudioChange(final KSong song) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                changeSongUI(song);
            }
        });
    }

    /**
     * Sets the playing look directly, without re-reading the player state.
     */
    @Override
    public void onAudioStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                playPauseBtn.setSelected(true);
                mAlbumCoverView.start();
            }
        });
    }

    @Override
    public void onAudioPause() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playPauseBtn.setSelected(false);
                mAlbumCoverView.pause();
            }
        });

    }

    /**
     * Each progress tick refreshes the time labels, seek bar and current lyric line.
     */
    @Override
    public void onAudioProgerss(final long position, final long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateCurrentProgressUI(position, duration);
            }
        });
    }

    /**
     * Registers the word-level view with the shared controller only while visible; onStop removes
     * it, so the controller does not keep drawing a stopped screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LyricController.getInstance().addRender(lrcxView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LyricController.getInstance().removeRender(lrcxView);
    }

    /**
     * Pulls position and duration from the player itself, for use where no progress callback has
     * supplied them.
     */
    public void updateCurrentProgressUI() {

        long position = AudioPlayer.getInstance().getCurrentPosition();
        long duration = AudioPlayer.getInstance().getDuration();
        updateCurrentProgressUI(position, duration);
    }


    /**
     * Formats both times, moves the seek bar to the percentage played unless the user is dragging,
     * then updates the one-line lyric.
     */
    public void updateCurrentProgressUI(final long position, final long duration) {

        String playMusicTimeStr = TimeUtil.timeFormat(position);
        String allMusicTimeStr = TimeUtil.timeFormat(duration);

        if (currentTimeTv != null) {
            currentTimeTv.setText(playMusicTimeStr);
        }
        if (allTimeTv != null) {
            allTimeTv.setText(allMusicTimeStr);
        }

        // A zero duration (for example before the stream is prepared) pins the bar at 0 and avoids
        // dividing by zero.
        if (duration == 0) {
            if (!isDragingProgess && currentSeekBar != null) {
                currentSeekBar.setProgress(0);
            }
        } else {
            // Computed in long before the cast; 45,000 ms into a 180,000 ms track gives 100 *
            // 45,000 / 180,000 = 25.
            int progress = (int) (100 * position / duration);
            if (!isDragingProgess && currentSeekBar != null) {
                currentSeekBar.setProgress(progress);
            }

        }

        updateLyric(position);

    }

    /**
     * The buffered amount is shown as the seek bar's secondary progress, in the same percent units
     * used in changeSongUI.
     */
    @Override
    public void onAudioBufferingUpdate(final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentSeekBar != null) {
                    LogUtil.d("onAudioBufferingUpdate : " + percent);
                    currentSeekBar.setSecondaryProgress(percent);
                }
            }
        });
    }

    /**
     * A tap on a timed lyric line seeks to that line's time; returning true reports the tap as
     * handled to the lyric view.
     */
    @Override
    public boolean onPlayClick(long time) {
        AudioPlayer.getInstance().seekTo(time);
        return true;
    }

    /**
     * Cancels every delayed post and clears the singleton listeners. All of them are inner classes
     * that capture this activity, so otherwise they could run against, or keep alive, a destroyed
     * screen.
     */
    @Override
    protected void onDestroy() {
        if (resoreAlbumIconHandler != null) {
            resoreAlbumIconHandler.removeCallbacks(resoreAlbumIconRunable);
        }
        LyricDownloadManager.get().setOnLoadListener(null);
        DownloadManagerUtil.get().setOnDownloadListener(null);
        bannerAdHandler.removeCallbacks(bannerAdChangeRunable);
        donateHandler.removeCallbacks(donateDialogShowRunable);
        super.onDestroy();
    }

    /**
     * Back is consumed here so it follows goBack instead of the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When this screen is the only activity in its task (for example, opened directly from outside
     * the app), MainActivity is started first so finishing does not leave the task empty.
     */
    void goBack() {
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, AudioPlayerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The songs are queued and played before the activity starts, so its first onResume already
     * finds the chosen song as the player's current music.
     */
    public static void openAndStartSong(Activity activity, List<KSong> songs, int posistion) {
        AudioPlayer.getInstance().addAndPlayList(songs, posistion);
        Intent intent = new Intent(activity, AudioPlayerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Wraps a single song in a list and plays it from index 0, then opens the screen.
     */
    public static void openAndStartSong(Activity activity, KSong song) {
        List<KSong> songs = new ArrayList<>();
        songs.add(song);
        AudioPlayer.getInstance().addAndPlayList(songs, 0);
        open(activity);
    }

}
