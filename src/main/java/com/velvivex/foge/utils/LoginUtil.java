/*
 * Checks for a stored session. When there is none, it can show a toast and open the login screen
 * before returning false.
 */
package com.velvivex.foge.utils;

import android.content.Context;

import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.ui.LoginActivity;

public class LoginUtil {

    public static boolean isLogin(Context context, boolean openLogin, boolean showToast) {
        if (SessionUtil.getSession(context) == null) {
            if (showToast) {
                ToastUtil.toast(context, "用户未登录");
            }
            // Both effects can run together, and the result is false either way.
            if (openLogin) {
                LoginActivity.openAndLogin(context);
            }
            return false;
        }
        return true;

    }

    /**
     * Defaults to showing the toast.
     */
    public static boolean isLogin(Context context, boolean openLogin) {
        return isLogin(context, openLogin, true);
    }
}
