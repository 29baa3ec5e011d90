package com.velvivex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtil {

    /**
     * Opens a screen by class name, for modules that can't name the class; an unknown name opens
     * nothing and is logged.
     */
    public static void startActivity(Context context, String className) {
        try {
            Intent intent = new Intent(context, Class.forName(className));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }
}
