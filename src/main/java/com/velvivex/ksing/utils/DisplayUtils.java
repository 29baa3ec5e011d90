/*
 * Pixel sizes for layout: dp and sp turned into pixels with the display's density, the display
 * size, and the status and navigation bar heights read from the platform's own dimension
 * resources.
 */
package com.velvivex.ksing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

public class DisplayUtils {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The height the app can draw in: the display less the status bar.
     */
    public static int getAppHeight(Context context) {
        // For example, a 1920 px display with a 72 px status bar gives 1848.
        return getDisplayHeight(context) - getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return getAndroidDimension(context.getResources(), "status_bar_height");
    }

    public static int getNavigationBarHeight() {
        // Reads the system resources, so no context is needed.
        return getAndroidDimension(Resources.getSystem(), "navigation_bar_height");
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // When the platform has no config_showNavigationBar flag, a device without a hardware menu
        // key is taken to have a navigation bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    /**
     * A text size given in sp, in pixels for this display.
     */
    public static int getTextSizeAjustDensity(Context context, int sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font scale: 14 sp at 3.0 gives 42.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    private static int getAndroidDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // A dimension the platform lacks yields 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
