/*
 * Sends the user from a permission prompt to a screen where the app's permissions can be granted.
 * The dialog method first checks that the activity is still live, then only shows the prompt. The
 * jump happens when the user taps the positive button: it tries the MIUI permission editor action
 * first, and if starting that throws, it opens the standard app details settings page for this
 * package.
 */
package com.velvivex.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class MiuiUtil {

    /**
     * Tells the user that recording needs the microphone and camera, and on "去设置" opens the
     * permission editor (MIUI's own where there is one, else the app's system settings page).
     */
    public static void jumpToPermissionsEditorActivityWithDialog(final Activity activity) {
        // A finishing activity is skipped, because showing a dialog on one can fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("录制需要录音和相机权限，请在设置中开启")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jumpToPermissionsEditorActivity(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private static void jumpToPermissionsEditorActivity(Activity activity) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            // Reached when starting the MIUI action throws, as it does where no activity handles
            // that action. If this second start also fails, the error is only logged.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                activity.startActivity(intent);
            } catch (Exception e2) {
                LogUtil.exception(e2);
            }
        }
    }
}
