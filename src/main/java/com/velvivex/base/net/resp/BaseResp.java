/*
 * Base of the parsed replies; isSuccess turns a failing code into a toast showing errmsg.
 */
package com.velvivex.base.net.resp;

import android.content.Context;
import android.text.TextUtils;

import com.velvivex.base.utils.ToastUtil;

/**
 * 接口返回的公共部分：code为0表示成功，否则errmsg说明原因
 */
public class BaseResp {
    private int code;
    private String errmsg;

    public int getCode() {
        return code;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public boolean isError() {
        return code != 0;
    }

    /**
     * 成功返回true；失败时提示服务器给出的errmsg
     */
    public boolean isSuccess(Context context) {
        if (!isError()) {
            return true;
        }
        // Shows no toast without a context or with an empty message, but still returns false.
        if (context != null && !TextUtils.isEmpty(errmsg)) {
            ToastUtil.toast(context, errmsg);
        }
        return false;
    }

    /**
     * A null reply counts as failure and shows no toast.
     */
    public static boolean isSuccess(Context context, BaseResp resp) {
        return resp != null && resp.isSuccess(context);
    }
}
