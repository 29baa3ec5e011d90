/*
 * Entry screen for signing in. onCreate reads three launch flags and skips straight to the main
 * screen when login isn't required or a session already exists. Otherwise the buttons lead to one
 * of three logins. Code and account login report success back through onActivityResult. The Wx
 * login's callback loads the user's avatar and passes the profile to loginToServer for upload.
 * isNeedGoMain is set at launch and decides, on the cancel, result and server-success paths,
 * whether MainActivity opens before this screen finishes. The static open methods set these flags.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.manager.KShareManager;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.Resp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.ImageUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;

import java.util.Locale;

import me.shaohui.shareutil.ShareUtil;
import me.shaohui.shareutil.login.LoginListener;
import me.shaohui.shareutil.login.LoginResult;
import me.shaohui.shareutil.login.result.BaseToken;
import me.shaohui.shareutil.login.result.WxToken;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate; each one is written by one of the static open methods
     * below.
     */
    private static final String PARAM_NEED_LOGIN = "PARAM_NEED_LOGIN";
    private static final String PARAM_LOGIN_GO_MAIN = "PARAM_LOGIN_GO_MAIN";
    private static final String PARAM_FIRST_LOGIN = "PARAM_FIRST_LOGIN";
    private String TAG = LoginActivity.class.getName();

    /**
     * Decides whether a successful login or a cancel opens MainActivity before finishing; it is
     * reassigned from the intent in onCreate and is false only when launched through openAndLogin.
     */
    private boolean isNeedGoMain = true;
    /**
     * Set from the launch intent; when true, the back key opens MainActivity first, so backing out
     * still lands on the main screen.
     */
    private boolean isFirstLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is attached, which is why these
        // calls come ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);


        // Defaults apply when an extra is absent: go to main true, login needed true, first login
        // false. openAndClear sets none of them, so it gets all three defaults.
        isNeedGoMain = getIntentBundleBoolean(savedInstanceState, PARAM_LOGIN_GO_MAIN, true);
        boolean isNeedLogin = getIntentBundleBoolean(savedInstanceState, PARAM_NEED_LOGIN, true);
        isFirstLogin = getIntentBundleBoolean(savedInstanceState, PARAM_FIRST_LOGIN, false);
        KUser user = SessionUtil.getSession(this);

        Log.d(TAG, "login: "+isNeedLogin+"; user: "+user);
        // Either a caller that doesn't require login or an already stored session sends the user
        // straight on; finish removes this screen so back doesn't return to it.
        if (!isNeedLogin || user != null) {
            MainActivity.open(this, MainActivity.class);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows isFirstLogin rather than isNeedGoMain, unlike the cancel button;
        // the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstLogin) {
                MainActivity.open(this, MainActivity.class);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One handler for all seven clickable views; the binding class forwards each click here.
     */
    @OnClick({R.id.phone_login_btn, R.id.code_login_btn, R.id.wx_login_btn, R.id.login_cancel_btn, R.id.privacy_tv, R.id.service_tv, R.id.account_login_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_login_btn:
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                break;
            case R.id.code_login_btn:
                LoginCodeActivity.openWithResult(this);
                break;
            // Wx login needs a network and the client app installed (platform code 3). It then
            // runs asynchronously: the failure and cancel callbacks hide the loading dialog shown
            // here, and otherwise loginToServer's callbacks hide it.
            case R.id.wx_login_btn:
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                // 3: 微信
                if (!ShareUtil.isInstalled(3, this)) {
                    ToastUtil.toast(this, "请安装微信，再进行登录！");
                    return;
                }
                DialogUtils.showLoadingDialog(this, 5000L);
                KShareManager.get().loginTo(this, 3, new LoginListener() {
                    @Override
                    public void loginSuccess(LoginResult result) {
                        String openId = result.getUserInfo().getOpenId();
                        String nickname = result.getUserInfo().getNickname();
                        // Any value other than 1 maps to "2", so both 0 and 2 become "2".
                        String sex = result.getUserInfo().getSex() == 1 ? "1" : "2";
                        String imgUrl = result.getUserInfo().getHeadImageUrl();
                        BaseToken token = result.getToken();
                        String accToken = null, refreshToken = null;
                        long firstDay = 0, secondDay = 0;
                        // Only a WxToken supplies the refresh token, union id and expiry.
                        // Otherwise they stay null and 0, which String.format writes as the text
                        // null and 0 below.
                        if (token != null && token instanceof WxToken) {
                            WxToken wxToken = (WxToken) token;
                            refreshToken = wxToken.getRefreshToken();
                            accToken = wxToken.getUnionid();
                            long seconds = System.currentTimeMillis() / 1000;
                            // Expiry is now plus 30 days in seconds: 60*60*24*30 = 2,592,000, so
                            // at 1,000,000 s the value sent is 3,592,000.
                            secondDay = 60 * 60 * 24 * 30;
                            firstDay = seconds + secondDay;
                        }
                        // Builds by hand the JSON text that loginToServer sends as the token part.
                        // expire_in is written without quotes so it reads as a number, and
                        // Locale.CHINA fixes the digit formatting of %d.
                        String accessToken = String.format(Locale.CHINA,
                                "{"
                                        + "\"openId\":\"%s\","
                                        + "\"unionid\":\"%s\","
                                        + "\"token\":\"%s\","
                                        + "\"expire_in\":%d"
                                        + "}",
                                openId, accToken, refreshToken, firstDay);

                        // The avatar is fetched as a bitmap before the server call because the
                        // image travels with the login request; a failed load still logs in, just
                        // without an image.
                        Glide.with(LoginActivity.this).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // These PNG bytes become the img_path multipart part in
                                // loginToServer.
                                byte[] data = ImageUtils.compressBitmapToPngByte(resource, false);
                                loginToServer(nickname, accessToken, openId, sex, data);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                loginToServer(nickname, accessToken, openId, sex, null);
                            }
                        });
                    }

                    @Override
                    public void loginFailure(Exception e) {
                        ToastUtil.toastD(LoginActivity.this, "登录失败");
                        // runOnUiThread runs the action at once when already on the UI thread and
                        // posts it otherwise, so the dialog is hidden safely whichever thread the
                        // callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void loginCancel() {
                        ToastUtil.toastD(LoginActivity.this, "登录取消");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }
                });
                break;
            case R.id.login_cancel_btn:
                // Cancel follows the same rule as a successful login: open main only when
                // isNeedGoMain.
                if (isNeedGoMain) {
                    MainActivity.open(this, MainActivity.class);
                }
                finish();
                break;

            case R.id.account_login_btn:
                if (!SystemUtil.isNetworkReachable(this, false)) {
                    return;
                }
                // Account login, like code login, reports back through onActivityResult.
                LoginAccountActivity.openWithResult(this);
                break;
            case R.id.service_tv:
                H5Activity.openServiceFromUrl(this);
                break;
            case R.id.privacy_tv:
                H5Activity.openPrivacyFromUrl(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so any child screen returning
        // 1001 counts as a completed login.
        if (resultCode == LoginCodeActivity.RESULT_CODE_LOGIN_SUCCESS) {
            if (isNeedGoMain) {
                MainActivity.open(this, MainActivity.class);
            }
            finish();
        }
    }

    /**
     * Uploads the profile collected by the Wx login to the user_register endpoint; on success it
     * stores the session and leaves this screen. userImgFile may be null, in which case no image
     * part is sent.
     */
    public void loginToServer(String nickname, String loginToken, String openId, String sex, byte[] userImgFile) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("user_register");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        MultipartBody.Part mPart = null;
        if (userImgFile != null) {
            RequestBody rBody = RequestBody.create(MediaType.parse("multipart/form-data"), userImgFile);
            // The file name is the current time in milliseconds plus .png, for example
            // 1234567.png.
            mPart = MultipartBody.Part.createFormData("img_path", System.currentTimeMillis() + ".png", rBody);
        }
        // The JSON token goes as a plain-text part; the other arguments are passed to the api
        // method as given.
        RequestBody rToken = RequestBody.create(MediaType.parse("text/plain"), loginToken);

        // Work subscribes on a new thread and is delivered on the main thread, so onNext and
        // onError may touch views and call finish directly; "weixin" is sent as the login channel.
        Subscription subscription =
                NetClient.getApi().login(url, nickname, "weixin", rToken, openId, sex, mPart)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.Login>() {
                            @Override
                            public void onError(Throwable e) {
                                // The toast and log happen only when a throwable is present, but
                                // the dialog is hidden either way.
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "登录失败");
                                    LogUtil.exception(e);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.hideLoadingDialog();
                                    }
                                });

                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(RespBody.Login loginResp) {
                                // Hidden first, so every outcome below, including rejection by
                                // Resp.isSuccess or an empty result, leaves the dialog closed.
                                DialogUtils.hideLoadingDialog();
                                if (!Resp.isSuccess(LoginActivity.this, loginResp)) {
                                    return;
                                }
                                if (loginResp == null || loginResp.getResult() == null) {
                                    return;
                                }

                                ToastUtil.toast(getActivity(), "登录成功");
                                // The last argument is false here, while LoginCodeActivity passes
                                // true for its own login.
                                SessionUtil.save(LoginActivity.this,
                                        loginResp.getResult(),
                                        loginResp.getNew(),loginResp.getSig(),
                                        false);
                                if (isNeedGoMain) {
                                    MainActivity.open(LoginActivity.this, MainActivity.class);
                                }
                                finish();
                            }
                        });
        // Kept in the inherited mSubscriptions collection with this screen's other subscriptions.
        mSubscriptions.add(subscription);
    }

    /**
     * 清除用户数据，跳转登录页，并且结束当前activity
     */
    public static void openAndClear(Context context) {
        if (context == null) {
            return;
        }
        // An Activity caller is finished before the login screen starts; any other context is only
        // used to start it.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        SessionUtil.logout(context);

        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start this screen, and CLEAR_TASK empties that task
        // so login becomes its only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 登录完后不跳转主页，直接结束当前activity
     */
    public static void openAndLogin(Context context) {
        // PARAM_NEED_LOGIN keeps its default of true. With go-main false, success or cancel simply
        // finishes this screen and reveals the caller.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_LOGIN_GO_MAIN, false);
        context.startActivity(intent);
    }

    /**
     * isNeedLogin false makes onCreate jump straight to main; isFirstLogin decides what the back
     * key does.
     */
    public static void open(Context context, boolean isNeedLogin, boolean isFirstLogin) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(PARAM_NEED_LOGIN, isNeedLogin);
        intent.putExtra(PARAM_FIRST_LOGIN, isFirstLogin);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login;
    }
}
