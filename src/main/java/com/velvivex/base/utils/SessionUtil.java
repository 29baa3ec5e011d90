/*
 * Keeps the current user in a static field and mirrors it as Gson JSON under KEY.USER_SESSION in
 * the SPUtils file. Reads use the field first and fall back to parsing the stored JSON, so after a
 * restart the first getSession or isLogin reloads the user. save and remove update the field and
 * the stored copy together. isLogin also shows a toast and can open a login screen when no user is
 * found.
 */
package com.velvivex.base.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velvivex.base.bean.KUser;

/**
 * 用户session保存
 */
public class SessionUtil {

    /**
     * Shared, unsynchronized static cache; null means no user is loaded.
     */
    public static KUser memoryCahce;

    /**
     * 重新保存用户信息
     *
     * @param context
     * @param user
     */
    public static void save(Context context, KUser user, int isNew, String sig, boolean is_code_login) {
        if (user == null) {
            return;
        }
        // Sets these fields on the passed user object itself, so the caller's instance carries
        // them after the call.
        user.setNew(isNew);
        user.setSig(sig);
        user.setIs_code_login(is_code_login);
        save(context, user);
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param user
     */
    public static void save(Context context, KUser user) {
        if (user == null) {
            return;
        }
        // The cache is set before the write, so later reads see the new user even if SPUtils.put
        // catches a failure.
        memoryCahce = user;
        SPUtils.put(context, SPUtils.KEY.USER_SESSION, new Gson().toJson(memoryCahce));
    }

    public static void remove(Context context) {
        memoryCahce = null;
        SPUtils.remove(context, SPUtils.KEY.USER_SESSION);
    }

    /**
     * 获取用户信息
     *
     * @param context
     * @return
     */
    public static KUser getSession(Context context) {
        if (memoryCahce == null) {
            read(context);
        }
        return memoryCahce;
    }

    /**
     * 读取用户信息
     *
     * @param context
     * @return
     */
    public static KUser read(Context context) {
        // A missing key yields the empty default, which leaves the cache as it was rather than
        // clearing it.
        String json = (String) SPUtils.get(context, SPUtils.KEY.USER_SESSION, "");
        if (!TextUtils.isEmpty(json)) {
            memoryCahce = new Gson().fromJson(json, KUser.class);
        }
        return memoryCahce;
    }

    /**
     * 判断是否登录
     *
     * @param context
     * @param goLogin 未登录时是否跳转登录页
     * @return
     */
    public static boolean isLogin(Context context, boolean goLogin) {
        if (memoryCahce == null) {
            read(context);
        }
        if (memoryCahce == null) {
            ToastUtil.toast(context, "用户未登录");

            if(goLogin) {
                try {
                    // The login screen is looked up by class name at run time; if that fails, the
                    // exception is printed and false is still returned.
                    Intent intent = new Intent(context, Class.forName("com.velvivex.foge.ui.LoginActivity"));
                    intent.putExtra("PARAM_LOGIN_GO_MAIN", false);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public static boolean isLogin(Context context) {
        return isLogin(context, true);
    }

    public static void logout(Context context) {
        remove(context);

    }
}
