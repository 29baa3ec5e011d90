/*
 * Plays the sermons of one album in an LttPlayer, shows a five-second native ad before each
 * sermon, and lists the current sermon's comments under the player with refresh, paging, reply,
 * delete, follow, share and speed controls. onCreate or onNewIntent reads the album id, starting
 * tid, optional comment id and seek offset. initUI then binds the player and list, and
 * querySermonSetDetial loads the album into the adapter. The adapter is the shared state: it holds
 * the album set and the current sermon, which getCurrentSermon, getNextSermon and most handlers
 * read. A sermon switch runs play, then fetchAd, then the ad overlay or its fallback, then
 * playSermon, which calls updateCommentUI and handlePlay; a finished sermon starts the next one
 * when the network is reachable. quit saves a history row trimmed to the newest 100, and quit,
 * onNewIntent and onDestroy all tear the player down in the same order.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.Ad;
import com.velvivex.base.bean.KComment;
import com.velvivex.base.bean.KSongComment;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SermonHistorySheetDao;
import com.velvivex.base.storage.db.sheets.SermonHistorySheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.ADManager;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.adapter.SermonCommentRecyclerAdapter;
import com.velvivex.foge.ui.dialog.MessageInputDialog;
import com.velvivex.foge.ui.dialog.SermonPlayListDialog;
import com.velvivex.foge.ui.view.CustomLinearLayoutManager;
import com.velvivex.foge.utils.DialogUtil;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.foge.vendor.media.IjkVideoView;
import com.velvivex.foge.vendor.media.LttPlayer;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.utils.KShareUtil;
import com.velvivex.ksing.utils.Toaster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as the player's PlayerStateListener: showBottomControl makes the top bar follow the
 * player's controls, and onAudioStart broadcasts a pause to other video views. Completion is
 * handled by the OnCompletionListener installed in handlePlay, not by onCompletion here.
 */
public class SermonPlayerActivity extends BaseActivity implements LttPlayer.PlayerStateListener {
    /**
     * Intent extra keys. onCreate reads them through getIntentBundleString and getIntentBundleLong
     * together with savedInstanceState, and onNewIntent reads them straight from the new intent.
     * Both open overloads put their commendId argument under PARAM_SONG_MID, so it becomes
     * songTid, the sermon to start with. Neither overload sets PARAM_COMMEND_ID.
     */
    private static final String PARAM_ALBUM_MID = "PARAM_ALBUM_MID";
    private static final String PARAM_SONG_MID = "PARAM_SONG_MID";
    private static final String PARAM_COMMEND_ID = "PARAM_COMMEND_ID";
    private static final String PARAM_SEEK_TIME = "PARAM_SEEK_TIME";
    /**
     * Start offset handed to seekTo once, right after playback begins in handlePlay. It is then
     * reset to 0, so later sermons start from the beginning; 0 means no seek.
     */
    private long seekTime = 0L;

    @BindView(R.id.room_message_input)
    TextView roomMessageInput;
    @BindView(R.id.record_player_layout)
    RelativeLayout recordPlayerRL;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.top_rl)
    RelativeLayout topRL;
    @BindView(R.id.msg_count_tv)
    TextView msgCountTv;
    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.speed_iv)
    ImageView speedIv;
    /**
     * adLayout is the overlay that covers the player. initUI shows it with adContent hidden, so
     * the player stays covered until an ad is shown or skipped. displayAdView shows both, and
     * every path into playSermon hides adLayout.
     */
    @BindView(R.id.ad_layout)
    ViewGroup adLayout;
    @BindView(R.id.ad_content)
    ViewGroup adContent;
    @BindView(R.id.ad_image_view)
    ImageView adImageView;
    @BindView(R.id.ad_title)
    TextView adTitle;
    @BindView(R.id.ad_time_tv)
    TextView adTime;
    @BindView(R.id.ad_action_tv)
    TextView adAction;

    /**
     * Holds the loaded album set and the current sermon, which nearly every method here reads. It
     * stays null when initUI finishes early because the album id is empty.
     */
    private SermonCommentRecyclerAdapter adapter;
    /**
     * Replaced on every sendMessageDialog call. onResume detaches its listener and cancels it, so
     * a dialog left open while another screen was on top is dropped.
     */
    private MessageInputDialog messageInputDialog;
    /**
     * Looked up from R.id.ltt_video in initUI and set back to null after each teardown. Methods
     * that drive playback return early when it is null.
     */
    private LttPlayer player;
    private String albumMid;
    private String songTid;
    /**
     * When non-empty, the first comment page is requested from this id and the top load-more row
     * is shown. Replying through onReply clears it, so later refreshes start from the newest
     * comment.
     */
    private String commenttid;
    private boolean isCommentMe = false;
    private FinishUiReceiver mFinishUiReceiver;
    /**
     * Result of the last successful relationship query. sendFollowToServer needs it to choose
     * between follow and unfollow, and updateRelationShip uses it to decide whether the follow
     * button is shown.
     */
    private RespBody.QueryRelationShip mRelationShip;
    /**
     * Set once the player's service connects. handlePlay starts playback at once only when this is
     * true; otherwise it defers play() to the service-connected callback.
     */
    private boolean isPlayerServiceConnected;
    /**
     * Kept so playNextSermon can dismiss an open speed sheet before switching sermons.
     */
    private BottomSheetDialog speedBottomSheetDialog;
    /**
     * Set by tryPausePlayer before another screen opens, so onResume restarts playback only if it
     * was playing when paused.
     */
    private boolean isNeedResumePlaying = false;

    /**
     * Tid of the sermon last handed to handlePlay. play() uses it to log how long that sermon
     * played before switching away.
     */
    private String prePlayTid = "";

    /**
     * Comment list passed to the adapter's constructor. The load-more listener and
     * initDataCommentList read its last item as the paging cursor. sendCommentToServer inserts new
     * comments at index 0 and deleteSongComment removes items here, each before notifying the
     * adapter.
     */
    private List<KComment> data = new ArrayList<>();

    private Handler donateHandler = new Handler();
    /**
     * Shows the donate dialog and opens SupportOfferActivity when the user chooses to buy.
     * onDestroy removes any pending post of it from donateHandler.
     */
    private Runnable donateDialogShowRunable = new Runnable() {
        @Override
        public void run() {
            DialogUtil.showDonateDialog(SermonPlayerActivity.this,
                    new DialogUtil.OnVipBuyListener() {
                        @Override
                        public void onSubmit(boolean needBuy) {
                            if (needBuy) {
                                SupportOfferActivity.open(SermonPlayerActivity.this);
                            }
                        }
                    });

        }
    };
    /**
     * Drives the ad countdown. Clicking the ad, closing the VIP dialog, starting a new ad and
     * onDestroy each cancel it; if it runs out, onFinish hides the overlay and starts the sermon.
     */
    CountDownTimer countDownTimer = null;

    /**
     * Called when a running instance gets a new intent. The old player is torn down the same way
     * quit does it, the extras are read again, and initUI rebuilds the player, list and receiver.
     * sendLogToServer is not repeated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (player != null) {
                //close player ui
                sendBroadcast(new Intent("float_player_close"));
                sendBroadcast(new Intent("ijk_videoview_close"));
                KShareApplication.getInstance().getPlaylist().removeAll();
                // The completion listener is cleared before stop(), so a completion reported
                // during teardown cannot reach handlePlay's listener and start the next sermon.
                player.setOnCompleteListener(null);
                player.stop();
                player.setOnServiceConnectedListener(null);
                player.setPlayerStateListener(null);
                player.onDestroy();
                player = null;
                // Also sets mFinishUiReceiver to null, so the initFinishPlayerReceiver call inside
                // initUI registers a fresh receiver instead of skipping.
                unregisterReceiver();
            }
            commenttid = intent.getStringExtra(PARAM_COMMEND_ID);
            // isCommentMe is true only when a comment id arrived with the intent.
            if (TextUtils.isEmpty(commenttid)) {
                isCommentMe = false;
            } else {
                isCommentMe = true;
            }
            albumMid = intent.getStringExtra(PARAM_ALBUM_MID);
            songTid = intent.getStringExtra(PARAM_SONG_MID);
            seekTime = intent.getLongExtra(PARAM_SEEK_TIME, 0);
            initUI();
        }
    }

    @Override
    protected boolean useImmersionBar() {
        return false;
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    @Override
    public int getContentView() {
        return R.layout.activity_sermon_player;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in the portrait, non-fullscreen window state; the full-screen button later calls
        // switchFullScreen(true).
        switchFullScreen(false);
        // Same extraction as onNewIntent, except the values go through savedInstanceState-aware
        // helpers, so a recreated activity keeps its album, sermon, comment id and seek offset.
        commenttid = getIntentBundleString(savedInstanceState, PARAM_COMMEND_ID);
        if (TextUtils.isEmpty(commenttid)) {
            isCommentMe = false;
        } else {
            isCommentMe = true;
        }
        albumMid = getIntentBundleString(savedInstanceState, PARAM_ALBUM_MID);
        songTid = getIntentBundleString(savedInstanceState, PARAM_SONG_MID);
        seekTime = getIntentBundleLong(savedInstanceState, PARAM_SEEK_TIME, 0L);
        initUI();
        // The page-enter log is sent once per creation, after initUI has run.
        sendLogToServer();
    }

    /**
     * Decides whether an ad plays before currentTopic. ADManager gets the saved "ad_mv_loading2"
     * config and a request for one AD_MV_LOADING ad. If FetchAdData returns false, playback starts
     * at once. Otherwise the callbacks decide: the first ad goes to setAdToView, and an empty list
     * or an error callback plays the sermon directly. Results that arrive after the activity is
     * finishing are dropped.
     */
    public void fetchAd(KTopic currentTopic) {
        String adString = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_mv_loading2", ""));
        boolean hasAd = ADManager.get().FetchAdData(SermonPlayerActivity.this, adString,
                Ad.AdSubType.AD_MV_LOADING, 1, listAd -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (listAd != null && listAd.size() > 0) {
                        setAdToView(listAd.get(0), currentTopic);
                    } else {
                        //request ad error
                        playSermon(currentTopic);
                    }
                }, (code, msg) -> {
                    playSermon(currentTopic);
                });
        if (!hasAd) {
            playSermon(currentTopic);
        }
    }

    /**
     * Dispatches on the ad's runtime type. NativeResponse and TTFeedAd each get their own view
     * setup; null or any other type falls straight through to playSermon.
     */
    private void setAdToView(Object ad, KTopic currentTopic) {
        if (ad == null) {
            playSermon(currentTopic);
        } else if (ad instanceof NativeResponse) {
            setAdView((NativeResponse) ad, currentTopic);
        } else if (ad instanceof TTFeedAd) {
            setCSJAdView((TTFeedAd) ad, currentTopic);
        } else {
            playSermon(currentTopic);
        }
    }

    /**
     * Fills the overlay with the ad's image, title and action label (download or view), then runs
     * a 5000 ms countdown that ticks every 1000 ms. The label shows millisUntilFinished / 1000 +
     * 1: 4998 shows 5 and 1998 shows 2, so it never reads 0 before onFinish. clickListener may be
     * null when the ad type registers its own click handling.
     */
    public void displayAdView(KTopic mKSong, String imageUrl, String title, boolean downLoadApp, View.OnClickListener clickListener) {
        adLayout.setVisibility(View.VISIBLE);
        adContent.setVisibility(View.VISIBLE);
        GlideApp.with(this)
                .load(imageUrl)
                .apply(GlideUtil.adRequestOption())
                .into(adImageView);
        adTitle.setText(title);
        int loadTime = 5;
        adTime.setText(String.format(getString(R.string.ad_time_format), loadTime));
        if (downLoadApp) {
            adAction.setText(R.string.down_ad);
        } else {
            adAction.setText(R.string.see_ad);
        }
        // Cancels any earlier countdown so only one timer can call playSermon, and never for a
        // sermon that has since been replaced.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // loadTime is 5, so the timer gets 5 * 1000 = 5000 ms.
        int finalLoadTime = loadTime;
        countDownTimer = new CountDownTimer(finalLoadTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                adTime.setText(String.format(getString(R.string.ad_time_format), (millisUntilFinished / 1000 + 1)));
            }

            @Override
            public void onFinish() {
                adLayout.setVisibility(View.GONE);
                // The countdown running out is the normal way into playback when the user ignores
                // the ad.
                playSermon(mKSong);
            }
        };
        countDownTimer.start();
        adLayout.setOnClickListener(clickListener);
    }

    /**
     * Falls back to playSermon when the ad reports itself unavailable or has no image URL.
     * Otherwise the ad is shown and an impression is recorded on the image view. A click passes
     * through to handleClick, then stops the countdown, hides the overlay and starts the sermon at
     * once.
     */
    private void setAdView(NativeResponse nativeResponse, KTopic mKSong) {
        if (nativeResponse == null) {
            return;
        }
        if (!nativeResponse.isAdAvailable(this)) {
            playSermon(mKSong);
            return;
        }
        if (!TextUtils.isEmpty(nativeResponse.getImageUrl())) {
            displayAdView(mKSong, nativeResponse.getImageUrl(), nativeResponse.getTitle(), nativeResponse.isDownloadApp(), view -> {
                nativeResponse.handleClick(view);
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                adLayout.setVisibility(View.GONE);
                playSermon(mKSong);
            });
            nativeResponse.recordImpression(adImageView);
        } else {
            playSermon(mKSong);
        }
    }

    /**
     * Needs an icon with a non-empty image URL, or playback starts directly. Interaction type 4
     * picks the download label. No click listener is passed to displayAdView because clicks go
     * through registerViewForInteraction, with adLayout as both the click view and the creative
     * view. onAdClicked cuts the countdown short and starts the sermon, while creative clicks and
     * show events are ignored.
     */
    private void setCSJAdView(TTFeedAd ttFeedAd, KTopic mKSong) {
        if (ttFeedAd == null || ttFeedAd.getIcon() == null || TextUtils.isEmpty(ttFeedAd.getIcon().getImageUrl())) {
            playSermon(mKSong);
            return;
        }

        // interaction type 4: download ad
        displayAdView(mKSong, ttFeedAd.getIcon().getImageUrl(), ttFeedAd.getTitle(), ttFeedAd.getInteractionType() == 4, null);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adLayout);
        ttFeedAd.registerViewForInteraction(adLayout, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                adLayout.setVisibility(View.GONE);
                playSermon(mKSong);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
            }

            @Override
            public void onAdShow(TTNativeAd ad) {

            }
        });
    }

    /**
     * Sends a "sermon_page_enter" log for songTid, with the session uid or an empty string when
     * nobody is logged in. Nothing is sent when there is no sermon tid.
     */
    private void sendLogToServer() {
        if (TextUtils.isEmpty(songTid)) {
            return;
        }
        KUser mUser = SessionUtil.getSession(this);
        LogUtil.sendLogToServerGet((mUser != null && !TextUtils.isEmpty(mUser.getUid())) ? mUser.getUid() : "",
                "sermon_page_enter",
                songTid);
    }

    /**
     * Order matters here. Other player UIs are closed first, the overlay covers the player while
     * an ad is pending, the shared playlist is cleared, and the player is bound. With an empty
     * album id the activity finishes before the album query, adapter and listeners are set up.
     */
    private void initUI() {
        sendBroadcast(new Intent("float_player_close"));
        sendBroadcast(new Intent("ijk_videoview_close"));
        adLayout.setVisibility(View.VISIBLE);
        adContent.setVisibility(View.GONE);
        KShareApplication.getInstance().getPlaylist().removeAll();
        player = findViewById(R.id.ltt_video);
        player.setFullBtnVisibility(true);
        if (TextUtils.isEmpty(albumMid)) {
            ToastUtil.toast(this, "专辑信息错误");
            finish();
            return;
        }
        // Marks the service as connected for handlePlay's immediate path. handlePlay may later
        // replace this listener with one that also calls play().
        player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
            @Override
            public void serviceConnected() {
                isPlayerServiceConnected = true;
            }
        });
        // Issued before the adapter exists. Results arrive through
        // observeOn(AndroidSchedulers.mainThread()), which posts them to the main thread, so
        // onNext runs only after this method returns and the adapter below is in place.
        querySermonSetDetial();
        adapter = new SermonCommentRecyclerAdapter(data, songTid);
        mainRv.setLayoutManager(new CustomLinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        // Zero durations and disabled change animations make header and list updates redraw in
        // place, with no fade or cross-fade on each notify.
        mainRv.getItemAnimator().setAddDuration(0);
        mainRv.getItemAnimator().setChangeDuration(0);
        mainRv.getItemAnimator().setMoveDuration(0);
        mainRv.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mainRv.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter.setListener(new SermonCommentRecyclerAdapter.OnClickListener() {

            @Override
            public void onReply(View view, KComment mComment) {
                // Clearing commenttid makes the reload start from the newest comment (cursor 0)
                // rather than the comment the page was opened on.
                commenttid = "";
                initDataCommentList(false);
            }

            @Override
            public void openUser(View view, String uid) {
                if (uid != null) {
                    // Remembers whether playback was running, so onResume can restart it when the
                    // user comes back.
                    tryPausePlayer();
                    UserActivity.open(SermonPlayerActivity.this, uid);
                }
            }

            // Needs a loaded album with topics. A topic picked in the playlist dialog goes through
            // play(), so it also gets the ad step, and the header is then rebuilt for the new
            // current sermon.
            @Override
            public void onHeaderListMore() {
                if (adapter == null || adapter.getSermonSet() == null || adapter.getSermonSet().getTopics() == null) {
                    return;
                }
                SermonPlayListDialog dialog = new SermonPlayListDialog(SermonPlayerActivity.this, new SermonPlayListDialog.OnPlayChangeListener() {
                    @Override
                    public void onPlay(KTopic currentTopic) {
                        play(currentTopic);
                        adapter.setCurrentSermon(currentTopic);
                        adapter.notifyHeaderLayout(true);
                    }
                });
                dialog.show(adapter.getSermonSet().getTopics(), getCurrentSermon());
            }

            @Override
            public void onPlayCurrentPosition(int position) {
                // The position comes from the header's play list; an index past its end is
                // ignored.
                if (adapter.getCurrentPlayData() == null || adapter.getCurrentPlayData().size() <= position) {
                    return;
                }
                KTopic currentTopic = adapter.getCurrentPlayData().get(position);
                // Tapping the sermon that is already selected does nothing. Otherwise every topic
                // is deselected, the tapped one is marked, and play() switches to it.
                if (!currentTopic.isSelected) {
                    Iterator<KTopic> iterator = adapter.getCurrentPlayData().iterator();
                    while (iterator.hasNext()) {
                        KTopic kTopic = iterator.next();
                        kTopic.isSelected = false;
                    }
                    currentTopic.isSelected = true;
                    play(currentTopic);
                    adapter.notifyHeaderLayout(false);
                }
            }

            @Override
            public void onItemLongClick(KComment mComment) {
                // Requires login. Only the author's own comments get a menu: the comment uid must
                // equal the session uid, ignoring case.
                if (!LoginUtil.isLogin(SermonPlayerActivity.this, true)) {
                    return;
                }
                String[] items = getResources().getStringArray(R.array.reply_item);
                if (TextUtils.isEmpty(mComment.getUid()) ||
                        SessionUtil.getSession(SermonPlayerActivity.this) == null ||
                        !mComment.getUid().equalsIgnoreCase(SessionUtil.getSession(SermonPlayerActivity.this).getUid())) {
                    return;
                }
                // Menu from delete_and_reply_item: entry 0 deletes the comment through
                // deleteTopicFromServer, entry 1 opens a reply to it, and other indexes do
                // nothing.
                items = getResources().getStringArray(R.array.delete_and_reply_item);
                KShareUtil.hideSoftInputFromActivity(SermonPlayerActivity.this);
                AlertDialog mMoreDialog = new AlertDialog.Builder(SermonPlayerActivity.this)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        deleteTopicFromServer(mComment.getTid(), true);
                                        break;
                                    case 1:
                                        sendMessageDialog("回复 " + mComment.getNickname() + ":", null, mComment);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create();
                mMoreDialog.show();
            }

            @Override
            public void onFollow(String uid) {
                // The uid is sent as the target. Whether it follows or unfollows depends on
                // mRelationShip.
                sendFollowToServer(uid);
            }

            @Override
            public void openAlbum(KTopicAlbum topicAlbum) {
                if (topicAlbum != null) {
                    tryPausePlayer();
                    TopicAlbumDetialActivity.open(SermonPlayerActivity.this, topicAlbum.getAid());
                }
            }

            // Any logged-in user with a session can reply to a comment that has a uid; the reply
            // dialog carries the comment so sendCommentToServer gets its tid, uid and nickname.
            @Override
            public void onItemClick(KComment mComment) {
                if (!LoginUtil.isLogin(SermonPlayerActivity.this, true)) {
                    return;
                }
                if (TextUtils.isEmpty(mComment.getUid()) ||
                        SessionUtil.getSession(SermonPlayerActivity.this) == null) {
                    return;
                }
                sendMessageDialog("回复 " + mComment.getNickname() + ":", null, mComment);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Pull-to-refresh reloads the first page from commenttid, or from the newest comment when
        // it is empty.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDataCommentList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // An empty list or a null last item ends the load-more spinner here. Only a
                // non-empty list reaches initDataCommentList(true), which reads the last item
                // without checking.
                if (data == null ||
                        data.size() <= 0) {
                    refreshlayout.finishLoadMore();
                    return;
                }
                KComment mComment = data.get(data.size() - 1);
                if (mComment == null) {
                    refreshlayout.finishLoadMore();
                    return;
                }
                initDataCommentList(true);
            }
        });
        // Registration is skipped when a receiver already exists, so repeated initUI calls do not
        // register it twice.
        initFinishPlayerReceiver();
    }

    /**
     * true: sets the fullscreen flag, hides navigation with sticky immersive mode and forces
     * sensor landscape. false: restores the window and releases the orientation lock. Resizing the
     * player box is left to switchFullScreenUI, which onConfigurationChanged calls.
     */
    private void switchFullScreen(boolean isFull) {
        if (isFull) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Dark status-bar icons via SYSTEM_UI_FLAG_LIGHT_STATUS_BAR need API 23, so below
                // M the white bar is replaced by colorPrimary to keep the light icons readable.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.WHITE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Landscape: the player box takes the full screen height and the full-screen button is hidden.
     * Portrait: the box returns to 224 dp and the button comes back. Other orientation values
     * leave the layout as it is.
     */
    private void switchFullScreenUI() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams lp = recordPlayerRL.getLayoutParams();
            lp.height = DisplayUtil.getScreenHeight(this);
            recordPlayerRL.setLayoutParams(lp);
            if (player != null) {
                player.setFullBtnVisibility(false);
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams lp = recordPlayerRL.getLayoutParams();
            lp.height = DisplayUtil.dp2px(this, 224);
            recordPlayerRL.setLayoutParams(lp);
            if (player != null) {
                player.setFullBtnVisibility(true);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is resized for the new orientation before the base class handles the change.
        switchFullScreenUI();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Listens for FINISH_SERMON_PLAY_UI. Both open overloads broadcast it before starting a new
     * instance, so an instance already showing finishes. If registration throws, the error is
     * ignored and the field stays set.
     */
    private void initFinishPlayerReceiver() {
        if (mFinishUiReceiver == null) {
            mFinishUiReceiver = new FinishUiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(FINISH_SERMON_PLAY_UI);
            try {
                registerReceiver(mFinishUiReceiver, filter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 解绑广播
     */
    private void unregisterReceiver() {
        // The field is set to null even when unregistering throws. A second call, as in quit
        // followed by onDestroy, finds null and does nothing.
        try {
            if (mFinishUiReceiver != null) {
                unregisterReceiver(mFinishUiReceiver);
            }
        } catch (Exception e) {
        }
        mFinishUiReceiver = null;
    }

    @Override
    protected void onPause() {
        try {
            // Keep-screen-on lasts only while the activity is in front; onResume adds it back.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Records isPlaying() before pausing, so onResume restarts playback only when something was
     * actually playing.
     */
    private void tryPausePlayer() {
        if (player != null) {
            isNeedResumePlaying = player.isPlaying();
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        // Playback resumes only when a current sermon exists; the flag is cleared either way, so
        // it applies to one return only.
        if (isNeedResumePlaying && getCurrentSermon() != null) {
            if (player != null && isNeedResumePlaying) {
                player.start();
            }
            isNeedResumePlaying = false;
        }
        // The listener is detached before cancelling, so a pending dialog cannot send a comment
        // after this activity comes back.
        if (messageInputDialog != null) {
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog = null;
        }
    }

    /**
     * Expects the adapter's current sermon and its content to be set, as playSermon does first. It
     * puts the sermon name into the input hint, reloads the first comment page and refreshes the
     * follow state for the sermon's author.
     */
    private void updateCommentUI() {
        roomMessageInput.setHint("评论：" + adapter.getCurrentSermon().getkTopicContent().getName());

        initDataCommentList(false);
        queryRelationShipFromServer();
    }

    /**
     * Reports the comment's uid with the given reason. It stops without a request when the network
     * is unreachable, the comment is null, the user is not logged in, the URL key is missing, or
     * the session lacks a sig. Only a successful response shows the success toast.
     */
    public void sendFeedBackToServer(String reason, KSongComment mComment) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (mComment == null ||
                TextUtils.isEmpty(mComment.getUid() + "")) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("feedback_report");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KUser mUser = SessionUtil.getSession(this);
        if (mUser == null ||
                TextUtils.isEmpty(mUser.getSig())) {
            return;
        }
        // The request runs on a new thread and results come back on the main thread. The
        // subscription is added to mSubscriptions alongside this class's other requests.
        Subscription subscription = NetClient.getApi()
                .report(url, mComment.getUid() + "", reason, mUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp mReportResult) {
                        if (mReportResult.isSuccess(SermonPlayerActivity.this)) {
                            ToastUtil.toast(getActivity(), "举报成功");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Only works after queryRelationShipFromServer has filled mRelationShip. The current following
     * flag is captured once as isFollow and picks the unfollow or follow URL. On success the flag
     * is flipped and the button updated: following becomes unfollowed, and the reverse.
     */
    private void sendFollowToServer(String followFans) {
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        if (mRelationShip == null || mRelationShip.getResult() == null || mRelationShip.getResult().getSource() == null) {
            return;
        }
        boolean isFollow = mRelationShip.getResult().getSource().isFollowing();
        String url;
        if (isFollow) {
            url = UrlManager.get().getUrlByKey("user_followdel");
        } else {
            url = UrlManager.get().getUrlByKey("user_follownew");
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser mUser = SessionUtil.getSession(this);
        Subscription subscription = NetClient.getApi()
                .followAndUnFollowUser(url, followFans, mUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (baseResp == null || !baseResp.isSuccess(SermonPlayerActivity.this)) {
                            return;
                        }
                        // The toast gains a "取消" prefix when the request was an unfollow.
                        ToastUtil.toast(getActivity(), (isFollow ? "取消" : "") + "关注成功");
                        if (mRelationShip == null ||
                                mRelationShip.getResult() == null ||
                                mRelationShip.getResult().getSource() == null) {
                            return;
                        }
                        mRelationShip.getResult().getSource().setFollowing(!isFollow);
                        updateRelationShip();
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Asks whether the logged-in user follows the current sermon's author. It is skipped when
     * there is no session, no URL, no current sermon, or when the author is the user. Only a
     * successful response replaces mRelationShip.
     */
    private void queryRelationShipFromServer() {
        KUser mUser = SessionUtil.getSession(this);
        if (mUser == null) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_relationship");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KTopic currentTopic = adapter.getCurrentSermon();
        if (currentTopic == null) {
            return;
        }
        if (currentTopic.getUid().equals(mUser.getUid())) {
            //self
            return;
        }
        Subscription subscription = NetClient.getApi()
                .queryRelationShip(url, currentTopic.getUid(), mUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryRelationShip>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonPlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryRelationShip relationShip) {
                        if (relationShip == null || !relationShip.isSuccess(getActivity())) {
                            return;
                        }
                        mRelationShip = relationShip;
                        updateRelationShip();
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * The follow button shows only when a sermon and a session exist, the sermon has an author uid
     * different from the user's (ignoring case), and a loaded relationship says not following.
     * Without a loaded relationship it stays hidden.
     */
    private void updateRelationShip() {
        KTopic currentTopic = adapter.getCurrentSermon();
        KUser mUser = SessionUtil.getSession(this);
        if (currentTopic == null ||
                mUser == null) {
            adapter.setShowFollow(false);
            return;
        }
        if (TextUtils.isEmpty(currentTopic.getUid()) ||
                mUser.getUid().equalsIgnoreCase(currentTopic.getUid())) {
            adapter.setShowFollow(false);
            return;
        }
        if (mRelationShip == null || mRelationShip.getResult().getSource().isFollowing()) {
            adapter.setShowFollow(false);
        } else {
            adapter.setShowFollow(true);
        }
    }

    /**
     * Deletes one of the user's own comments through "sermontopic_del", after checking the
     * network, login, URL and that the session uid equals the comment uid. On success the comment
     * is removed from data. The notify position is shifted by one because this class treats
     * adapter position 1 as the first comment, as the scrollToPositionWithOffset(1, 0) calls show.
     */
    private void deleteSongComment(KSongComment mComment) {
        if (mComment == null ||
                !SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("sermontopic_del");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser mUser = SessionUtil.getSession(this);
        if (mUser == null) {
            return;
        }
        if (!mUser.getUid().equals(mComment.getUid())) {
            return;
        }

        Subscription subscription = NetClient.getApi()
                .deleteComment(url, mUser.getSig(), "" + mComment.getTid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResp mSermonTopicReplyOrForward) {
                        if (mSermonTopicReplyOrForward == null ||
                                !mSermonTopicReplyOrForward.isSuccess(getActivity()) ||
                                data == null || data.size() <= 0) {
                            return;
                        }
                        int currentPosition = data.indexOf(mComment);
                        if (currentPosition < 0 || currentPosition >= data.size()) {
                            return;
                        }
                        data.remove(currentPosition);
                        adapter.notifyItemRemoved(currentPosition + 1);
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Requests one page of the current sermon's comments. For a refresh the cursor is commenttid
     * parsed to a long, or 0 when it is empty. For load more it is the last shown comment's tid
     * minus one: a last tid of 5230 sends 5229. Without a current sermon both spinners stop and
     * nothing is sent.
     */
    private void initDataCommentList(boolean isLoadMore) {
        String url = UrlManager.get().getUrlByKey("postor_topic_comments");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        long lastCommendId = 0L;
        if (!isLoadMore) {
            if (!TextUtils.isEmpty(commenttid)) {
                lastCommendId = ParseUtils.parseLong(commenttid);
            }
        } else {
            KComment mComment = data.get(data.size() - 1);
            if (mComment != null) {
                lastCommendId = mComment.getTid() - 1;
            }
        }
        KTopic currentTopic = getCurrentSermon();
        if (currentTopic == null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            return;
        }
        Subscription subscription = NetClient.getApi()
                .queryTopicComments(url, "" + currentTopic.getTid(), lastCommendId, 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopicComments>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonPlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Whatever the error, the spinner matching the request kind is stopped, so
                        // the list never stays stuck refreshing.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isLoadMore) {
                                    refreshLayout.finishLoadMore();
                                } else {
                                    refreshLayout.finishRefresh();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryTopicComments mCommentListResult) {
                        if (mCommentListResult != null && mCommentListResult.isSuccess(getActivity())) {
                            if (mCommentListResult.getResult() != null) {
                                // A refresh replaces the list, sets the sermon author as root uid
                                // and updates the count from the server total. A load more appends
                                // the returned comments.
                                if (!isLoadMore) {
                                    adapter.setmRootUid(currentTopic.getUid());
                                    adapter.refreshUI(mCommentListResult.getResult().getComments());
                                    refreshLayout.finishRefresh();
                                    // Toggles the top load-more row. The first refresh with a
                                    // commenttid shows it, and the next refresh hides it again.
                                    // With commenttid "88" the row appears on the first load and
                                    // disappears on the next pull-to-refresh.
                                    if (adapter.isShowTopLoadMore()) {
                                        adapter.setShowTopLoadMore(false);
                                    } else {
                                        if (!TextUtils.isEmpty(commenttid)) {
                                            adapter.setShowTopLoadMore(true);
                                        }
                                    }
                                    updateMsgCount(mCommentListResult.getResult().getTotal());
                                } else {
                                    adapter.addItem(mCommentListResult.getResult().getComments());
                                    refreshLayout.finishLoadMore();
                                }
                                return;
                            }
                        }
                        // Reached on a failed or empty result; it stops the spinner that belongs
                        // to this request.
                        if (isLoadMore) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * 评论到服务器
     * 评论和回复都用这个方法
     *
     * @param totidForServer
     * @param toUid
     * @param toNickname
     * @param content
     */

    private void sendCommentToServer(String totidForServer, String toUid, String toNickname, String content) {
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }
        KUser mUser = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi()
                .sermonTopicReplyOrForward(url, "" + totidForServer, toUid, content, mUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SermonTopicReplyOrForward>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonPlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.SermonTopicReplyOrForward mSermonTopicReplyOrForward) {
                        if (!BaseResp.isSuccess(SermonPlayerActivity.this, mSermonTopicReplyOrForward)) {
                            return;
                        }
                        if (adapter == null || adapter.getCurrentSermon() == null) {
                            return;
                        }
                        // Decides whether the new comment goes into the list. A reply to comment
                        // 77 by "u1" passes the first test. A top-level comment on sermon 12
                        // passes only while "12" still equals the current sermon's tid, so a
                        // response that arrives after a sermon switch is not shown under the wrong
                        // sermon.
                        if ((!TextUtils.isEmpty(totidForServer) && !TextUtils.isEmpty(toUid)) ||
                                (!TextUtils.isEmpty(totidForServer) && !TextUtils.isEmpty(adapter.getCurrentSermon().getTid() + "") && totidForServer.equals(adapter.getCurrentSermon().getTid() + "") )) {
                            if (mSermonTopicReplyOrForward == null ||
                                    mSermonTopicReplyOrForward.getResult() == null) {
                                return;
                            }
                            Toaster.showShort(SermonPlayerActivity.this, "评论成功");
                            // The server result is completed locally: the time in seconds, the
                            // replied-to nickname, and the user's auth and icon. It is then
                            // inserted at the top and the list scrolls to position 1, the first
                            // comment.
                            mSermonTopicReplyOrForward.getResult().setAddtime(System.currentTimeMillis() / 1000);
                            mSermonTopicReplyOrForward.getResult().setTonickname(toNickname);
                            mSermonTopicReplyOrForward.getResult().setAuth(mUser.getAuth());
                            mSermonTopicReplyOrForward.getResult().setIcon(mUser.getIcon());
                            data.add(0, mSermonTopicReplyOrForward.getResult());
                            adapter.notifyDataSetChanged();

                            if (data.size() > 0) {
                                ((LinearLayoutManager) mainRv.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Deletes a comment by tid through "postor_del". Only when isCommend is true does a success
     * remove it from the adapter by tid string and show a toast.
     */
    private void deleteTopicFromServer(long tid, boolean isCommend) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("postor_del");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser mUser = SessionUtil.getSession(this);
        Subscription subscription = NetClient.getApi()
                .deleteTopic(url, "" + tid, mUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(SermonPlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp mRespWithSig) {
                        if (mRespWithSig != null && mRespWithSig.isSuccess(SermonPlayerActivity.this)) {
                            if (isCommend) {
                                ToastUtil.toast(SermonPlayerActivity.this, "删除成功");
                                adapter.removeItem(tid + "");
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * @param hintMsg  提示信息
     * @param reply    回复话题
     * @param mComment 回复评论
     */
    private void sendMessageDialog(String hintMsg, KTopic reply, KComment mComment) {
        messageInputDialog = null;
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, hintMsg);
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {
            @Override
            public void onSendMessage(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.toast(SermonPlayerActivity.this, "评论内容不能为空");
                    return;
                }
                if (reply != null) {
                    sendCommentToServer(reply.getTid() + "", "", "", msg);
                } else if (mComment != null) {
                    sendCommentToServer(mComment.getTid() + "", mComment.getUid(), mComment.getNickname(), msg);
                }
            }
        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * Runs after the album loads. It finishes the activity when the album set is missing or no
     * sermon matches songTid. Otherwise it marks the current sermon, rebuilds the header and calls
     * play() 500 ms later on a Handler bound to the main thread, where this callback runs.
     */
    private void updateUI() {
        if (adapter.getSermonSet() == null) {
            ToastUtil.toast(this, "专辑信息错误");
            finish();
            return;
        }
        KTopic currentTopic = getCurrentSermon();
        if (currentTopic == null) {
            ToastUtil.toast(this, "讲经已被删除");
            finish();
            return;
        }
        adapter.setCurrentSermon(currentTopic);
        adapter.notifyHeaderLayout(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                play(currentTopic);
            }
        }, 500);
    }

    /**
     * Reached from the player's completion listener. An open speed sheet is dismissed, and
     * playback moves to the next sermon with the header rebuilt.
     */
    private void playNextSermon() {
        KTopic nextTopic = getNextSermon();
        if (nextTopic != null) {
            if (speedBottomSheetDialog != null && speedBottomSheetDialog.isShowing()) {
                speedBottomSheetDialog.dismiss();
            }
            play(nextTopic);
            adapter.notifyHeaderLayout(true);
        }
    }

    /**
     * Picks the sermon after the current one and wraps to the first. With topics [A, B, C]: B
     * gives C, C gives A, and a current sermon not in the list (index -1) gives A. A one-sermon
     * album returns that same sermon.
     */
    private KTopic getNextSermon() {
        if (adapter.getSermonSet() == null ||
                adapter.getSermonSet().getTopics() == null ||
                adapter.getSermonSet().getTopics().size() == 0) {
            return null;
        }
        if (adapter.getCurrentSermon() == null) {
            return null;
        }
        KTopic currentTopic = adapter.getCurrentSermon();
        int index = adapter.getSermonSet().getTopics().indexOf(currentTopic);
        if (index < 0 || index >= adapter.getSermonSet().getTopics().size() - 1) {
            return adapter.getSermonSet().getTopics().get(0);
        }
        return adapter.getSermonSet().getTopics().get(index + 1);
    }

    /**
     * The adapter's current sermon wins once set. Before that, an empty songTid picks the first
     * topic, and otherwise the topic whose tid as a string equals songTid (songTid "305" matches
     * tid 305). With no match it returns null, and updateUI then finishes the activity.
     */
    public KTopic getCurrentSermon() {
        if (adapter.getSermonSet() == null ||
                adapter.getSermonSet().getTopics() == null ||
                adapter.getSermonSet().getTopics().size() == 0) {
            return null;
        }
        KTopic currentTopic = null;
        if (adapter.getCurrentSermon() != null) {
            return adapter.getCurrentSermon();
        }

        if (TextUtils.isEmpty(songTid)) {
            currentTopic = adapter.getSermonSet().getTopics().get(0);
        } else {
            for (KTopic kTopic :
                    adapter.getSermonSet().getTopics()) {
                if (kTopic != null &&
                        (kTopic.getTid() + "").equals(songTid)) {
                    currentTopic = kTopic;
                    break;
                }
            }
        }
        return currentTopic;
    }


    /**
     * Loads the album for albumMid. A failed response or a null result calls quit(). An error with
     * a throwable only shows a toast and logs it, while a null throwable also quits.
     */
    private void querySermonSetDetial() {
        String url = UrlManager.get().getUrlByKey("postor_album_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        Subscription subscription = NetClient.getApi()
                .getSermonSetDetial(url, albumMid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SermonSetDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    quit();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(RespBody.SermonSetDetial mSermonSet) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (!BaseResp.isSuccess(getActivity(), mSermonSet)) {
                            quit();
                            return;
                        }
                        if (mSermonSet.getResult() == null) {
                            quit();
                            return;
                        }

                        adapter.setSermonSet(mSermonSet.getResult());
                        updateUI();
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Where every ad path ends. It hides the overlay, marks the sermon current and reloads its
     * comments before the checks. When the network is unreachable it returns without a toast, and
     * a sermon without a play URL finishes the activity.
     */
    private void playSermon(KTopic currentTopic) {
        if (player == null) {
            return;
        }
        adLayout.setVisibility(View.GONE);
        adapter.setCurrentSermon(currentTopic);
        updateCommentUI();
        if (currentTopic == null) {
            ToastUtil.toast(this, "讲经加载失败");
            return;
        }
        String path = currentTopic.getPlayurl();
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            ToastUtil.toast(this, "讲经加载失败");
            finish();
            return;
        }
        handlePlay(path, currentTopic);
    }

    /**
     * Entry point for switching sermons. If the current position is over 5000, the previous
     * sermon's play time is logged divided by 1000: a position of 73500 logs 73 under prePlayTid.
     * The old stream stops, the new sermon is marked current, and fetchAd decides whether an ad
     * plays first.
     */
    private void play(KTopic currentTopic) {
        if (player == null) {
            return;
        }
        int playoutTime = player.getCurrentPosition();
        if (playoutTime > 5000 && !TextUtils.isEmpty(prePlayTid)) {
            try {
                LogUtil.sendPlayLogToServer("sermon_play", prePlayTid, playoutTime / 1000, "");
            } catch (Exception e) {
            }
        }
        if (player.isPlaying()) {
            player.stop();
        }
        adapter.setCurrentSermon(currentTopic);
        fetchAd(currentTopic);
    }

    /**
     * Sets up the player for one sermon. Media "v" plays as video and hides the cover image;
     * anything else plays as audio with the cover loaded into the player image. prePlayTid is
     * recorded for play()'s log, looping is off, and completion advances to the next sermon only
     * when the network is reachable. The full-screen listener switches only from portrait.
     */
    public void handlePlay(String path, KTopic currentTopic) {
        if (player == null) {
            return;
        }
        player.setPlayerStateListener(this);
        player.setUrl(path);
        player.setMediaType(!TextUtils.isEmpty(currentTopic.getMedia()) && currentTopic.getMedia().equals("v") ? MediaType.Video : MediaType.Audio);
        prePlayTid = "" + currentTopic.getTid();
        player.setLooping(false);
        player.setOnCompleteListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (!SystemUtil.isNetworkReachable(SermonPlayerActivity.this)) {
                    ToastUtil.toast(getActivity(), "网络访问错误");
                } else {
                    playNextSermon();
                }
            }
        });
        player.setOnFullScreenListener(new LttPlayer.OnFullScreenListener() {
            @Override
            public void onFull() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    switchFullScreen(true);
                }
            }
        });
        if ("v".equals(currentTopic.getMedia())) {
            player.getPlayer_image_play().setVisibility(View.GONE);
            UmengManager.get().onEvent("SERMON_PLAY_VIDEO");
        } else {
            if (currentTopic != null && !TextUtils.isEmpty(currentTopic.getSermonCoverImageUrl())) {
                Glide.with(ContextHolder.get().getContext())
                        .load(currentTopic.getSermonCoverImageUrl())
                        .into(player.getPlayer_image_play());
            }
            player.getPlayer_image_play().setVisibility(View.VISIBLE);
            UmengManager.get().onEvent("SERMON_PLAY_AUDIO");
        }
        UmengManager.get().onEvent("SERMON_PLAY_ALL");
        // The immediate path sets the buffer, plays, applies the one-time seek, stores 1.0 as the
        // saved speed, pauses the shared AudioPlayer and closes the floating player. The deferred
        // path only calls play() once the service connects, so the buffer size, seek and those
        // side effects are not applied there.
        if (isPlayerServiceConnected) {
            if (currentTopic != null && currentTopic.getSize() > 0 && !TextUtils.isEmpty(currentTopic.getDuration())) {
                long duration = ParseUtils.parseLong(currentTopic.getDuration());
                if (duration > 0) {
                    // Buffer size is size * 120 / duration, with a floor of 20971520 (20 × 1024 ×
                    // 1024). For size 300000000 and duration "1800" it gives 20000000, raised to
                    // 20971520; size 600000000 gives 40000000, which is kept. A zero or missing
                    // duration or size uses the floor.
                    long bitBuffSize = currentTopic.getSize() * 120 / duration;
                    bitBuffSize = Math.max(bitBuffSize, 20971520L);
                    player.setBufferSize(bitBuffSize);
                } else {
                    player.setBufferSize(20971520L);
                }
            } else {
                player.setBufferSize(20971520L);
            }
            player.play();
            if (seekTime > 0) {
                player.seekTo((int) seekTime, true);
                seekTime = 0;
            }
            SPUtils.put(this, "SETTING_VIDEO_SPEED", 1.0f);
            AudioPlayer.getInstance().pause();
            sendBroadcast(new Intent("float_player_close"));
        } else {
            player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
                @Override
                public void serviceConnected() {
                    player.play();
                    isPlayerServiceConnected = true;
                }
            });
            ToastUtil.toast(this, "正在加载，请稍后...");
        }
    }

    /**
     * Counts above 999 show "999+": 1234 shows "999+" and 42 shows "42". Zero or a negative count
     * hides the badge.
     */
    private void updateMsgCount(int count) {
        if (count > 0) {
            msgCountTv.setVisibility(View.VISIBLE);
            msgCountTv.setText(count > 999 ? "999+" : count + "");
        } else {
            msgCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBottomControl(boolean isShow) {
        topRL.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /**
     * speed_iv opens the speed sheet and applies the chosen rate to the player. ad_time_tv opens
     * the VIP dialog, and either answer cuts the ad short and plays the current sermon.
     * reply_parent_ll starts a top-level comment and sermon_msg_btn scrolls to the first comment.
     * sermon_share_btn needs a loaded album.
     */
    @Override
    @OnClick({R.id.back_iv, R.id.reply_parent_ll, R.id.ad_time_tv
            , R.id.sermon_msg_btn, R.id.sermon_share_btn, R.id.speed_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.speed_iv:
                speedBottomSheetDialog = com.velvivex.ksing.utils.DialogUtil
                        .showSpeedBottomDialog(SermonPlayerActivity.this, new com.velvivex.ksing.utils.DialogUtil.OnSpeedChangeListener() {
                            @Override
                            public void onChange(float speed) {
                                if (player != null) {
                                    player.setSpeed(speed);
                                }
                            }
                        });
                break;
            case R.id.back_iv:
                quit();
                break;
            case R.id.ad_time_tv:
                DialogUtil.showVipDialog(this, new DialogUtil.OnVipBuyListener() {
                    @Override
                    public void onSubmit(boolean needBuy) {
                        if (needBuy) {
                            UserVipActivity.open(SermonPlayerActivity.this);
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        adLayout.setVisibility(View.GONE);
                        // Reached whether or not the user chose to buy; UserVipActivity opens only
                        // when needBuy is true.
                        playSermon(getCurrentSermon());
                    }
                });
                break;
            case R.id.reply_parent_ll: {
                if (adapter == null ||
                        adapter.getCurrentSermon() == null ||
                        adapter.getCurrentSermon().getkTopicContent() == null) {
                    return;
                }
                sendMessageDialog("评论：" + adapter.getCurrentSermon().getkTopicContent().getName(), adapter.getCurrentSermon(), null);
                break;
            }
            case R.id.sermon_msg_btn:
                if (data.size() > 0) {
                    ((LinearLayoutManager) mainRv.getLayoutManager()).scrollToPositionWithOffset(1, 0);
                }
                break;
            case R.id.sermon_share_btn:
                if (adapter.getSermonSet() == null) {
                    return;
                }
                DialogUtils.showShareDialog(this, adapter.getSermonSet(), adapter.getCurrentSermon());
                break;
            default:
                break;
        }
    }

    /**
     * Back is always handled by quit(), so in landscape it leaves full screen instead of closing
     * the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In landscape it only returns to portrait. Otherwise it saves a history row for the current
     * sermon with its name, tid, position and media type, then trims the table. Rows are sorted
     * newest first by CreateAt, the first 100 are skipped and the rest deleted: with 103 rows the
     * 3 oldest go. A failure while saving is logged and does not stop the exit.
     */
    private void quit() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchFullScreen(false);
            return;
        }
        if (adapter != null && adapter.getSermonSet() != null && adapter.getCurrentSermon() != null) {
            try {
                int position = player.getCurrentPosition();
                DBManager.get().getSermonHistorySheetDao().insertOrReplace(adapter.getSermonSet()
                        .toSermonHistorySheet(adapter.getCurrentSermon().getkTopicContent().getName()
                                , adapter.getCurrentSermon().getTid() + "", position
                                , adapter.getCurrentSermon().getMedia()));
                List<SermonHistorySheet> deleteHistory = DBManager.get().getSermonHistorySheetDao().queryBuilder()
                        .orderDesc(SermonHistorySheetDao.Properties.CreateAt)
                        .offset(100)
                        .limit(Integer.MAX_VALUE)
                        .build()
                        .list();
                if (deleteHistory != null && deleteHistory.size() > 0) {
                    DBManager.get().getSermonHistorySheetDao().deleteInTx(deleteHistory);
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }
        //close player ui
        sendBroadcast(new Intent("float_player_close"));
        sendBroadcast(new Intent("ijk_videoview_close"));
        KShareApplication.getInstance().getPlaylist().removeAll();
        // Same teardown order as onNewIntent and onDestroy. The field is set to null afterwards,
        // so onDestroy skips the player when quit has already run.
        if (player != null) {
            player.setOnCompleteListener(null);
            player.stop();
            player.setOnServiceConnectedListener(null);
            player.setPlayerStateListener(null);
            player.onDestroy();
            player = null;
        }
        unregisterReceiver();
        finish();
    }


    /**
     * Left empty because sermon completion is handled by the OnCompletionListener installed in
     * handlePlay.
     */
    @Override
    public void onCompletion() {

    }

    @Override
    public void onProgress(long duration) {

    }

    @Override
    public void onAudioStart() {
        super.onAudioStart();
        // After the base handling, broadcasts ijk_videoview_pause.
        Intent intent = new Intent("ijk_videoview_pause");
        sendBroadcast(intent);
    }

    /**
     * Calls finish() only, skipping quit()'s history save; the player is then released in
     * onDestroy.
     */
    private class FinishUiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // The countdown is cancelled so onFinish cannot call playSermon after destruction. The
        // receiver and player are released here too, in case quit() did not run.
        donateHandler.removeCallbacks(donateDialogShowRunable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        unregisterReceiver();
        if (player != null) {
            player.setOnCompleteListener(null);
            player.stop();
            player.setOnServiceConnectedListener(null);
            player.setPlayerStateListener(null);
            player.onDestroy();
            player = null;
        }
        super.onDestroy();
    }


    /**
     * Action shared by open(), which broadcasts it, and FinishUiReceiver, which finishes this
     * screen when it arrives.
     */
    public static final String FINISH_SERMON_PLAY_UI = "com.banshenggua.sermon.finish";

    /**
     * Broadcasts FINISH_SERMON_PLAY_UI before starting, so an instance that is already showing
     * finishes and the new intent starts from a clean state. commendId is stored as the starting
     * sermon tid.
     */
    public static void open(Activity mActivity, String albumMid, String commendId) {
        mActivity.sendBroadcast(new Intent(FINISH_SERMON_PLAY_UI));
        Intent intent = new Intent(mActivity, SermonPlayerActivity.class);
        intent.putExtra(PARAM_ALBUM_MID, albumMid);
        intent.putExtra(PARAM_SONG_MID, commendId);
        mActivity.startActivity(intent);
    }

    /**
     * Same as the other overload, plus a seek offset that handlePlay applies once after the first
     * sermon starts.
     */
    public static void open(Activity mActivity, String albumMid, String commendId, long seekTime) {
        mActivity.sendBroadcast(new Intent(FINISH_SERMON_PLAY_UI));
        Intent intent = new Intent(mActivity, SermonPlayerActivity.class);
        intent.putExtra(PARAM_ALBUM_MID, albumMid);
        intent.putExtra(PARAM_SONG_MID, commendId);
        intent.putExtra(PARAM_SEEK_TIME, seekTime);
        mActivity.startActivity(intent);
    }
}
