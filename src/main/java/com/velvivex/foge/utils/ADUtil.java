/*
 * Decides from a stored timestamp whether the recommendation dialog may appear again.
 */
package com.velvivex.foge.utils;

import android.content.Context;

import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;

public class ADUtil {


    /**
     * 是否显示捐赠弹窗
     */
    public static boolean isShowVipRecDialog(Context ctx) {
        long oldtime = ParseUtils.parseLong(SPUtils.get(ctx, "VIP_REC_DIALOG_SHOW_AT", ""));
        long time = System.currentTimeMillis();
        long prev = time - oldtime;
        // True if at least 86,400,000 ms (one day) has passed or the clock is behind the stored
        // time; for example, 3,600,000 ms later gives false.
        return prev <= 0 || prev >= 1000 * 60 * 60 * 24;

    }

    public static boolean isShowDonateRecDialog(Context ctx) {
        return false;
    }


}
