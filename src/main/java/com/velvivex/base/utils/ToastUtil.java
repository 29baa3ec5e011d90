/*
 * Three entry points feed one private show method. Plain and debug toasts pass image 0 and keep
 * the system toast look. imageToast passes a drawable id, which swaps in a custom centred panel.
 */
package com.velvivex.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvivex.base.Const;

/**
 * Short toasts, shown on the main thread whichever thread asks. A null context or an empty text
 * shows nothing.
 */
public class ToastUtil {

    public static void toast(Context context, String msg) {
        show(context, msg, 0);
    }

    /**
     * Shown only while Const.D (debug) is on.
     */
    public static void toastD(Context context, String msg) {
        if (Const.D) {
            show(context, msg, 0);
        }
    }

    /**
     * A centred toast with the image above the text.
     */
    public static void imageToast(Context context, String msg, int imageRes) {
        show(context, msg, imageRes);
    }

    private static void show(final Context context, final String msg, final int imageRes) {
        // Checked before the thread hop, so nothing is posted for a toast that would never appear.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Off the main thread, show posts a call to itself with the same arguments to the main
        // looper and returns. That posted call passes this test and builds the toast there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, imageRes);
                }
            });
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Image 0 means no image, so toast and toastD keep the default view; any other value is
        // taken as a drawable resource id.
        if (imageRes != 0) {
            // The panel gets 16 dp of padding on every side, and the text gets half of it (8 dp)
            // above to space it from the image.
            int padding = DisplayUtil.dp2px(context, 16f);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // An alpha of 0xCC is 204 of 255, so the panel is about 80% opaque black.
            background.setColor(0xCC000000);
            background.setCornerRadius(DisplayUtil.dp2px(context, 8f));
            layout.setBackground(background);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageRes);
            layout.addView(imageView);
            TextView textView = new TextView(context);
            textView.setText(msg);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, padding / 2, 0, 0);
            layout.addView(textView);
            // setView replaces the toast's default text view, which is why the message is set
            // again on textView.
            toast.setView(layout);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
