/*
 * Shows short, long and centred toasts; each form except showLongAtCenter funnels into the private
 * show, while showLongAtCenter builds its own toast so it can set the gravity. The ...Toast forms
 * take their context from ContextHolder, and every form returns without showing anything when the
 * context is null.
 */
package com.velvivex.ksing.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.velvivex.base.ContextHolder;

/**
 * Toasts; the ...Toast(msg) forms use the application context.
 */
public class Toaster {

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        // The null check has to come before getString, because the context is what resolves the
        // resource text.
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_LONG);
        }
    }

    public static void showLongAtCenter(Context context, int resId) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        // Offsets of 0,0 put the toast exactly at the screen centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(String msg) {
        show(ContextHolder.get().getContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        // The context is fetched once, so the same one is both null-checked and used to resolve
        // the string.
        Context context = ContextHolder.get().getContext();
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(String msg) {
        show(ContextHolder.get().getContext(), msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
