/*
 * Sets the status bar's background color and switches its text and icons to the dark style. On API
 * 23 and above the dark style uses the platform's light-status-bar flag; below that,
 * setWindowStatusBarFontColor tries MIUISetStatusBarLightMode and falls back to
 * FlymeSetStatusBarLightMode. Both set vendor window flags through reflection and return whether
 * that worked.
 */
package com.velvivex.foge.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @Description 修改状态栏颜色
 */

public class StatusBarUtils {

    private static final String TAG = "StatusBarUtils";


    /**
     * 对于5.0以上系统，这个方法才能被设置进效果
     *
     * @param activity 当前窗口
     * @param colorId  状态栏的背景色
     */
    public static void setWindowStatusBarColor(Activity activity,int colorId) {
        try {
            // setStatusBarColor exists only from API 21, so older systems are left untouched.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                // The window must draw the system bar backgrounds itself or the color set next is
                // not shown.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // colorId is a color resource id resolved here; a missing resource throws and is
                // printed by the catch.
                window.setStatusBarColor(activity.getResources().getColor(colorId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 设置状态栏字体为黑色
     */
    public static void setWindowStatusBarFontColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so earlier system UI flags are
            // cleared; LAYOUT_FULLSCREEN also lays content out under the status bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            Window window = activity.getWindow();
            boolean result = MIUISetStatusBarLightMode(window, true);
            // The second vendor path is tried only when the first reports failure.
            if (!result) {
                FlymeSetStatusBarLightMode(window, true);
            }
        }
    }

    /**
     * flyme设置字体颜色
     */
    private static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null receiver, while
                // meizuFlags is read from this window's lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Setting or clearing leaves the other bits alone; e.g. value 0b0011 with bit
                // 0b0100 becomes 0b0111, and clearing gives 0b0011 back.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited attributes take effect only once set back on the window.
                window.setAttributes(lp);
                // Reached only when every reflective lookup succeeded; any missing field leaves
                // result false.
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * MIUI设置字体颜色
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // The flag is passed in both arguments to set it, while the else branch passes
                    // 0 with the same flag to clear it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // True only when the class, field and method were all found and the call did not
                // throw.
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

}
