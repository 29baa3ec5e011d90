/*
 * Plays one video taken from a KSong in the launching Intent. onCreate reads the song and works
 * out from its "WxH" dimensions whether it is vertical. initView then fills the uploader row,
 * blurs the album cover into the background off the main thread and sets up the LttPlayer, which
 * starts once its service connects. Full screen works in one of two ways: a vertical video swaps
 * layouts at once, while a landscape video rotates the activity and lets onConfigurationChanged
 * swap the layout. Follow state is loaded from the server and re-queried after each follow or
 * unfollow; onDestroy releases the player and reports the seconds watched.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.ImageUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.CircleImageView;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.foge.vendor.media.IjkVideoView;
import com.velvivex.foge.vendor.media.LttPlayer;
import com.velvivex.ksing.KShareApplication;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ZVideoPlayActivity extends BaseSwipeBackActivity implements LttPlayer.PlayerStateListener {

    /**
     * Intent extra key written by open() and read in onCreate; the value is the Parcelable KSong
     * to play.
     */
    public static final String Z_VIDEO_PLAY_SONG_DETAIL = "Z_VIDEO_PLAY_SONG_DETAIL";

    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.current_seekbar)
    SeekBar currentSeekbar;
    @BindView(R.id.current_time_tv)
    TextView currentTimeTv;
    @BindView(R.id.all_time_tv)
    TextView allTimeTv;
    @BindView(R.id.play_pause_btn)
    ImageView playPauseBtn;
    @BindView(R.id.user_info_rl)
    RelativeLayout userInfoRl;
    @BindView(R.id.user_face_iv)
    CircleImageView userFaceIv;
    @BindView(R.id.user_relation_iv)
    ImageView userRelationIv;
    @BindView(R.id.user_nickname_tv)
    TextView userNicknameTv;
    @BindView(R.id.record_player_layout)
    RelativeLayout recordPlayerRL;
    @BindView(R.id.top_rl)
    RelativeLayout topRL;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    @BindView(R.id.mv_btn_ll)
    LinearLayout mvBtnLl;
    @BindView(R.id.bt_dj_video_full)
    ImageView btDjVideoFull;
    /**
     * Found in initPlayerView and set to null in onDestroy, which is why several callers check it
     * for null.
     */
    private LttPlayer player;
    /**
     * True when width <= height, so a square video also counts as vertical; it decides whether
     * full screen rotates the screen or only changes the layout.
     */
    private boolean isVideoVertical = false;
    private KSong mVideoSong;
    /**
     * Tracks which layout is showing, so onKeyDown can make back leave full screen before leaving
     * the page.
     */
    private boolean isFullScreen = false;
    /**
     * Snapshot taken in onPause, so onResume restarts only a video that was playing and leaves a
     * user pause in place.
     */
    private boolean isNeedResumePlaying;
    private RespBody.QueryRelationShip relationShip;
    /**
     * Holds the start time in milliseconds from onCreate; onDestroy overwrites it with the elapsed
     * time.
     */
    private long playTimeCount = 0l;

    @Override
    public int getContentView() {
        return R.layout.activity_zvideo_play;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoSong = getIntent().getParcelableExtra(Z_VIDEO_PLAY_SONG_DETAIL);
        if(mVideoSong != null) {
            String size = mVideoSong.getDimensions();
            if(size != null) {
                // Example: "720x1280" gives 720 <= 1280, so vertical; "1920x1080" leaves it false.
                // A missing second part or non-numeric text throws, the exception is swallowed and
                // the video is treated as landscape.
                String[] widthAndHeights = size.split("x");
                try{
                    if(Long.valueOf(widthAndHeights[0]) <= Long.valueOf(widthAndHeights[1])) {
                        isVideoVertical = true;
                    }
                } catch (Exception e) {}
            }
        }
        playTimeCount = System.currentTimeMillis();
        initView();
    }

    private void initView() {
        setTitle(mVideoSong.getName());

        // A null uid or "0" means there is no uploader to show, so the user row is hidden and no
        // relationship query is made.
        if(mVideoSong.getUid() != null && !mVideoSong.getUid().equals("0")) {
            userInfoRl.setVisibility(View.VISIBLE);
            userNicknameTv.setText(mVideoSong.getNickname());
            GlideApp.with(this)
                    .load(mVideoSong.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(userFaceIv);

            queryRelationShipFromServer(mVideoSong.getUid());
        } else {
            userInfoRl.setVisibility(View.GONE);
        }

        GlideApp.with(this)
                .asBitmap()
                .load(mVideoSong.getAlbum_cover())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Blurring runs on the computation scheduler and the result is delivered
                        // on the main thread; it is skipped for an empty bitmap or a closing
                        // activity.
                        if(bitmap.getWidth() > 0 && !isFinishing()) {
                            //高斯模糊比较耗时 可以在后台进行
                            Observable.create(new Observable.OnSubscribe<Bitmap>() {
                                @Override
                                public void call(Subscriber<? super Bitmap> subscriber) {
                                    int screenWidth = DisplayUtil.getScreenWidth(ZVideoPlayActivity.this);
                                    int screenHeight = DisplayUtil.getScreenHeight(ZVideoPlayActivity.this);
                                    // The cover is blurred to the screen's size so that it can
                                    // fill the background image.
                                    Bitmap blurBitmap = ImageUtils.blur(bitmap, screenWidth, screenHeight);
                                    subscriber.onNext(blurBitmap);
                                }
                            }).subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Bitmap>() {
                                        @Override
                                        public void call(Bitmap blurBitmap) {
                                            // A null or recycled result leaves the background
                                            // unchanged.
                                            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                                                bgIv.setImageBitmap(blurBitmap);
                                            }
                                        }
                                    });
                        }
                    }
                });

        initPlayerView();
    }

    private void initPlayerView() {
        player = (LttPlayer) findViewById(R.id.dj_pv);
        // In the normal layout the player's own bottom bar is hidden and the activity's seekbar,
        // time labels and play/pause button act as its controls instead.
        player.setIsShowBottomControl(false);
        player.setOtherView(currentSeekbar, currentTimeTv, allTimeTv);
        player.setOtherVidoPlayView(playPauseBtn, R.drawable.ic_play_start, R.drawable.ic_play_pause);
        String videoPath = mVideoSong.getPath();
        player.setUrl(videoPath);
        player.setMediaType(MediaType.Video);
        player.setLooping(true);
        player.getPlayer_image_play().setVisibility(View.GONE);

        // Playback is started only from this callback, after the player's service has connected.
        player.setOnServiceConnectedListener(new IjkVideoView.OnServiceConnectedListener() {
            @Override
            public void serviceConnected() {
                player.play();
                //点播播放时 关闭浮窗播放（防止浮窗声音还在播放）
                ZVideoPlayActivity.this.sendBroadcast(new Intent("float_player_close"));
            }
        });
    }

    /**
     * true enters full screen, false leaves it. A vertical video just swaps the layout and keeps
     * its orientation. A landscape video sets the window flags and requests an orientation, and
     * the layout is swapped later when onConfigurationChanged sees the rotation.
     */
    private void switchFullScreen(boolean flag) {
        if (flag) {
            //全屏
            if(isVideoVertical) {
                fullScreenUI();
                return;
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            //取消全屏
            if(isVideoVertical) {
                unFullScreenUi();
                return;
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // On API 21 and above the content is laid out behind transparent status and navigation
            // bars; older versions just reset the system UI flags.
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setNavigationBarColor(0);//设置底部导航栏透明
                getWindow().setStatusBarColor(0);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
    }

    /**
     * Picks the layout from the current orientation; any other orientation value leaves the layout
     * as it is.
     */
    private void switchFullScreenUI() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenUI();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            unFullScreenUi();
        }
    }

    /**
     * Removing the ABOVE/BELOW rules lets the player container fill its parent. Registering this
     * activity as state listener lets showBottomControl show topRL together with the player's
     * controls.
     */
    private void fullScreenUI() {
        isFullScreen = true;
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) recordPlayerRL.getLayoutParams();
        ll.removeRule(RelativeLayout.ABOVE);
        ll.removeRule(RelativeLayout.BELOW);
        toolbar.setVisibility(View.GONE);
        bottomLl.setVisibility(View.GONE);
        mvBtnLl.setVisibility(View.GONE);
        recordPlayerRL.setLayoutParams(ll);
        if(player != null) {
            player.setFullBtnVisibility(false);
        }
        topRL.setVisibility(View.VISIBLE);
        player.setIsShowBottomControl(true);
        player.setPlayerStateListener(this);
        btDjVideoFull.setVisibility(View.GONE);
    }

    /**
     * Re-anchors the player between the toolbar and bottom_ll and unregisters the listener, so
     * topRL stays hidden in the normal layout.
     */
    private void unFullScreenUi() {
        isFullScreen = false;
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) recordPlayerRL.getLayoutParams();
        ll.addRule(RelativeLayout.ABOVE, R.id.bottom_ll);
        ll.addRule(RelativeLayout.BELOW, R.id.base_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        bottomLl.setVisibility(View.VISIBLE);
        mvBtnLl.setVisibility(View.VISIBLE);
        recordPlayerRL.setLayoutParams(ll);
        if(player != null) {
            player.setFullBtnVisibility(true);
        }
        topRL.setVisibility(View.GONE);
        player.setIsShowBottomControl(false);
        player.setPlayerStateListener(null);
        btDjVideoFull.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Switches the layout from the new orientation before passing the change on to the
        // superclass.
        switchFullScreenUI();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * back_iv only leaves full screen; it does not close the activity.
     */
    @OnClick({R.id.song_share_btn, R.id.back_iv, R.id.bt_dj_video_full, R.id.message_btn, R.id.user_relation_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.song_share_btn:
                if(mVideoSong != null) {
                    DialogUtils.showShareDialog(this, mVideoSong);
                }
                break;
            case R.id.back_iv:
                switchFullScreen(false);
                break;
            case R.id.bt_dj_video_full:
                switchFullScreen(true);
                break;
            case R.id.message_btn:
                AudioPlayCommentActivity.open(this, mVideoSong);
                break;
            case R.id.user_relation_iv:
                if(mVideoSong != null && mVideoSong.getUid() != null) {
                    // Passes the followed_by flag from the last relationship response as isFollow:
                    // true asks before unfollowing, false follows at once.
                    onFollow(mVideoSong.getUid(), relationShip.getResult().getTarget().isFollowed_by());
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            judgeGoBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * In full screen, back only leaves full screen and consumes the key. Otherwise judgeGoBack
     * runs first and the event then goes on to the superclass's normal back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFullScreen && keyCode == KeyEvent.KEYCODE_BACK) {
            switchFullScreen(false);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            judgeGoBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When this is the task's only activity, MainActivity is started with CLEAR_TOP; this method
     * does not finish the activity itself.
     */
    private void judgeGoBack() {
        // 仅剩当前页面时回到主页面
        if (isTaskRoot()) {
            Intent mIntent = new Intent(this, MainActivity.class);
            startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    @Override
    public void onProgress(long progress) {

    }

    @Override
    public void onCompletion() {

    }

    /**
     * The follow icon is hidden for a signed-out user or for the user's own video. If no URL is
     * configured, the method returns quietly and leaves the icon as it was.
     */
    private void queryRelationShipFromServer(final String uid) {
        KUser user = SessionUtil.getSession(getActivity());
        if (user != null) {
            if (user.getUid().equals(uid)) {
                userRelationIv.setVisibility(View.GONE);
                return;
            }
        } else {
            userRelationIv.setVisibility(View.GONE);
            return;
        }

        String url = UrlManager.get().getUrlByKey("user_relationship");
        if(TextUtils.isEmpty(url)) {
            return;
        }

        // The request runs on a new thread and its result comes back on the main thread. The
        // subscription is added to mSubscriptions, inherited from the base activity.
        Subscription subscription = NetClient.getApi()
                .queryRelationShip(url, uid, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QueryRelationShip>() {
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
                    public void onNext(RespBody.QueryRelationShip respBody) {
                        // Only a successful response with a non-null result updates state; on
                        // error the user sees a toast and the exception is logged.
                        if (null != respBody && respBody.isSuccess(getActivity())) {
                            if (respBody.getResult() != null) {
                                updateRelationShip(respBody);
                            }
                        }
                    }

                });
        mSubscriptions.add(subscription);
    }

    /**
     * Keeps the response for the follow click and shows the follow icon only while followed_by is
     * false.
     */
    public void updateRelationShip(RespBody.QueryRelationShip respBody) {
        relationShip = respBody;
        if(relationShip.getResult().getTarget().isFollowed_by()) {
            userRelationIv.setVisibility(View.GONE);
        } else {
            userRelationIv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * isFollow true means the user is already followed, so a confirmation dialog guards the
     * unfollow; a follow is sent without asking.
     */
    private void onFollow(final String uid, final boolean isFollow) {
        if(isFollow) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("确认取消关注？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendFollowToServer(uid, isFollow);
                        }
                    })
                    .setNegativeButton("关闭", null)
                    .create().show();
        } else {
            sendFollowToServer(uid, isFollow);
        }
    }

    /**
     * Returns early unless LoginUtil reports a login. The endpoint key is user_followdel for an
     * unfollow and user_follownew for a follow; an empty URL shows a toast and sends nothing.
     */
    private void sendFollowToServer(final String uid, final boolean isFollow) {
        boolean isLogin = LoginUtil.isLogin(getActivity(), true);
        if (!isLogin) {
            return;
        }

        String url = UrlManager.get().getUrlByKey(isFollow ? "user_followdel" : "user_follownew");
        if(TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        KUser user = SessionUtil.getSession(getActivity());
        String ex = user.getSig();
        Subscription subscription = NetClient.getApi()
                .followAndUnFollowUser(url, uid, ex)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BaseResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getActivity() == null) {
                            return;
                        }
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResp baseResp) {
                        if(getActivity() == null) {
                            return;
                        }
                        if (BaseResp.isSuccess(getActivity(), baseResp)) {
                            // On success the relationship is queried again to refresh the icon,
                            // and the toast text gets a prefix when this was an unfollow.
                            if (mVideoSong.getUid() != null) {
                                queryRelationShipFromServer(mVideoSong.getUid());
                            }
                            String action = isFollow ? "取消" : "";
                            ToastUtil.toast(getActivity(), action + "关注成功");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e) {}
        if(player != null) {
            isNeedResumePlaying = player.isPlaying();
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }catch (Exception e) {}
        if(player != null) {
            if(isNeedResumePlaying) {
                player.start();
                LogUtil.d("VidepPlayer currrentPosition=" + player.getCurrentPosition());
            }
        }
    }

    @Override
    protected void onDestroy() {
        //关闭浮窗
        sendBroadcast(new Intent("float_player_close"));
        sendBroadcast(new Intent("ijk_videoview_close"));

        KShareApplication.getInstance().getPlaylist().removeAll();

        if(player != null) {
            player.setOnCompleteListener(null);
            player.stop();
            player.setOnServiceConnectedListener(null);
            player.setPlayerStateListener(null);
            player.onDestroy();
            player = null;
        }

        if(mVideoSong != null) {
            KUser user = SessionUtil.getSession(this);
            // Example: a start of 1,000 ms and a now of 46,500 ms gives 45,500 ms, which integer
            // division turns into 45 seconds. The log carries the song's mid and the uid, or null
            // when signed out.
            playTimeCount = System.currentTimeMillis() - playTimeCount;
            LogUtil.sendPlayLogToServer("play_video", mVideoSong.getMid(), (int) (playTimeCount / 1000), user != null ? user.getUid() : null);
        }

        super.onDestroy();
    }

    /**
     * Entry point: puts the song under Z_VIDEO_PLAY_SONG_DETAIL and starts this activity from the
     * given activity.
     */
    public static void open(Activity mContext, KSong videoSong) {
        Intent intent = new Intent(mContext, ZVideoPlayActivity.class);
        intent.putExtra(Z_VIDEO_PLAY_SONG_DETAIL, videoSong);
        mContext.startActivity(intent);
    }

    /**
     * Called by the player only while full screen has set this as its state listener; it makes
     * topRL follow the player's control bar.
     */
    @Override
    public void showBottomControl(boolean isShow) {
        topRL.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
