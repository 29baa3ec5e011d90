/*
 * Shows one topic (a song or video post) fetched by id: its media plays in a square header, its
 * comments fill a list below with pull-to-refresh and load-more, and a menu offers follow,
 * comment, reply, report, cover change, privacy and delete actions, each backed by a server call.
 * onCreate reads the topic id and the optional target comment id, then queryTopicFromUser fetches
 * the topic. The first successful response runs initUI, which builds the views, creates the
 * LttPlayer and registers the receivers; later refreshes rerun only initData. Every request runs
 * on a new thread, delivers on the main thread and adds its Subscription to mSubscriptions. Player
 * progress callbacks move the shared LyricController.
 */
package com.velvivex.foge.vendor.player;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.gun0912.tedpermission.TedPermissionResult;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tedpark.tedpermission.rx1.TedRxPermission;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KComment;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.BaseSwipeBackActivity;
import com.velvivex.foge.ui.MainActivity;
import com.velvivex.foge.ui.dialog.MessageInputDialog;
import com.velvivex.foge.ui.fragment.BaseFragment;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.foge.vendor.media.IjkVideoView;
import com.velvivex.foge.vendor.media.LttPlayer;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.bean.KMenu;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.player.Playlist;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.DialogManager;
import com.velvivex.ksing.utils.DialogUtil;
import com.velvivex.ksing.utils.KShareUtil;
import com.velvivex.ksing.utils.StringUtil;
import com.velvivex.ksing.utils.Toaster;
import com.velvivex.ksing.view.OneLineLyricView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as its own head-back click listener and as the LttPlayer state listener, which supplies
 * showBottomControl, onCompletion and onProgress.
 */
public class PlayerActivity extends BaseSwipeBackActivity implements View.OnClickListener, LttPlayer.PlayerStateListener {
    /**
     * Broadcast action sent by every launch helper before a new instance starts, and again after a
     * delete; FinishUiReceiver finishes any registered instance whose isRunningBg flag is set.
     */
    public static final String FINISH_PLAY_UI = "com.banshenggua.finish"; // 结束播放界面
    /**
     * Request code used when the screen is started for a result from an Activity or a
     * BaseFragment, so the caller can read RESULT_CODE_DELETE or RESULT_CODE_REFRESH with the
     * topic under PARAM_TOPIC.
     */
    public static final int REQUEST_CODE_NORMAL = 20;
    /**
     * Returned after the topic itself was deleted on the server, just before finish.
     */
    public static final int RESULT_CODE_DELETE = 50;
    /**
     * Returned by goBack on every normal exit, including a failed fetch, carrying whatever weibo
     * holds at that moment.
     */
    public static final int RESULT_CODE_REFRESH = 51;
    /**
     * Static, so all instances share it; this class only ever sets it to true, on each header
     * click and after the player is attached.
     */
    public static boolean isPlay = true;
    public static final String PARAM_TOPIC = "PARAM_TOPIC";
    /**
     * Boolean extra; when true and the viewer turns out not to follow the owner,
     * queryRelationShipFromServer sends a single follow request.
     */
    public static final String PARAM_AUTO_FOCUS = "PARAM_AUTO_FOCUS";
    /**
     * Comment id extra; a non-empty value switches the screen into comment mode and becomes the
     * starting cursor of the first comment page.
     */
    private static final String PARAM_COMMEND_ID = "PARAM_COMMEND_ID";
    private static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    private static final String TAG = PlayerActivity.class.getName();
    ImageView videoBgIv;
    private TextView topLoadTv;
    private View headLayout; // head
    private TextView headTitle; // headTitle
    private TextView headTitle2; // headTitle
    private LttPlayer player;
    private Timer timer;
    private RelativeLayout rl_small_video;
    public KTopic weibo;
    /**
     * Cleared by the topLoadTv click, so later first-page loads start from the top rather than
     * from the target comment.
     */
    private String commenttid;
    private FinishUiReceiver mFinishUiReceiver;
    /**
     * Gates the switch between the big and small video window in the list scroll listener; nothing
     * in this class changes it from true.
     */
    private boolean isEnableScrollChangeVideo = true;
    private MessageInputDialog messageInputDialog;
    private String topicId;
    /**
     * True when opened for a comment; the player then starts hidden behind the start button and is
     * not auto-played unless the topic is already in the playlist.
     */
    private boolean isCommentMe = false;
    private RelativeLayout topicInfoLayout;
    private RelativeLayout mMidPlayContent;
    private ViewPager topVideoBgPager;
    private View topVideoLayout;
    private LinearLayout app_video_start_play;
    /**
     * Set in onResume; FinishUiReceiver ignores FINISH_PLAY_UI until this instance has been
     * resumed at least once.
     */
    protected boolean isRunningBg = false;
    /**
     * File returned by CameraUtil.gotoSysCamera, handed back to CameraUtil.onActivityResult when
     * the camera result arrives.
     */
    private File cameraFile;
    /**
     * Image chosen for a new cover; uploaded when request code 4 returns RESULT_OK and the file is
     * not empty.
     */
    private File scrolFile;
    private RelativeLayout miniVideoAndTitleLayout;
    private RelativeLayout miniVideoParentRL;
    private TextView followTv;
    private Button mReply, mForward;
    /**
     * Last successful relationship response; the follow button does nothing until it is set, and
     * sendFollowToServer reads its isFollowing flag to choose follow or unfollow.
     */
    private RespBody.QueryRelationShip mRelationShip;
    /**
     * Cleared before the follow request is sent, so the relationship refresh that follows a
     * successful follow cannot trigger a second request.
     */
    private boolean isAutoFocus = false;
    /**
     * Used right after super.onCreate, so this binding must already be in place by then.
     */
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Shared click handler for forward, reply, the more menu and the follow button; the reply and
     * follow paths ask for login first and stop when it fails.
     */
    private View.OnClickListener mHeadClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isPlay = true;
            switch (v.getId()) {

                case R.id.playmusic_weibo_forward:
                    DialogUtils.showShareDialog(PlayerActivity.this, weibo);
                    break;
                case R.id.playmusic_weibo_reply: {
                    if (!LoginUtil.isLogin(PlayerActivity.this, true)) {
                        return;
                    }
                    sendMessageDialog(weibo, null);
                    break;
                }
                case R.id.head_more_btn:
                    showContextDialog();
                    break;
                default: {
                    if (!LoginUtil.isLogin(PlayerActivity.this, true)) {
                        return;
                    }
                    // Follow is only sent once a relationship response exists; without it the tap
                    // is ignored.
                    if (v.getId() == R.id.follow_btn) {
                        if (mRelationShip != null) {
                            sendFollowToServer(weibo.getUid());
                        }
                    }
                }
            }

        }
    };
    /**
     * Reply buttons inside comment rows carry their adapter position as an Integer tag; the dialog
     * opened here comments on the topic itself, with the reply prefix as hint.
     */
    private View.OnClickListener replyOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.comment_reply: {
                    int pos = (Integer) v.getTag();
                    // Guards against a stale tag after the list shrank; a position at or beyond
                    // getCount is ignored.
                    if (pos < commentListAdapter.getCount()) {
                        final KComment wb = (KComment) commentListAdapter.getItem(pos);
                        sendMessageDialog(weibo, "回复 " + wb.getNickname() + ":");

                    }
                    break;
                }
            }

        }
    };
    private PlayerCommentAdapter commentListAdapter;
    private PlayerFragmentAdapter mAdapter;
    private ListView mListView;
    private PowerManager.WakeLock mWakeLock;
    private long period = 1000;
    public RoomBroadcastReceiver mBroadcastReceiver;
    private long mTotalListen = 0;
    /**
     * Created during construction on the main thread, so it posts to the main looper; used for the
     * dismiss task and the delayed cancel callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Handed to the lyric pager adapter so a tap on a lyric line seeks the player to that line's
     * start time; released in onDestroy and goBack.
     */
    private OneLineLyricView.SeekToCallback mSeekToCallback = new OneLineLyricView.SeekToCallback() {

        @Override
        public void seekTo(int startLrcTime) {
            if (player != null) {
                player.seekTo(startLrcTime, true);
            }
        }

    };
    /**
     * removeCallbacks nulls this field after removing it, so dismissView removes the pending task
     * at most once.
     */
    private Runnable dismissViewTask = new Runnable() {

        @Override
        public void run() {
            dismissView();
        }

    };
    private DialogManager.DialogInfo dialogInfo;

    /**
     * Opens only when the topic's getFanchangWeibo is present and not deleted, otherwise shows a
     * toast; an empty comment id means no target comment.
     */
    public static void launch(Context context, KTopic topic) {
        KTopic fanchangWeibo = topic.getFanchangWeibo();
        if (fanchangWeibo != null && !fanchangWeibo.isDeleted()) {
            entryPlayer(context, topic, "");
        } else {
            Toaster.showShortToast(R.string.default_fanchang_delete);
        }
    }

    /**
     * Same check as the two-argument launch, but passes a comment id so the first comment page
     * starts there.
     */
    public static void launch(Context context, KTopic topic, String commendId) {
        KTopic fanchangWeibo = topic.getFanchangWeibo();
        if (fanchangWeibo != null && !fanchangWeibo.isDeleted()) {
            entryPlayer(context, topic, commendId);
        } else {
            Toaster.showShortToast(R.string.default_fanchang_delete);
        }
    }

    /**
     * Broadcasts FINISH_PLAY_UI first so resumed older player screens close, then starts this one;
     * the topic id travels as a string built by concatenation.
     */
    private static void entryPlayer(Context context, KTopic topic, String commendId) {
        context.sendBroadcast(new Intent(FINISH_PLAY_UI));
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, topic.getTid() + "");
        intent.putExtra(PARAM_COMMEND_ID, commendId);
        // From an Activity the screen is started for a result with REQUEST_CODE_NORMAL; from any
        // other context it is started plainly and no result comes back.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            act.startActivityForResult(intent, REQUEST_CODE_NORMAL);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Fragment variant: the same deleted-topic check, but the result is delivered to the fragment
     * rather than its host activity.
     */
    public static void open(BaseFragment activity, Context context, KTopic topic, String commendId) {
        KTopic fanchangWeibo = topic.getFanchangWeibo();
        if (fanchangWeibo == null || fanchangWeibo.isDeleted()) {
            Toaster.showShortToast(R.string.default_fanchang_delete);
            return;
        }

        context.sendBroadcast(new Intent(FINISH_PLAY_UI));
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, topic.getTid() + "");
        intent.putExtra(PARAM_COMMEND_ID, commendId);
        activity.startActivityForResult(intent, REQUEST_CODE_NORMAL);
    }

    /**
     * Opens by bare id without checking the topic first, carries no comment id and passes the
     * auto-follow flag; never started for a result.
     */
    public static void open(Context context, String topicId, boolean isAutoFocus) {
        context.sendBroadcast(new Intent(FINISH_PLAY_UI));
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(PARAM_TOPIC_ID, topicId + "");
        intent.putExtra(PARAM_AUTO_FOCUS, isAutoFocus);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Panning instead of resizing keeps the layout still while the comment input dialog raises
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        commenttid = getIntentBundleString(savedInstanceState, PARAM_COMMEND_ID);
        // Comment mode depends only on whether a comment id arrived; an empty string counts as
        // absent.
        if (TextUtils.isEmpty(commenttid)) {
            isCommentMe = false;
        } else {
            isCommentMe = true;
        }

        topicId = getIntentBundleString(savedInstanceState, PARAM_TOPIC_ID);
        isAutoFocus = getIntentBundleBoolean(savedInstanceState, PARAM_AUTO_FOCUS, false);
        // 如果是从通知栏进入，则干掉其它Activity
        Boolean launchByNotifaction = getIntentBundleBoolean(savedInstanceState, "launchByNotifaction", false);
        // This instance registers its own FinishUiReceiver only later in initUI, so the broadcast
        // closes other player screens but not this one.
        if (launchByNotifaction) {
            sendBroadcast(new Intent(FINISH_PLAY_UI));
        }

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {


            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh refetches with isRefresh true so only initData runs; initUI
                // would create a second player and register the receivers again.
                queryTopicFromUser(topicId, true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more continues from just below the oldest comment currently shown.
                initDataCommentList(true);
            }
        });


        // First fetch; isRefresh false makes the success path build the whole UI.
        queryTopicFromUser(topicId, false);
    }


    /**
     * Order matters: initWeiBo swaps in a clone or the forwarded topic before the adapter sees it,
     * initView creates the views beginPlayer and initData use, and the receivers are registered
     * last. Runs once per instance, since only the first fetch passes isRefresh false.
     */
    private void initUI() {
        initWeiBo(weibo);
        // 歌词适配器
        mAdapter = new PlayerFragmentAdapter(getSupportFragmentManager(), weibo);
        mAdapter.setSeekToCallback(mSeekToCallback);
        //1,初始化控件
        initView();
        //2,设置adapter
        topVideoBgPager.setAdapter(mAdapter);


        //3,设置播放器及播放器数据
        beginPlayer();
        initData();

        // The photo fragment may not exist yet if the pager has not created it, hence the null
        // check.
        if (mAdapter.mPlayerPhotoFragment != null) {
            mAdapter.mPlayerPhotoFragment.initSongData(weibo);
        }
        // 注册广播接收者，监听网络变化
        registerBroadcastReceiver();
        initFinishPlayerReceiver();
    }

    /**
     * Fetches the topic by id; an empty id, a missing URL, a network error or any unsuccessful
     * response shows a toast and closes the screen through goBack, even during a refresh.
     */
    private void queryTopicFromUser(String topicId, boolean isRefresh) {
        if (TextUtils.isEmpty(topicId)) {
            ToastUtil.toast(getActivity(), "动态获取失败");
            goBack();
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_show_topic");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "动态获取失败");
            goBack();
            return;
        }
        // The loading dialog is hidden on both the error and the success path.
        DialogUtils.showLoadingDialog(this);
        Subscription subscription = NetClient.getApi()
                .queryTopic(url, topicId)

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopic>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The error cleanup is posted to the UI thread before the dialog is hidden
                        // and the screen closes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                                ToastUtil.toast(getActivity(), "动态获取失败");
                                goBack();
                            }
                        });


                    }

                    @Override
                    public void onNext(RespBody.QueryTopic resp) {
                        DialogUtils.hideLoadingDialog();
                        // A null response, a server failure and a null result are all treated
                        // alike.
                        if (resp == null || !resp.isSuccess(PlayerActivity.this) || resp.getResult() == null) {
                            ToastUtil.toast(getActivity(), "动态获取失败");
                            goBack();
                            return;
                        }
                        // The fresh result replaces weibo; on first load initUI then runs
                        // initWeiBo, which clones it and unwraps a forwarded topic.
                        weibo = resp.getResult();
                        if (isRefresh) {
                            initData();
                        } else {
                            // 初始化UI
                            initUI();
                        }
                    }
                });
        mSubscriptions.add(subscription);

    }

    /**
     * Creates and attaches the player once; it returns early without a topic, without a media URL,
     * or when a player already holds a URL, so repeated calls cannot add a second player view.
     */
    private void beginPlayer() {

        if (weibo == null) return;
        if (TextUtils.isEmpty(weibo.getSongBaseUrl())) {
            return;
        }
        if (player != null && !TextUtils.isEmpty(player.getUrl())) {
            return;
        }

        final Playlist mPlaylist = KShareApplication.getInstance().getPlaylist();
        // Checked once up front: a topic already in the app playlist resumes when the service
        // connects, otherwise playback starts fresh.
        final boolean inPlayList = mPlaylist.hasInPlayList(weibo);
        // 从评论进入时先显示播放按钮，隐藏播放器
        app_video_start_play.setVisibility(isCommentMe ? View.VISIBLE : View.GONE);

        player = new LttPlayer(this);
        RelativeLayout.LayoutParams videoparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        player.setLayoutParams(videoparam);
        // The player loops, so a finished track starts again.
        player.setLooping(true);
        String url = weibo.getSongBaseUrl();
        player.setUrl(url);
        player.setPlayerStateListener(this);
        player.setVisibility(isCommentMe ? View.GONE : View.VISIBLE);
        player.setMediaType(weibo.getMediaType());
        if (!TextUtils.isEmpty(weibo.getCoverImageUrl())) {
            player.setImageView(weibo.getCoverImageUrl());
        }
        // Video hides the image play view; audio shows it and initializes it from the topic.
        if (weibo.getMediaType() == MediaType.Video) {
            player.getPlayer_image_play().setVisibility(View.GONE);
        } else {
            player.getPlayer_image_play().initData(weibo);
            player.getPlayer_image_play().setVisibility(View.VISIBLE);
        }

        // Runs when the player's service connects; a finishing activity is ignored. A track
        // already in the playlist continues and is shown even in comment mode, a new track is
        // queued and played unless in comment mode.
        player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
            @Override
            public void serviceConnected() {
                if (isFinishing()) {
                    return;
                }
                if (inPlayList) {
                    app_video_start_play.setVisibility(View.GONE);
                    player.setVisibility(View.VISIBLE);
                    player.continuePlay();
                } else {
                    if (!isCommentMe) {
                        mPlaylist.addPlaylistEntry(weibo);
                        sendBroadcast(new Intent("float_player_close"));
                        player.play();
                    }
                }
            }
        });
        // Start button used in comment mode: hides itself, shows the player, queues the topic and
        // plays, mirroring the non-playlist branch above.
        app_video_start_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isFinishing()) {
                    return;
                }
                app_video_start_play.setVisibility(View.GONE);
                player.setVisibility(View.VISIBLE);
                sendBroadcast(new Intent("float_player_close"));
                mPlaylist.addPlaylistEntry(weibo);
                player.play();
            }
        });
        // 添加到指定的布局上，Back键返回时需要将它remove掉
        mMidPlayContent.addView(player, 1);
        isPlay = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 移除评论输入框的监听器
        if (messageInputDialog != null) {
            messageInputDialog.setOnMessageInputDialogListener(null);
            messageInputDialog.cancelDialog();
            messageInputDialog = null;
        }
        // A SCREEN_BRIGHT wake lock keeps the screen on while this activity is in the foreground.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        }
        // Rechecks follow state on every resume, for example after returning from login; before
        // the first fetch it returns at once because weibo is null.
        updateRelationShip();
        isRunningBg = true;
    }


    /**
     * Inflates three detached layouts: the video area goes into the square mini-video parent, and
     * that block plus the topic info block become the list's two headers. Needs weibo for the
     * owner uid and title.
     */
    protected void initView() {
        topVideoLayout = View.inflate(this, R.layout.layout_player_top_video, null);
        videoBgIv = (ImageView) topVideoLayout.findViewById(R.id.video_bg);
        miniVideoAndTitleLayout = (RelativeLayout) View.inflate(this, R.layout.player_head_title_and_minivideo, null);
        topicInfoLayout = (RelativeLayout) View.inflate(this, R.layout.layout_player_topic_info, null);
        topLoadTv = topicInfoLayout.findViewById(R.id.top_load_tv);
        // Tapping the notice clears the target comment and reloads from the first page; the
        // success handler then hides the notice because it is visible.
        topLoadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topLoadTv.setText("加载中...");
                commenttid = "";
                initDataCommentList(false);
            }
        });
        miniVideoParentRL = (RelativeLayout) miniVideoAndTitleLayout.findViewById(R.id.mini_video_parent_rl);
        topVideoBgPager = topVideoLayout.findViewById(R.id.top_video_bg_pager);
        app_video_start_play = (LinearLayout) topVideoLayout.findViewById(R.id.app_video_start_play);

        rl_small_video = (RelativeLayout) findViewById(R.id.rl_small_video);
        mMidPlayContent = (RelativeLayout) topVideoLayout.findViewById(R.id.playmusic_mid_content);
        // 处理头部
        headLayout = findViewById(R.id.head_layout);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle2 = (TextView) findViewById(R.id.head_title2);
        followTv = (TextView) topicInfoLayout.findViewById(R.id.follow_btn);
        followTv.setOnClickListener(mHeadClick);
        mReply = (Button) findViewById(R.id.playmusic_weibo_reply);
        mForward = (Button) findViewById(R.id.playmusic_weibo_forward);
        findViewById(R.id.head_back).setOnClickListener(this);
        findViewById(R.id.head_more_btn).setOnClickListener(mHeadClick);
        mReply.setOnClickListener(mHeadClick);
        mForward.setOnClickListener(mHeadClick);

        // The video header is as tall as the screen is wide, making it square.
        ViewGroup.LayoutParams params = miniVideoParentRL.getLayoutParams();
        params.height = DisplayUtil.getScreenWidth(this);
        miniVideoParentRL.setLayoutParams(params);
        miniVideoParentRL.addView(topVideoLayout);

        // The floating small-video box is a square one third of the screen width.
        ViewGroup.LayoutParams params1 = rl_small_video.getLayoutParams();
        params1.width = DisplayUtil.getScreenWidth(this) / 3;
        params1.height = params1.width;


        mListView = (ListView) findViewById(R.id.main_lv);
        mListView.setSelector(android.R.color.transparent);
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                findViewById(R.id.player_more_btn_layout).setVisibility(View.VISIBLE);
                KShareUtil.hideSoftInputFromActivity(PlayerActivity.this);
                if (headLayout != null) {
                    changeColorToHead();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // 渐变色
                if (headLayout != null) {
                    float miniVideoY = Math.abs(miniVideoAndTitleLayout.getY());
                    if (miniVideoY > 100) {
                        changeColorToHead();
                    }
                }
                // Only a video that is playing and visible switches windows; audio never leaves
                // its header.
                if (weibo.getMediaType() == MediaType.Video && isEnableScrollChangeVideo && player != null && player.isPlaying() && player.getVisibility() != View.GONE) {

                    //信息栏上推出屏幕时切到小窗口，否则回到大窗口
                    if (topicInfoLayout.getY() < -10) {
                        player.changeVideoViewSmall(rl_small_video);
                    } else {
                        player.changeVideoViewBig(rl_small_video);
                    }
                }
            }
        });
        // The adapter receives the owner uid; showWeiboInfoView sets it again on each refresh.
        commentListAdapter = new PlayerCommentAdapter(this, replyOnClickListener, weibo.getUid());
        mListView.setAdapter(commentListAdapter);
        mListView.setOnItemClickListener(new CommentListViewOnItemClick());
        mListView.setOnItemLongClickListener(new CommentListViewOnItemClick());
        // Header order is mini video then topic info; click positions count both headers, so the
        // comment handler subtracts getHeaderViewsCount.
        mListView.addHeaderView(miniVideoAndTitleLayout);
        mListView.addHeaderView(topicInfoLayout);

        // The head title shows the topic name; the second title gets the nickname in initData but
        // stays hidden here.
        headTitle.setText(weibo.getkTopicContent().getName());
        headTitle2.setVisibility(View.GONE);
        //设置player容器
        ViewGroup.LayoutParams params2 = mMidPlayContent.getLayoutParams();
        params2.height = DisplayUtil.getScreenWidth(this);
        mMidPlayContent.setLayoutParams(params2);


    }

    @Override
    public int getContentView() {
        return R.layout.activity_player;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.head_back: {
                doFinish();
                finish();
            }
        }

    }


    /**
     * Follows or unfollows the owner based on the last relationship response; no request is sent
     * until that response with a source exists.
     */
    private void sendFollowToServer(String friendUid) {
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        if (mRelationShip != null && mRelationShip.getResult() != null && mRelationShip.getResult().getSource() != null) {
            final boolean isFollowing = mRelationShip.getResult().getSource().isFollowing();
            // Following now means the tap unfollows, so the key is user_followdel; otherwise
            // user_follownew.
            String url = UrlManager.get().getUrlByKey(isFollowing ? "user_followdel" : "user_follownew");
            if (TextUtils.isEmpty(url)) {
                ToastUtil.toast(getActivity(), "接口地址错误");
                return;
            }
            KUser user = SessionUtil.getSession(this);
            Subscription subscription = NetClient.getApi().followAndUnFollowUser(url, friendUid, user.getSig())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<BaseResp>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A null activity skips the toast and any further UI work.
                            if (getActivity() == null) {
                                return;
                            }
                            if (e != null) {
                                ToastUtil.toast(getActivity(), "网络访问错误");
                                LogUtil.exception(e);
                            }
                        }

                        @Override
                        public void onNext(BaseResp resp) {
                            if (getActivity() == null) {
                                return;
                            }
                            // On success the toast gets an unfollow prefix when it was an
                            // unfollow, and the relationship is re-queried so the button label
                            // flips.
                            if (resp != null && resp.isSuccess(PlayerActivity.this)) {
                                ToastUtil.toast(getActivity(), (isFollowing ? "取消" : "") + "关注成功");
                                updateRelationShip();
                            }
                        }
                    });
            mSubscriptions.add(subscription);
        }
    }


    /**
     * Fades the head bar in as the list scrolls: alpha is the header offset over the screen height
     * times 512, kept between 20 and 255. With a 1920-pixel screen and a 480-pixel offset,
     * 480/1920*512 = 128, giving hex 80 and colour #80282828.
     */
    private void changeColorToHead() {
        if (miniVideoAndTitleLayout == null) {
            return;
        }
        float miniVideoY = Math.abs(miniVideoAndTitleLayout.getY());

        int alpha = 0;
        if (miniVideoY >= 0) {
            // Reaching full opacity needs an offset of half the screen height, because of the
            // factor 512.
            alpha = (int) ((miniVideoY / DisplayUtil.getScreenHeight(this) * 512f));
        }
        if (alpha > 0xff) {
            alpha = 0xff;
        }
        // The lower bound 20 (hex 14) keeps toHexString at two digits, so the string stays a valid
        // eight-digit ARGB colour for parseColor.
        if (alpha <= 20) {
            alpha = 20;
        }
        String color = "#" + Integer.toHexString(alpha) + "282828";
        headLayout.setVisibility(View.VISIBLE);
        headLayout.setBackgroundColor(Color.parseColor(color));
        // At the exact top the solid colour is replaced by the bg_room_head drawable.
        if (Math.abs(miniVideoAndTitleLayout.getY()) == 0) {
            headLayout.setBackgroundResource(R.drawable.bg_room_head);
        }
    }


    /**
     * Toggles privacy: isOpen true means the topic is public now, so the topic_set_private key is
     * used; success updates is_private so the menu label flips next time. An unreachable network
     * returns silently.
     */
    private void setPrivateOrPublicToServer(String fcid, final boolean isOpen) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        final KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey(isOpen ? "topic_set_private" : "topic_set_public");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().setPrivateOrPublic(url, fcid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp == null || !resp.isSuccess(PlayerActivity.this)) {
                            return;
                        }
                        if (resp != null) {
                            ToastUtil.toast(PlayerActivity.this, isOpen ? "已设置为私密" : "已设置为公开");
                            // is_private becomes 1 after making it private and 0 after making it
                            // public.
                            weibo.setIs_private(isOpen ? 1 : 0);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Deletes a topic by tid; used both for the shown topic (isComment false) and for a single
     * comment, whose tid is passed with isComment true.
     */
    private void deleteTopicFromServer(final long tid, final boolean isComment) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("topic_del");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        Subscription subscription = NetClient.getApi().deleteTopic(url, tid + "", user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp resp) {
                        if (resp != null && resp.isSuccess(PlayerActivity.this)) {
                            // A deleted comment only refetches the topic, which reloads the first
                            // comment page and the counts.
                            if (isComment) {
                                ToastUtil.toast(PlayerActivity.this, "删除成功");
                                queryTopicFromUser(topicId, true);
                            } else {
                                // Deleting the topic closes the floating and video players,
                                // finishes player screens, empties the app playlist, and returns
                                // RESULT_CODE_DELETE with the topic before finishing.
                                sendBroadcast(new Intent("float_player_close"));
                                sendBroadcast(new Intent(FINISH_PLAY_UI));
                                sendBroadcast(new Intent("ijk_videoview_close"));
                                KShareApplication.getInstance().getPlaylist().removeAll();
                                ToastUtil.toast(PlayerActivity.this, "删除成功");
                                Intent intent = new Intent();
                                intent.putExtra(PARAM_TOPIC, weibo);
                                setResult(RESULT_CODE_DELETE, intent);
                                finish();
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Fills the topic info header, refreshes reply count and follow state, loads the first comment
     * page and reloads the cover into the player's image view; needs initView to have run.
     */
    private void initData() {
        // 头部名称
        headTitle2.setText(weibo.getNickname());
        // 基本信息
        TextView playerUserNickname = topicInfoLayout.findViewById(R.id.player_user_nickname);
        playerUserNickname.setText(weibo.getNickname());
        TextView playerWeiboSignature = topicInfoLayout.findViewById(R.id.player_weibo_signature);
        playerWeiboSignature.setText(weibo.getkTopicContent().getReal());
        TextView weibo_time = topicInfoLayout.findViewById(R.id.weibo_time);
        weibo_time.setText(TimeUtil.converTime(weibo.getAddtime()));
        TextView weibo_listen_num = topicInfoLayout.findViewById(R.id.weibo_listen_num);
        weibo_listen_num.setText("收听  " + weibo.getListen_count());
        showWeiboInfoView(); // 显示信息区域
        initDataCommentList(false);
        String coverUrl = weibo.getCoverImageUrl();
        if (player != null && !TextUtils.isEmpty(coverUrl)) {
            // Glide is given the application-level context from ContextHolder rather than this
            // activity.
            Glide.with(ContextHolder.get().getContext()).load(coverUrl).into(player.getPlayer_image_play());
        }

    }


    /**
     * Loads one comment page; the cursor tid is the last shown comment's tid minus one for
     * load-more, otherwise the parsed target comment id, and 0 when neither applies. For example,
     * a last shown comment with tid 5001 gives 5000.
     */
    private void initDataCommentList(final boolean loadMore) {
        String url = UrlManager.get().getUrlByKey("topic_topic_comments");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }

        long tid = 0;
        if (loadMore) {
            final KComment lastItem = commentListAdapter.getLastItem();
            // An empty adapter on load-more falls back to 0, the same cursor as a fresh first
            // page.
            tid = lastItem == null ? 0 : lastItem.getTid() - 1;
        } else {
            if (!TextUtils.isEmpty(commenttid)) {
                tid = ParseUtils.parseLong(commenttid);
            }
        }

        Subscription subscription = NetClient.getApi().queryTopicComments(url, weibo.getTid() + "", tid, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryTopicComments>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);

                        }
                        // Stops whichever indicator is running on the main looper, so a failed
                        // request cannot leave the spinner turning.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable()
                        {

                            public void run()
                            {

                                if (loadMore) {
                                    refreshLayout.finishLoadMore();
                                }else{
                                    refreshLayout.finishRefresh();
                                }
                            }

                        });
                    }

                    @Override
                    public void onNext(RespBody.QueryTopicComments resp) {
                        // A failed response only stops the indicator; the current list stays as it
                        // is.
                        if (resp == null || !resp.isSuccess(getActivity()) || resp.getResult() == null) {
                            if (loadMore) {
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }

                        // Load-more appends the page, while a first-page load replaces the whole
                        // list.
                        if (loadMore) {
                            commentListAdapter.addItem(resp.getResult().getComments());
                            refreshLayout.finishLoadMore();
                        } else {
                            commentListAdapter.refreshUI(resp.getResult().getComments());
                            refreshLayout.finishRefresh();
                            // topLoadTv显示处理
                            if (topLoadTv.getVisibility() == View.VISIBLE) {
                                topLoadTv.setVisibility(View.GONE);
                            } else {
                                if (!TextUtils.isEmpty(commenttid)) {
                                    topLoadTv.setVisibility(View.VISIBLE);
                                    mListView.setSelectionFromTop(3, DisplayUtil.dp2px(PlayerActivity.this, 50));
                                    if (headLayout != null) {
                                        headLayout.setBackgroundColor(Color.parseColor("#282828"));
                                    }
                                }
                            }
                        }

                    }
                });
        mSubscriptions.add(subscription);
    }


    /**
     * Updates the reply count on the reply button, the adapter's owner uid and the follow button;
     * skipped while finishing.
     */
    private void showWeiboInfoView() {
        if (isFinishing()) {
            return;
        }

        mReply.setText("" + weibo.getReplys());
        commentListAdapter.setPlayUid(weibo.getUid());
        updateRelationShip();
    }

    /**
     * Decides the follow button: nobody logged in shows it, so a tap leads to login through
     * mHeadClick; the owner viewing their own topic hides it; any other user triggers a
     * relationship query.
     */
    private void updateRelationShip() {
        if (weibo == null || TextUtils.isEmpty(weibo.getUid())) {
            return;
        }

        // 未登陆，查询关注信息--> 显示关注，点击跳转登陆
        if (SessionUtil.getSession(this) == null) {
            followTv.setVisibility(View.VISIBLE);
            return;
        }

        // 本人，隐藏关注按钮
        if (SessionUtil.getSession(this) != null && SessionUtil.getSession(this).getUid().equalsIgnoreCase(weibo.getUid())) {
            followTv.setVisibility(View.GONE);
            return;
        }

        // 非本人，查询关注信息
        if (SessionUtil.getSession(this) != null && !SessionUtil.getSession(this).getUid().equalsIgnoreCase(weibo.getUid())) {
            queryRelationShipFromServer();
        } else {
            //隐藏关注按钮
            View followBtn = topicInfoLayout.findViewById(R.id.follow_btn);
            followBtn.setVisibility(View.GONE);
        }
    }

    /* 查询关注信息 */
    private void queryRelationShipFromServer() {
        KUser currUser = SessionUtil.getSession(this);
        if (currUser == null) return;

        String url = UrlManager.get().getUrlByKey("user_relationship");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }
        Subscription subscription = NetClient.getApi().queryRelationShip(url, weibo.getUid(), currUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryRelationShip>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.QueryRelationShip resp) {
                        if (resp == null || !resp.isSuccess(getActivity())) {
                            return;
                        }

                        // Stored before the result is checked, so the follow button works once any
                        // successful response has arrived.
                        mRelationShip = resp;
                        if (resp.getResult() != null) {
                            if (resp.getResult().getSource().isFollowing()) {
                                followTv.setText("已关注");
                            } else {
                                followTv.setText("关注");
                                // 如果需要自动关注，请求服务器
                                if (isAutoFocus) {
                                    isAutoFocus = false;
                                    sendFollowToServer(weibo.getUid());
                                }
                            }

                            followTv.setVisibility(View.VISIBLE);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Builds the bottom menu: the owner gets change cover, privacy toggle, report and delete, in
     * that order; anyone else sees only report, whose six reasons form a submenu.
     */
    public void showContextDialog() {
        final boolean isOpen = weibo.getIs_private() == 0 ? true : false;
        // Ownership is a case-insensitive match of the session uid against the topic owner uid and
        // requires a logged-in session.
        final boolean hasPermission = weibo != null && !TextUtils.isEmpty(weibo.getUid()) && SessionUtil.getSession(this) != null && SessionUtil.getSession(this).getUid().equalsIgnoreCase(weibo.getUid()) ? true : false;
        final KMenu kMenu1 = new KMenu(R.id.menu_report_politics, "政治或色情内容", null);
        final KMenu kMenu2 = new KMenu(R.id.menu_report_source, "歌曲来源（引用原唱，非手机录制）", null);
        final KMenu kMenu3 = new KMenu(R.id.menu_report_tort, "侵权（盗用他人作品和肖像）", null);
        final KMenu kMenu4 = new KMenu(R.id.menu_report_persenal_attack, "人身攻击，辱骂类文字", null);
        final KMenu kMenu5 = new KMenu(R.id.menu_report_garbage_comment, "发布垃圾评论进行骚扰", null);
        final KMenu kMenu6 = new KMenu(R.id.menu_report_other, "其他", null);
        final List<KMenu> reportList = new ArrayList<>();
        reportList.add(kMenu1);
        reportList.add(kMenu2);
        reportList.add(kMenu3);
        reportList.add(kMenu4);
        reportList.add(kMenu5);
        reportList.add(kMenu6);

        final KMenu kMenu7 = new KMenu(R.id.menu_feedback, "举报", reportList);
        final KMenu kMenu8 = new KMenu(R.id.menu_change_cover, "更换封面", null);
        // The label reflects the current state: a public topic offers private, a private one
        // offers public.
        final KMenu kMenu9 = new KMenu(R.id.menu_set_private, isOpen ? "设为私密" : "设为公开", null);
        final KMenu kMenu10 = new KMenu(R.id.menu_topic_del, "删除", null);

        List<KMenu> menus = new ArrayList<>();
        if (hasPermission) {
            menus.add(kMenu8);
        }
        if (hasPermission) {
            menus.add(kMenu9);
        }
        menus.add(kMenu7);
        if (hasPermission) {
            menus.add(kMenu10);
        }
        // Dispatches on the clicked menu id; each preset report reason is sent as its text, while
        // the last reason opens a free-text dialog.
        DialogUtil.showBottomMenuDialog(getActivity(), menus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.menu_change_cover) {
                    createUploadDialog();
                } else if (v.getId() == R.id.menu_set_private) {
                    setPrivateOrPublicToServer(weibo.getFcid(), isOpen);
                } else if (v.getId() == R.id.menu_topic_del) {
                    // Delete asks for login again before the confirmation dialog.
                    if (!LoginUtil.isLogin(PlayerActivity.this, true)) {
                        return;
                    }
                    showDeleteWeiBoDialog();
                } else if (v.getId() == R.id.menu_report_politics) {
                    sendFeedBackToServer("政治或色情内容");

                } else if (v.getId() == R.id.menu_report_source) {
                    sendFeedBackToServer("歌曲来源（引用原唱，非手机录制）");
                } else if (v.getId() == R.id.menu_report_tort) {
                    sendFeedBackToServer("侵权（盗用他人作品和肖像）");
                } else if (v.getId() == R.id.menu_report_persenal_attack) {
                    sendFeedBackToServer("人身攻击.辱骂类文字");
                } else if (v.getId() == R.id.menu_report_garbage_comment) {
                    sendFeedBackToServer("发表垃圾评论进行骚扰");
                } else if (v.getId() == R.id.menu_report_other) {
                    showOtherReportDialog();
                }
            }
        });

    }


    /**
     * Asks for free-text report content and sends it.
     */
    private void showOtherReportDialog() {
        View reportView = LinearLayout.inflate(this, R.layout.dialog_edittext, null);
        final EditText reportEditText = (EditText) reportView.findViewById(R.id.dialog_et);
        reportEditText.setHint("输入举报内容...");
        final AlertDialog reportDialog = new AlertDialog.Builder(this).setView(reportView).setTitle("请输入举报内容").setPositiveButton("确认", null).setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        }).create();
        // The positive button gets its listener in onShow so a rejected input keeps the dialog
        // open; only a valid report dismisses it.
        reportDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                final Button button = reportDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final String feedback = reportEditText.getText().toString();
                            if (TextUtils.isEmpty(feedback)) {
                                ToastUtil.toast(PlayerActivity.this, "举报内容不能为空");
                                return;
                            }
                            // The limit is the text length plus StringUtil.getChineseCount of the
                            // text; for example 200 characters with a count of 60 give 260, which
                            // is rejected.
                            if (feedback.length() + StringUtil.getChineseCount(feedback) > 255) {
                                ToastUtil.toast(PlayerActivity.this, "举报内容过长");
                                return;
                            }
                            sendFeedBackToServer(feedback);
                            reportDialog.dismiss();
                        }
                    });
                }
            }

        });
        reportDialog.show();

    }

    /**
     * Sends a report about the topic owner's uid with the given text; a missing network, missing
     * topic, failed login, missing URL or empty session signature return without a message.
     */
    public void sendFeedBackToServer(String
                                             feedback) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        if (weibo == null || TextUtils.isEmpty("" + weibo.getUid())) {
            return;
        }

        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("feedback_report");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        KUser user = SessionUtil.getSession(this);
        if (user == null || TextUtils.isEmpty(user.getSig())) {
            return;
        }
        Subscription subscription = NetClient.getApi().report(url, "" + weibo.getUid(), feedback, user.getSig())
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
                    public void onNext(BaseResp resp) {
                        // Only a successful response shows the toast; nothing refreshes afterward.
                        if (resp.isSuccess(PlayerActivity.this)) {
                            ToastUtil.toast(getActivity(), "举报成功");
                        }
                    }
                });
        mSubscriptions.add(subscription);

    }

    /**
     * Confirmation before deleting the shown topic; confirming calls deleteTopicFromServer with
     * isComment false.
     */
    private void showDeleteWeiBoDialog() {
        AlertDialog deleteDialog = new AlertDialog.Builder(this).setTitle("确定删除？").setMessage("您确定删除该歌曲吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTopicFromServer(weibo.getTid(), false);
            }
        }).create();
        deleteDialog.show();
    }

    /**
     * Teardown runs only when weibo is set, that is after a successful fetch, which is when the
     * receivers and player were created; any exception during it is caught and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (weibo != null) {
                // Clears the application's player engine listener.
                KShareApplication.getInstance().setPlayerEngineListener(null);
                unregisterBroadcastReceiver();
                unregisterReceiver();
                if (player != null) {
                    player.onDestroy();
                }
                player = null;
                if (mAdapter != null) {
                    mAdapter.setSeekToCallback(null);
                    mSeekToCallback = null;
                    mAdapter = null;
                }

                // The headers are detached and emptied, and the fields nulled, so the list no
                // longer holds these view trees.
                mListView.removeHeaderView(miniVideoAndTitleLayout);
                mListView.removeHeaderView(topicInfoLayout);
                if (miniVideoAndTitleLayout != null) {
                    miniVideoAndTitleLayout.removeAllViews();
                }

                miniVideoAndTitleLayout = null;
                if (topicInfoLayout != null) {
                    topicInfoLayout.removeAllViews();
                }
                topicInfoLayout = null;
                topVideoLayout = null;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Removes the player view added at child index 1 in beginPlayer, plus whatever the
     * small-window box holds.
     */
    public void doFinish() {
        if (mMidPlayContent != null) {
            mMidPlayContent.removeViewAt(1);
        }
        if (rl_small_video != null)
            rl_small_video.removeAllViews();
    }


    /**
     * Chooses the topic to show: a null argument falls back to the playlist's selected track, the
     * topic is cloned, and a forwarded topic is replaced by the topic it forwards.
     */
    private void initWeiBo(KTopic wb) {
        if (wb == null) {
            wb = KShareApplication.getInstance().getPlaylist().getSelectedTrack();
        }
        if (wb == null) {
            return;
        }

        try {
            // Works on a clone, so later changes to weibo do not reach the object passed in.
            KTopic tempWeibo = (KTopic) wb.clone();
            // 转发的微薄
            if (tempWeibo.getTo_topics() == null) {
                weibo = tempWeibo;
            } else {
                weibo = tempWeibo.getTo_topics();
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // A topic that cannot be cloned closes the screen.
            this.finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 100 and 101 are passed to CameraUtil.onActivityResult with cameraFile; a
        // returned file becomes the pending cover. Code 4 uploads that cover when the result is OK
        // and the file is not empty.
        switch (requestCode) {
            case 4:
                if (scrolFile != null && scrolFile.length() > 0 && resultCode == RESULT_OK) {
                    updateCoverToServer(scrolFile.getPath(), weibo.getFcid());
                }
                break;
            case 100:
            case 101:
                File file = CameraUtil.onActivityResult(requestCode, resultCode, data, cameraFile, this);

                if (file != null) {
                    scrolFile = file;
                    // The chosen image path is also stored on the topic's uploadImg field.
                    weibo.uploadImg = scrolFile.getPath();
                }
                break;
        }
    }

    /**
     * Picks the cover source: item 0 opens the camera and item 1 the album.
     */
    private void createUploadDialog() {
        AlertDialog.Builder avatarDialog = new AlertDialog.Builder(this);

        avatarDialog.setItems(new String[]{"相机", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which) {
                    case 0:
                        selectCameraPic();
                        break;
                    case 1:
                        selectAlbumPic();
                        break;
                }
            }
        });
        avatarDialog.create().show();
    }


    /**
     * Asks for camera and storage permissions; when granted, the camera file is kept for
     * onActivityResult, and a denial shows a toast.
     */
    public void selectCameraPic() {
        TedRxPermission.with(this).setDeniedMessage("无访问相机或SD卡权限，请在【设置】中开启").setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭").setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request().subscribe(new Action1<TedPermissionResult>() {
            @Override
            public void call(TedPermissionResult tedPermissionResult) {
                if (tedPermissionResult.isGranted()) {
                    cameraFile = CameraUtil.gotoSysCamera(PlayerActivity.this);
                } else {
                    ToastUtil.toast(PlayerActivity.this, "权限获取失败");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Asks only for storage permission before opening the album picker.
     */
    public void selectAlbumPic() {
        TedRxPermission.with(this).setDeniedMessage("无SD卡权限，请在【设置】中开启").setGotoSettingButtonText("设置").setDeniedCloseButtonText("关闭").setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request().subscribe(new Action1<TedPermissionResult>() {
            @Override
            public void call(TedPermissionResult tedPermissionResult) {
                if (tedPermissionResult.isGranted()) {
                    CameraUtil.gotoSysPic(PlayerActivity.this);
                } else {
                    ToastUtil.toast(PlayerActivity.this, "权限获取失败");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Uploads a new cover as multipart: the image goes under upfile only when the path exists, and
     * the session signature is sent as a plain-text part.
     */
    private void updateCoverToServer(String path, String fcid) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }

        final KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("topic_fc_addcover");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        MultipartBody.Part filePart = null;
        // A missing file leaves the part null, so the request is sent without an image.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            File file = new File(path);
            // 创建 RequestBody，用于封装 构建RequestBody
            RequestBody requestFile = RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file);
            filePart = MultipartBody.Part.createFormData("upfile", file.getName(), requestFile);
        }
        RequestBody sig = RequestBody.create(okhttp3.MediaType.parse("text/plain"), user.getSig());

        Subscription subscription = NetClient.getApi().changeCover(url, fcid, sig, filePart)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.ChangeCover>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            LogUtil.exception(e);
                            ToastUtil.toast(PlayerActivity.this, "封面修改失败");
                        }
                    }

                    @Override
                    public void onNext(RespBody.ChangeCover resp) {
                        if (!BaseResp.isSuccess(PlayerActivity.this, resp)) {
                            return;
                        }
                        if (resp != null) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            // After one second the refresh layout auto-refreshes, which refetches
                            // the topic and shows the new cover, then confirms with a toast.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                   refreshLayout.autoRefresh();
                                    ToastUtil.toast(PlayerActivity.this, "封面修改成功");
                                }
                            }, 1000);
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Removes the pending dismiss task once; nulling the field keeps later calls from touching the
     * handler.
     */
    private void removeCallbacks() {
        if (dismissViewTask != null) {
            mHandler.removeCallbacks(dismissViewTask);
            dismissViewTask = null;
        }
    }

    /**
     * 隐藏头部布局，不带动画效果
     */
    public void dismissView() {
        removeCallbacks();
        if (headLayout != null)
            headLayout.setVisibility(View.GONE);
    }

    /**
     * Registers the finish receiver once per instance; a failed registration is ignored, and
     * unregisterReceiver tolerates that case.
     */
    private void initFinishPlayerReceiver() {
        if (mFinishUiReceiver == null) {
            mFinishUiReceiver = new FinishUiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(FINISH_PLAY_UI);
            try {
                registerReceiver(mFinishUiReceiver, filter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any exception from unregistering, such as a receiver that was never registered, is caught
     * and ignored.
     */
    private void unregisterReceiver() {
        try {
            if (mFinishUiReceiver != null) {
                unregisterReceiver(mFinishUiReceiver);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Handles taps and long presses on comment rows; separate instances serve the click and the
     * long click.
     */
    private class CommentListViewOnItemClick implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

        /**
         * 点击的类型
         */
        WeiBo.WeiBoType type = null;

        private void onClick(AdapterView<?> parent, View view, final int position, long id, boolean isLongClick) {
            //减去mListView的header数量
            int pos = position - mListView.getHeaderViewsCount();
            if (pos < 0 || pos >= commentListAdapter.mList.size()) {
                return;
            }

            // Every reply or delete path needs a logged-in user.
            if (!LoginUtil.isLogin(PlayerActivity.this, true)) {
                return;
            }
            getResources().getStringArray(R.array.reply_item);
            final KComment comment = commentListAdapter.mList.get(pos);
            // A long press by the comment's author or the topic owner opens a delete-or-reply
            // list; otherwise the reply dialog for that comment opens straight away.
            if (isLongClick && !TextUtils.isEmpty(weibo.getUid()) && SessionUtil.getSession(PlayerActivity.this) != null && (comment.getUid().equalsIgnoreCase(SessionUtil.getSession(PlayerActivity.this).getUid()) || weibo.getUid().equalsIgnoreCase(SessionUtil.getSession(PlayerActivity.this).getUid()))) {
                type = WeiBo.WeiBoType.WriteComment;
                String[] deleteAndReplyItems = getResources().getStringArray(R.array.delete_and_reply_item);
                KShareUtil.hideSoftInputFromActivity(PlayerActivity.this);
                findViewById(R.id.player_more_btn_layout).setVisibility(View.VISIBLE);
                AlertDialog dialog = new AlertDialog.Builder(PlayerActivity.this).setItems(deleteAndReplyItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 deletes the comment by its own tid, and item 1 replies to it.
                        switch (which) {
                            case 0: {
                                // 删除
                                deleteTopicFromServer(comment.getTid(), true);
                                break;
                            }
                            case 1: {
                                // 回复
                                sendCommentMessageDialog(comment, "回复 " + comment.getNickname() + ":");
                                break;
                            }
                        }
                    }
                }).create();
                dialog.show();
                return;
            }

            sendCommentMessageDialog(comment, "回复 " + comment.getNickname() + ":");

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onClick(parent, view, position, id, false);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            onClick(parent, view, position, id, true);
            // Returning true consumes the long press, so the normal click does not fire as well.
            return true;
        }

    }

    /**
     * 接受finish当前界面事件
     */
    private class FinishUiReceiver extends BroadcastReceiver {
        /**
         * Finishes this screen on FINISH_PLAY_UI only after it has been resumed, so a screen still
         * starting up survives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isRunningBg) {
                PlayerActivity.this.finish();
            }
        }
    }

    /**
     * listview回到顶部
     */
    public void setListViewToTop() {
        mListView.setSelection(0);
    }


    /**
     * 注册网络变化广播接收者
     */
    public void registerBroadcastReceiver() {
        mBroadcastReceiver = new RoomBroadcastReceiver();
        IntentFilter cmdFilter = new IntentFilter();
        cmdFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        cmdFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mBroadcastReceiver, cmdFilter);
    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    public void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * When connectivity changes and the mobile or wifi network is connected, a non-video topic
     * reloads its lyrics and its image view, which may have failed while offline.
     */
    public class RoomBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobNetInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiNetInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // 网络连上后，非视频作品重新加载歌词和封面
                if (mobNetInfo != null && wifiNetInfo != null && (mobNetInfo.isConnected() || wifiNetInfo.isConnected())) {
                    if (weibo.getMediaType() != MediaType.Video) {
                        if (mAdapter.mPlayerLyricFragment != null) {
                            mAdapter.mPlayerLyricFragment.resetData(weibo);
                        }
                        if (player != null) {
                            player.getPlayer_image_play().initData(weibo);
                            player.getPlayer_image_play().setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
        }
    }

    /**
     * Opens the input dialog for a comment on the topic, using the passed topic rather than the
     * field; the hint is the given prefix or the comment label plus the topic name.
     */
    private void sendMessageDialog(KTopic weibo, String subMsg) {
        messageInputDialog = null;
        String messageHint = null;
        if (TextUtils.isEmpty(subMsg)) {
            messageHint = "评论:" + weibo.getkTopicContent().getName();
        } else {
            messageHint = subMsg;
        }
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, messageHint);
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {

            @Override
            public void onSendMessage(String msg) {
                // Sends with an empty comment uid, which marks a comment on the topic rather than
                // a reply.
                sendCommentToServer(weibo.getTid(), "", msg);
            }

        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {


                    }

                }, 100);
            }
        });
    }


    /**
     * Opens the input dialog for a reply to a comment; the message is sent with that comment's tid
     * and author uid.
     */
    private void sendCommentMessageDialog(KComment comment, String subMsg) {
        messageInputDialog = null;
        String messageHint = null;
        if (TextUtils.isEmpty(subMsg)) {
            messageHint = "评论:" + comment.getNickname();
        } else {
            messageHint = subMsg;
        }
        messageInputDialog = new MessageInputDialog(this, R.style.Dialog_Fullscreen_New, messageHint);
        messageInputDialog.show();
        messageInputDialog.setOnMessageInputDialogListener(new MessageInputDialog.OnMessageInputDialogListener() {

            @Override
            public void onSendMessage(String msg) {
                sendCommentToServer(comment.getTid(), comment.getUid(), msg);
            }

        });
        messageInputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {


                    }

                }, 100);
            }
        });
    }

    /**
     * Posts a comment or reply; on success the topic is refetched as a refresh, reloading the
     * first comment page and the reply count.
     */
    private void sendCommentToServer(long tid, String commentUid, String msg) {
        if (!SystemUtil.isNetworkReachable(getActivity(), false)) {
            return;
        }

        // The session is read before the login check.
        KUser user = SessionUtil.getSession(this);
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }

        String url = UrlManager.get().getUrlByKey("topic_new_comment");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            return;
        }

        Subscription subscription = NetClient.getApi().topicReplyOrForward(url, tid + "", commentUid, msg, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.TopicReplyOrForward>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(PlayerActivity.this, "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.TopicReplyOrForward resp) {
                        if (resp != null && resp.isSuccess(PlayerActivity.this)) {
                            Toaster.showShort(PlayerActivity.this, "评论成功");
                            queryTopicFromUser(topicId, true);

                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        goBack();
        return true;
    }

    /**
     * Used on back and on every failed fetch: removes the player view, and when this is the task's
     * only activity starts MainActivity so the user lands on the main screen instead of leaving
     * the task. Then it clears the lyric links and finishes with RESULT_CODE_REFRESH.
     */
    void goBack() {
        doFinish();
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        if (mAdapter != null) {
            mAdapter.setSeekToCallback(null);
            mAdapter.setOnClickListener(null);
            LyricController.getInstance().clearRender();
        }
        Intent intent = new Intent();
        intent.putExtra(PARAM_TOPIC, weibo);
        setResult(RESULT_CODE_REFRESH, intent);
        finish();
    }

    @Override
    public void showBottomControl(boolean show) {
        if (headLayout != null) {
            if (show) {
                headLayout.setVisibility(View.VISIBLE);
            } else {
                if (miniVideoAndTitleLayout != null && Math.abs(miniVideoAndTitleLayout.getY()) == 0) {
                    headLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCompletion() {
        if (player != null) {
            player.changeVideoViewBig(rl_small_video);
        }
    }

    @Override
    public void onProgress(final long currentPosition) {
        final long timeStart = ParseUtils.parseLong(weibo.getCut_start_time());
        final long timeEnd = ParseUtils.parseLong(weibo.getCut_end_time());
        final long realWidthTimeIncrease = currentPosition;
        if (timeStart > 0 && timeEnd > 0) {
            if (timeStart < KShareApplication.LYRIC_SEEK_TIME) {
                // Writes a static application-wide value, so it affects every later call, in this
                // and any other screen.
                KShareApplication.LYRIC_SEEK_TIME = timeStart;
            }
            if (realWidthTimeIncrease - KShareApplication.LYRIC_SEEK_TIME < 0) {
                LyricController.getInstance().updateByTime(timeStart, false);
            } else {
                LyricController.getInstance().updateByTime(timeStart + realWidthTimeIncrease - KShareApplication.LYRIC_SEEK_TIME, false);
            }
        } else {
            // Without a cut range, the lyric follows the raw player position.
            LyricController.getInstance().updateByTime(currentPosition, false);
        }

    }
}
