/*
 * Launch screen that asks for privacy consent, sets up the app's shared managers and services, and
 * then sends the user to the next screen. onCreate calls showPrivacyDialog. That method runs init
 * at once when consent is already stored, or after the user confirms in the dialog. init first
 * tries parseScheme for a "foge" deep link. If no link is handled, it either loads a splash ad or
 * waits one second, and both routes end in jumpNextActivity. The isAdClick flag carries an ad tap
 * across onResume, so the flow moves on once the user comes back from the ad.
 */
package com.velvivex.foge.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.danikula.videocache.manager.HttpProxyManager;
import com.danikula.videocache.utils.DownloadManagerUtil;
import com.danikula.videocache.utils.DownloadMvManagerUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.velvivex.base.bean.AdCode;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.manager.KShareManager;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.Resp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.ADManager;
import com.velvivex.foge.sdk.SDKManager;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.ui.view.ClassicsFooter;
import com.velvivex.foge.ui.view.ClassicsHeader;
import com.velvivex.foge.utils.DialogUtil;
import com.velvivex.foge.utils.PushHelper;
import com.velvivex.foge.vendor.player.PlayerActivity;
import com.velvivex.ksing.huajiao.effsurpport.MaskManager;
import com.velvivex.ksing.utils.SharedPreferencesUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IndexActivity extends BaseActivity {
    @BindView(R.id.first_logo_iv)
    ImageView firstLogoIv;
    @BindView(R.id.ad_parent_ll)
    LinearLayout adParentLL;
    @BindView(R.id.ad_time_tv)
    TextView adTime;
    /**
     * Created only when the ad in showBaiduSplashAd reports it is showing. It is kept in a field
     * so that a second presentation cancels the earlier timer and an ad tap can stop it.
     */
    private CountDownTimer countDownTimer = null;
    private TTAdNative mTTAdNative;

    /**
     * Set when the user taps either splash ad, which may take them out of the app. onResume reads
     * and clears it so the flow moves on exactly once on return.
     */
    private boolean isAdClick = false;
    private boolean isPauseTimer = false;
    private static final String SCHEME = "foge";
    private static final String PATH_PLAYSONG = "/playsong";
    private static final String PATH_POSTPLAYER = "/postplayer";
    private static final String PATH_USERZONE = "/userzone";
    private static final String PATH_ALBUM = "/album";
    private static final String PATH_POSTOR = "/pastor";
    private static final String PATH_MESSAGE = "/message";
    private static final String WEB_HOST = "webview";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before any content is set, so both window
        // settings come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Only pre-initialisation happens before the consent dialog; the rest of the setup waits
        // in init.
        UmengManager.get().preInit(this);
        showPrivacyDialog();

    }

    /**
     * Finds the current process by matching this process's pid against the running-process list.
     * Returns "" when the ActivityManager service is unavailable or no entry matches.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) return "";

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * Runs only after showPrivacyDialog has let startup continue. Singletons that take a Context
     * are initialised first, and the navigation decision comes last, so every later screen finds
     * them ready.
     */
    public void init() {
        LogUtil.d("IndexActivity.init");
        SDKManager.get().init(this);
        DBManager.get().init(this);
        DownloadManagerUtil.get().init(this);
        DownloadMvManagerUtil.get().init(this);
        HttpProxyManager.get().init(this);
        // startService can throw when the system refuses to start the service. The exception is
        // logged so the remaining setup still runs.
        try {
            startService(new Intent(this, AudioPlayerService.class));
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        KShareManager.get().init();
        MaskManager.CopyAndUnzipModelFiles(this);
        // Sets the default header and footer for every SmartRefreshLayout built after this point;
        // layouts created earlier keep their own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
        PushHelper.shareInstance().init(this);
        ADManager.get().setContext(this);
        // The config request passes a null callback, so nothing below waits for its result.
        ADManager.get().getADConfig(null);
        firstLogoIv.setVisibility(View.INVISIBLE);
        // When a deep link has been dispatched, startup ends here, so neither the URL config load
        // nor the splash screen runs.
        if (parseScheme()) return;
        UrlManager.get().loadUrlConfig();

        // The stored splash choice is read as a string. Any of the three accepted values leads to
        // showCSJAd. An empty or unrecognised value instead shows the static background and
        // continues after one second.
        String splashStatus = ParseUtils.parseString(SPUtils.get(getActivity(), "ad_splash_screen2", ""));
        LogUtil.d("splashStatus=" + splashStatus);
        if (!TextUtils.isEmpty(splashStatus) && (splashStatus.equals("bd") || splashStatus.equals("gdt") || splashStatus.equals("csj"))) {
            showCSJAd();
        } else {
            // getIdentifier returns 0 when no drawable is named bg_index, and in that case the
            // background is left unchanged.
            int bgId = getResources().getIdentifier(
                    "bg_index",//根据传入的图片名来加载程序中的图片名
                    "drawable", getPackageName());
            if (bgId != 0) {
                ViewGroup top = findViewById(R.id.index_top_layout);
                top.setBackgroundResource(bgId);
            }

            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpNextActivity();
                }
            }, 1000);
        }
    }

    /**
     * Loads a splash ad into adParentLL, using the app id and placement code from the "bd" ad
     * config, and caps its video cache at 30 MB. A failed load waits one second and then moves on.
     * A shown ad starts a five-second countdown that moves on when it ends.
     */
    private void showBaiduSplashAd() {
        AdCode adCode = ADManager.getAdCode(this, "bd");
        SplashAd.setAppSid(this, adCode.appid);
        SplashAd.setMaxVideoCacheCapacityMb(30);
        SplashAdListener listener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                LogUtil.i("======= splash onAdDismissed");
            }

            @Override
            public void onAdFailed(String s) {
                LogUtil.i("======= splash onAdFailed");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jumpNextActivity();
                    }
                }, 1000);
            }

            @Override
            public void onAdPresent() {
                LogUtil.i("======= splash onAdPresent");
                // Cancelling first means a repeated presentation cannot leave two timers running,
                // each of which would call jumpNextActivity.
                if (countDownTimer != null) countDownTimer.cancel();
                adTime.setVisibility(View.VISIBLE);
                // The timer ticks about once a second for five seconds. The label shows
                // millisUntilFinished / 1000 + 1, so 4999 ms left displays 5 and about 999 ms left
                // displays 1 instead of 0.
                countDownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        adTime.setText(String.format(getString(R.string.ad_time_format), (millisUntilFinished / 1000) + 1));
                    }

                    @Override
                    public void onFinish() {
                        jumpNextActivity();
                    }
                };
                countDownTimer.start();
            }

            @Override
            public void onAdClick() {
                LogUtil.i("======= splash onAdClick");
                // Stopping the countdown keeps the timer from moving on while the user is viewing
                // the ad. onResume advances instead once isAdClick is set.
                countDownTimer.cancel();
                isAdClick = true;
            }
        };
        new SplashAd(this, adParentLL, listener, adCode.full_screen, true);
    }

    /**
     * 加载穿山甲开屏广告
     */
    private void showCSJAd() {
        // Requests a splash ad for the "csj" placement at 1080x1920, with deep links allowed. The
        // trailing 300 passed to loadSplashAd is the time limit for the load. Every ending (error,
        // timeout, skip or time over) calls jumpNextActivity, and a tap defers the move to
        // onResume.
        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        AdCode adCode = ADManager.getAdCode(this, "csj");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode.full_screen)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        ttAdManager.createAdNative(this).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors and timeouts move on immediately, so a failed ad does not hold up
                // startup.
                jumpNextActivity();
            }

            @Override
            public void onTimeout() {
                jumpNextActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View splashView = ad.getSplashView();

                // Existing children are removed so that only this splash view fills the container.
                adParentLL.removeAllViews();
                //把SplashView 添加到ViewGroup中
                adParentLL.addView(splashView);

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // A tap only records the click; the navigation happens in onResume when
                        // the user returns.
                        isAdClick = true;
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        jumpNextActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        jumpNextActivity();
                    }
                });
            }
        }, 300);
        //在合适的时机申请权限
        ttAdManager.requestPermissionIfNecessary(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before navigating, so later resumes of this activity do not navigate
        // again.
        if (isAdClick) {
            isAdClick = false;
            jumpNextActivity();
        }
    }

    /**
     * Consent can be missing here, because the exit-confirmation branch in showPrivacyDialog runs
     * init without storing it. In that case the privacy dialog is shown again. Accepting it, or
     * confirming at the exit prompt, stores consent and opens login with both flags true. With
     * consent already stored, login opens with both flags false. Every path that opens login also
     * finishes this activity.
     */
    public void jumpNextActivity() {
        if (!SharedPreferencesUtil.isPrivacyConfirmed(this)) {
            DialogUtil.showPrivacy(this, new DialogUtil.OnSubmitListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    SharedPreferencesUtil.setPrivacyConfirmed(IndexActivity.this);
                    dialog.dismiss();
                    LoginActivity.open(IndexActivity.this, true, true);
                    finish();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    DialogUtil.showBeforeExit(IndexActivity.this, new DialogUtil.OnSubmitListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            SharedPreferencesUtil.setPrivacyConfirmed(IndexActivity.this);
                            dialog.dismiss();
                            LoginActivity.open(IndexActivity.this, true, true);
                            finish();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    });
                }
            });
        } else {
            LoginActivity.open(this, false, false);
            finish();
        }
    }

    /**
     * Returns true only when a known route has been dispatched. It returns false when there is no
     * intent, the scheme is different, the path is empty or unknown, or a required id is missing,
     * and init then carries on with its normal flow. The launch event is recorded for any path
     * under this scheme, before the path is checked.
     */
    private boolean parseScheme() {
        Intent intent = getIntent();
        LogUtil.d("parseScheme intent =" + intent);
        if (intent == null) return false;
        LogUtil.d("parseScheme getExtras =" + intent.getExtras());
        Uri uri = intent.getData();
        LogUtil.d("parseScheme uri=" + uri);
        if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && SCHEME.equals(uri.getScheme())) {
            String path = uri.getPath();
            UmengManager.get().onLaunchFromPushEvent(path);
            if (!TextUtils.isEmpty(path)) {
                // The codes do not follow the order of the constants. For example, "/message" maps
                // to 5 and needs no id, while an unmatched path keeps -1 and falls through to
                // return false.
                int uriCode = -1;
                if (path.equals(PATH_PLAYSONG)) uriCode = 0;
                else if (path.equals(PATH_POSTPLAYER)) uriCode = 1;
                else if (path.equals(PATH_USERZONE)) uriCode = 2;
                else if (path.equals(PATH_MESSAGE)) uriCode = 5;
                else if (path.equals(PATH_ALBUM)) uriCode = 3;
                else if (path.equals(PATH_POSTOR)) uriCode = 4;

                // For play-song this activity is not finished here. querySongAndPlay either
                // finishes it once the player opens or falls back to jumpNextActivity.
                if (uriCode == 0) {
                    String mid = uri.getQueryParameter("id");
                    if (TextUtils.isEmpty(mid)) return false;
                    Log.d("parseScheme", "mid=" + mid);
                    querySongAndPlay(mid);
                    return true;
                } else if (uriCode == 1) {
                    String mid = uri.getQueryParameter("id");
                    String autoFocus = uri.getQueryParameter("autoFocus");
                    if (TextUtils.isEmpty(mid)) return false;
                    // autoFocus is compared without regard to case with "yes". "YES" gives true,
                    // while "1" or a missing value gives false.
                    PlayerActivity.open(this, mid, !TextUtils.isEmpty(autoFocus) && autoFocus.toLowerCase().equals("yes") ? true : false);
                    finish();
                    return true;
                } else if (uriCode == 2) {
                    String mid = uri.getQueryParameter("id");
                    if (TextUtils.isEmpty(mid)) return false;
                    UserActivity.open(this, mid);
                    finish();
                    return true;
                } else if (uriCode == 3) {
                    String mid = uri.getQueryParameter("id");
                    if (TextUtils.isEmpty(mid)) return false;
                    // The album carries only its id; the detail screen receives nothing more from
                    // this link.
                    KAlbum album = new KAlbum();
                    album.setMid(mid);
                    AlbumDetialActivity.open(this, album);
                    finish();
                    return true;
                } else if (uriCode == 4) {
                    String mid = uri.getQueryParameter("id");
                    if (TextUtils.isEmpty(mid)) return false;
                    // sid is optional and is passed exactly as read, which may be null.
                    SermonPlayerActivity.open(this, mid, uri.getQueryParameter("sid"));
                    finish();
                    return true;
                } else if (uriCode == 5) {
                    MainActivity.clearAndOpenMessage(this);
                    finish();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Looks up the song-detail endpoint by key and stops early, with a toast and a fallback, when
     * none is configured. The request runs on a new thread and its results are delivered on the
     * main thread. The subscription is added to mSubscriptions, which is held by the base class.
     */
    private void querySongAndPlay(String keywords) {
        String url = UrlManager.get().getUrlByKey("search_song_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            jumpNextActivity();
            return;
        }
        DialogUtils.showLoadingDialog(this);
        Subscription subscribe = NetClient.getApi().songDetial(url, keywords)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // Hiding the dialog and falling back are posted through runOnUiThread, and
                        // they happen even when e is null.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                                jumpNextActivity();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.SongDetial detial) {
                        DialogUtils.hideLoadingDialog();
                        // Both a failed response and a missing result go to jumpNextActivity.
                        // finish is called only after the audio or video player has been opened.
                        if (Resp.isSuccess(getActivity(), detial)) {
                            if (detial != null && detial.getResult() != null) {
                                KSong song = detial.getResult();
                                // A null dtype is treated as a song; only "video" opens the video
                                // player, and any other dtype goes on to the next screen.
                                if (song.getDtype() != null && !song.getDtype().equals("song")) {
                                    if (song.getDtype().equals("video")) {
                                        ZVideoPlayActivity.open(IndexActivity.this, song);
                                    } else {
                                        jumpNextActivity();
                                        return;
                                    }
                                } else AudioPlayerActivity.openAndStartSong(IndexActivity.this, song);
                                finish();

                            } else jumpNextActivity();
                        } else jumpNextActivity();
                    }
                });
        mSubscriptions.add(subscribe);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_index;
    }

    @Override
    @OnClick({R.id.ad_time_ll})
    public void onClick(View v) {
        // jumpNextActivity runs before the VIP check, so when consent is stored the login screen
        // starts first. A logged-in user who picks VIP then gets the VIP screen started after it.
        if (v.getId() == R.id.ad_time_ll) {
            isPauseTimer = true;
            DialogUtil.showVipDialog(this, new DialogUtil.OnVipBuyListener() {
                @Override
                public void onSubmit(boolean isVip) {
                    jumpNextActivity();
                    if (isVip) {
                        if (SessionUtil.isLogin(IndexActivity.this, false)) {
                            UserVipActivity.open(IndexActivity.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves on instead of closing the screen. Returning true for every key also consumes
        // all other key events.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpNextActivity();
        }
        return true;
    }

    /**
     * With consent stored, init runs at once. Confirming runs init and then stores consent.
     * Cancelling opens an exit prompt: confirming there runs init without storing consent, and
     * cancelling ends the process with System.exit(0).
     */
    public void showPrivacyDialog() {
        if (SharedPreferencesUtil.isPrivacyConfirmed(this)) {
            init();
            return;
        }
        DialogUtil.showPrivacy(this, new DialogUtil.OnSubmitListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                init();
                SharedPreferencesUtil.setPrivacyConfirmed(IndexActivity.this);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                DialogUtil.showBeforeExit(IndexActivity.this, new DialogUtil.OnSubmitListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        init();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        System.exit(0);
                    }
                });
            }
        });
    }
}
