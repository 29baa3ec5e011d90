/*
 * Fragment switching and soft keyboard control for the karaoke screens, each a static call on the
 * Activity it is given.
 */
package com.velvivex.ksing.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class KShareUtil {

    /**
     * Shows fragment in the container in place of the one there (no back stack: the recording
     * screens handle Back themselves).
     */
    public static void push(FragmentActivity activity, Fragment fragment, int containerId) {
        // A missing or finishing activity gets no transaction.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets the replace go through after the activity's state is saved;
        // the change is then not kept if that state is restored.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void hideSoftInputFromActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view's token still names the window, so the keyboard can
        // be hidden.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the keyboard for the view that has focus.
     */
    public static void showSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is nothing to show the keyboard for, so the call does
        // nothing.
        if (view != null && imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
