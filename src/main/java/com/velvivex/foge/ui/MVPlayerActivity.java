/*
 * Plays one MV for a KSong and shows a short loading ad before playback. play() picks the source
 * and hands it to the player: first the song's own local path, then the first download-table row
 * with the same mid, then the remote MV path when the network is reachable. When the player's
 * service connects, the shared audio player and the video are paused and fetchAd runs. The ad
 * paths lead to player.play(): a missing or unusable ad plays at once, a shown ad plays when its
 * 5-second countdown ends or after the user returns from clicking it, and the VIP dialog plays on
 * submit. The download button checks the network and existing downloads, then requests storage
 * permission.
 */
package com.velvivex.foge.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.danikula.videocache.utils.DownloadMvManagerUtil;
import com.gun0912.tedpermission.TedPermissionResult;
import com.tedpark.tedpermission.rx1.TedRxPermission;
import com.velvivex.base.bean.Ad;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.MvDownloadSheetDao;
import com.velvivex.base.storage.db.sheets.MvDownloadSheet;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.ADManager;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.utils.DialogUtil;
import com.velvivex.foge.vendor.media.IjkVideoView;
import com.velvivex.foge.vendor.media.LttPlayer;
import com.velvivex.ksing.KShareApplication;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MVPlayerActivity extends BaseSwipeBackActivity implements LttPlayer.PlayerStateListener {
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.ad_content)
    ViewGroup adContent;
    @BindView(R.id.ad_layout)
    ViewGroup adLayout;
    @BindView(R.id.ad_image_view)
    ImageView adImageView;
    @BindView(R.id.ad_title)
    TextView adTitle;
    @BindView(R.id.ad_action_tv)
    TextView adAction;
    @BindView(R.id.ad_time_tv)
    TextView adTime;
    private KSong mSong;
    private LttPlayer player;
    private static final String PARAM_SONG = "PARAM_SONG";
    /**
     * Set when a native ad is clicked. It stops the countdown from starting playback and makes
     * onResume start playback once on return.
     */
    private boolean isAdClicked = false;

    @Override
    public int getContentView() {
        return R.layout.activity_mv_player;
    }

    /**
     * The single running ad countdown. It is kept so it can be cancelled when a new ad shows, when
     * the VIP dialog is submitted and on destroy.
     */
    CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the remote MV path is required here; a local copy is looked up later in play().
        mSong = (KSong) getIntentBundleParcelable(savedInstanceState, PARAM_SONG);
        if (mSong == null || TextUtils.isEmpty(mSong.getMvpath())) {
            ToastUtil.toast(this, "歌曲信息错误");
            finish();
            return;
        }
        titleTv.setText(mSong.getName());
        play();
    }

    /**
     * Null means no ad: the overlay is hidden and playback starts, and the instanceof checks then
     * fail for null. Ad objects of any other type leave the overlay and player unchanged.
     */
    private void setAdToView(Object object) {
        if (null == object) {
            adLayout.setVisibility(View.GONE);
            player.play();
        }
        if (object instanceof TTFeedAd) {
            setCSJAdView((TTFeedAd) object);
        } else if (object instanceof NativeResponse) {
            setAdView((NativeResponse) object);
        }
    }

    /**
     * Shows the overlay for 5 s, then hides it and starts playback unless the ad was clicked. An
     * earlier timer is cancelled first so two countdowns cannot both start the player.
     */
    public void displayAdView(String imageUrl, String title, boolean canDown, View.OnClickListener onClick) {
        adLayout.setVisibility(View.VISIBLE);
        adContent.setVisibility(View.VISIBLE);
        GlideApp.with(MVPlayerActivity.this).load(imageUrl).apply(GlideUtil.adRequestOption())
                .into(adImageView);
        adTitle.setText(title);
        adTime.setText(String.format(getString(R.string.ad_time_format), 5));
        if (canDown) {
            adAction.setText(R.string.down_ad);
        } else {
            adAction.setText(R.string.see_ad);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive every second with the remaining time rounded down, so adding 1
                // gives a whole-second countdown: 4,999 ms left gives 4 + 1 = 5.
                adTime.setText(String.format(getString(R.string.ad_time_format), millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                // The overlay is hidden even after a click, but only an unclicked ad starts
                // playback here. A clicked one waits for onResume.
                adLayout.setVisibility(View.GONE);
                if (!isAdClicked) {
                    player.play();
                }
            }
        };
        countDownTimer.start();
        adLayout.setOnClickListener(onClick);
    }

    public void setAdView(final NativeResponse adItem) {
        if (null == adItem || !adItem.isAdAvailable(this) || TextUtils.isEmpty(adItem.getImageUrl())) {
            adLayout.setVisibility(View.GONE);
            player.play();
        } else {
            // Clicking the ad hides the overlay and sets isAdClicked, so onResume restarts
            // playback on return. The countdown keeps running but no longer starts playback.
            displayAdView(adItem.getImageUrl(), adItem.getTitle(), adItem.isDownloadApp(), view -> {
                adItem.handleClick(view);
                adLayout.setVisibility(View.GONE);
                isAdClicked = true;
            });
            adItem.recordImpression(adImageView);
        }
    }

    public void setCSJAdView(TTFeedAd ad) {
        // A missing icon or icon URL counts as no ad, and playback starts at once.
        if (null == ad || null == ad.getIcon() || TextUtils.isEmpty(ad.getIcon().getImageUrl())) {
            adLayout.setVisibility(View.GONE);
            player.play();
        } else {
            // No click listener is passed because clicks on the overlay are registered with the ad
            // object below. Its onAdClicked hides the overlay without setting isAdClicked, so the
            // countdown still starts playback.
            displayAdView(ad.getIcon().getImageUrl(), ad.getTitle(), ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD, null);
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adLayout);

            ad.registerViewForInteraction(adLayout, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                }

                @Override
                public void onAdShow(TTNativeAd ttNativeAd) {

                }
            });
        }
    }

    private void play() {
        // The player is assigned first, so the ad callbacks that call player.play() find it set
        // once a source is chosen.
        player = (LttPlayer) findViewById(R.id.ltt_video);
        if (mSong == null) {
            ToastUtil.toast(this, "MV加载失败");
            finish();
            return;
        }
        String localPath = null;
        if (!TextUtils.isEmpty(mSong.getMvlocalpath())) {
            localPath = mSong.getMvlocalpath();
        }
        // If the song has no path of its own, the first download-table row with the same mid
        // supplies one. A query failure is ignored and falls through to the remote path.
        if (TextUtils.isEmpty(localPath)) {
            try {
                List<MvDownloadSheet> mvList = DBManager.get().getMvDownloadSheetDao().queryBuilder().where(MvDownloadSheetDao.Properties.Mid.eq(mSong.getMid())).build().list();
                if (mvList != null && mvList.size() > 0) {
                    MvDownloadSheet mvDownloadSheet = mvList.get(0);
                    if (mvDownloadSheet != null && !TextUtils.isEmpty(mvDownloadSheet.getMvlocalpath())) {
                        localPath = mvDownloadSheet.getMvlocalpath();
                    }
                }
            } catch (Exception e) {
            }
        }
        // With no local copy and no network nothing can play, so the screen closes without a
        // message.
        if (TextUtils.isEmpty(localPath)) {
            if (!SystemUtil.isNetworkReachable(this, false)) {
                finish();
                return;
            }
        }
        // From here on, localPath may hold the remote MV URL rather than a file path.
        if (TextUtils.isEmpty(localPath)) {
            localPath = mSong.getMvpath();
        }
        if (TextUtils.isEmpty(localPath)) {
            ToastUtil.toast(this, "MV加载失败");
            finish();
            return;
        }
        player.setUrl(localPath);
        player.setPlayerStateListener(this);
        player.setMediaType(MediaType.Video);
        player.getPlayer_image_play().setVisibility(View.GONE);
        // Playback does not start during setup. Once the player's service connects, the shared
        // audio player and this video are both paused, and the ad fetch decides when play() runs.
        player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
            @Override
            public void serviceConnected() {
                AudioPlayer.getInstance().pause();
                player.pause();
                fetchAd();
                // 将悬浮球状态设置为关闭
                sendBroadcast(new Intent("float_player_close"));
            }
        });
    }

    private void fetchAd() {
        // The ad configuration is a string stored in preferences under ad_mv_loading2, and only
        // the first returned ad is shown.
        String adString = ParseUtils.parseString(SPUtils.get(this, "ad_mv_loading2", ""));
        boolean hasAd = ADManager.get().FetchAdData(this, adString, Ad.AdSubType.AD_MV_LOADING, 1, listAd -> {
            // A success callback that arrives after the screen started finishing is dropped, so no
            // views are updated.
            if (isFinishing()) {
                return;
            }
            setAdToView(listAd != null && listAd.size() > 0 ? listAd.get(0) : null);
        }, (code, msg) -> setAdToView(null));
        // When FetchAdData returns false, no callback is awaited and playback starts at once.
        if (!hasAd) {
            setAdToView(null);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only the audio service comes from the application context, so the AudioManager is
        // obtained against it rather than this activity. Every other service still comes from the
        // activity's context.
        ContextWrapper contextWrapper = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(contextWrapper);
    }

    @Override
    public void onProgress(long progress) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        // Returning from a clicked ad resumes playback once; the flag is cleared first so later
        // resumes don't restart it.
        if (isAdClicked && player != null) {
            isAdClicked = false;
            player.play();
        }
    }

    @Override
    protected void onPause() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onAudioStart() {
        super.onAudioStart();
        sendBroadcast(new Intent("ijk_videoview_pause"));
    }

    @Override
    protected void onDestroy() {
        // 将悬浮球状态设置为关闭
        sendBroadcast(new Intent("float_player_close"));
        sendBroadcast(new Intent("com.banshenggua.finish"));
        // 将ijk_videoView状态设置为关闭
        sendBroadcast(new Intent("ijk_videoview_close"));
        // Clears the app-wide playlist held by the application object when this screen closes.
        KShareApplication.getInstance().getPlaylist().removeAll();
        // The countdown is cancelled before the player is destroyed, so a pending onFinish cannot
        // call play() on it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (player != null) {
            player.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void showBottomControl(boolean isShow) {
        // The back button follows the player's control-bar visibility.
        backIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    @OnClick({R.id.back_iv, R.id.ad_time_tv, R.id.download_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ad_time_tv:
                // Tapping the ad timer offers VIP. Submitting the dialog cancels the countdown,
                // hides the overlay and starts playback, whether or not login succeeded.
                DialogUtil.showVipDialog(this, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean isLoginSuccess) {
                        if (isLoginSuccess) {
                            UserVipActivity.open(MVPlayerActivity.this);
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        adLayout.setVisibility(View.GONE);
                        player.play();
                    }
                });
                break;
            case R.id.download_btn:
                // Without a network the click does nothing, and an MV whose mid is already
                // downloaded only gets a toast.
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                boolean isDownload = DownloadMvManagerUtil.get().checkMidDownload(mSong.getMid());
                if (isDownload) {
                    ToastUtil.imageToast(this, "MV已下载", R.drawable.ic_download_toast);
                    return;
                }
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                // Storage permission is requested on each click. When it is granted, the current
                // song is handed to the download manager; errors from the permission stream are
                // ignored.
                TedRxPermission.with(this)
                        .setDeniedMessage("您拒绝了SD卡访问权限，无法下载，请在【设置】中开启")
                        .setGotoSettingButtonText("设置")
                        .setDeniedCloseButtonText("关闭")
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request()
                        .subscribe(new Action1<TedPermissionResult>() {
                            @Override
                            public void call(TedPermissionResult tedPermissionResult) {
                                if (tedPermissionResult.isGranted()) {
                                    KSong song = mSong;
                                    DownloadMvManagerUtil.get().downloadSong(song);
                                } else {
                                    ToastUtil.toast(MVPlayerActivity.this, "SD卡权限获取失败");
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
                break;
        }
    }

    /**
     * Starts playback of the song. The song needs a non-empty MV path, or the screen closes with a
     * toast.
     */
    public static void open(Activity activity, KSong song) {
        Intent intent = new Intent(activity, MVPlayerActivity.class);
        intent.putExtra(PARAM_SONG, song);
        activity.startActivity(intent);
    }
}
