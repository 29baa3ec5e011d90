package me.shaohui.shareutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.shaohui.shareutil.login.LoginListener;
import me.shaohui.shareutil.login.LoginResult;
import me.shaohui.shareutil.login.result.BaseUser;
import me.shaohui.shareutil.login.result.WxToken;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): sign-in always succeeds, on the
 * main thread, as one local WeChat account: its token (union id, refresh token) and its user info (no avatar).
 */
public class LoginUtil {

    public static void login(Context context, int platform, final LoginListener listener, boolean fetchUserInfo) {
        final WxToken token = new WxToken("wx-local-unionid", "wx-local-refresh-token");
        final BaseUser user = new BaseUser("wx-local-openid", "微信用户", 1, "");
        new Handler(Looper.getMainLooper()).post(() -> listener.loginSuccess(new LoginResult(token, user)));
    }
}
