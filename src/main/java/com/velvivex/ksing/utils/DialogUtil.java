/*
 * Static helpers that build and show the app's dialogs. They cover a white popup with no title
 * that closes when its content is tapped, and bottom-sheet menus built from KMenu lists that open
 * nested sheets for submenus. A playback-speed sheet reports the chosen rate, stores it under
 * SETTING_VIDEO_SPEED and marks the stored rate as selected when reopened. An alert lists denied
 * permissions and links to the app's system settings page. The record helpers hide the soft
 * keyboard and pass a cloned song to RecordFragmentActivity; nothing is kept between calls, and
 * each dialog owns its own listeners.
 */
package com.velvivex.ksing.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.PermissionUtil;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.ksing.R;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.KMenu;
import com.velvivex.ksing.bean.Song;

import java.util.List;

public class DialogUtil {

    /**
     * Builds a dialog with no title on a white background around contentView and shows it.
     * Touching outside or tapping the content both cancel it, so onCancelListener runs in either
     * case. The dialog is returned so the caller can close it later.
     */
    public static Dialog showMyAlertDialog(
            Activity activity,
            View contentView,
            DialogInterface.OnCancelListener onCancelListener) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(onCancelListener);
        if (dialog.isShowing()) {
            dialog.cancel();
        } else {
            // Tapping anywhere on the content calls cancel rather than dismiss, so the cancel
            // listener fires for this path too.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }

        return dialog;
    }

    /**
     * Uses the defaults: the beautify choice is shown and the recording is not a chorus.
     */
    public static void showRecordDialog(Song song, Activity activity) {
        showRecordDialog(song, activity, true);
    }

    /**
     * Keeps the caller's beautify choice and passes false for chorus.
     */
    public static void showRecordDialog(Song song, Activity activity, boolean isShowBeautifyChoose) {
        showRecordDialog(song, activity, isShowBeautifyChoose, false);
    }

    /**
     * Hides the keyboard first, then launches recording with a clone of song rather than song
     * itself.
     */
    public static void showRecordDialog(Song song, Activity activity, boolean isShowBeautifyChoose, boolean isChorus) {
        KShareUtil.hideSoftInputFromActivity(activity);
        try {
            Song newSong = (Song) song.clone();
            // For an invite, fcid and userId are copied onto the clone explicitly, so these two
            // fields match the source whatever clone copies.
            if (song.is_invite) {
                newSong.fcid = song.fcid;
                newSong.userId = song.userId;
            }
            RecordFragmentActivity.launch(activity, newSong, isShowBeautifyChoose, isChorus);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one bottom sheet with a centred row per KMenu in datas, each followed by a divider. A
     * row with a non-empty submenu opens a new sheet built the same way from that submenu, with
     * the same listener. A leaf row passes its view to listener, and that view's tag is the KMenu
     * and its id the menu id. Either way the current sheet is then dismissed; an empty datas gives
     * an empty sheet.
     */
    public static void showBottomMenuDialog(Context context, List<KMenu> datas, View.OnClickListener listener) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object instanceof KMenu) {
                    KMenu kMenu = (KMenu) object;
                    if (kMenu.getSubMenu() != null && kMenu.getSubMenu().size() != 0) {
                        showBottomMenuDialog(context, kMenu.getSubMenu(), listener);
                    } else {
                        listener.onClick(v);
                    }
                }
                // Dismissing after the nested sheet has been shown leaves only the newest sheet on
                // screen.
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        };
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final int padding = DisplayUtil.dp2px(context, 16f);
        final int dividerHeight = DisplayUtil.dp2px(context, 1f);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // Resolves the theme's selectable background once, so every row gets the platform press
        // feedback from the same resourceId.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        for (KMenu kMenu : datas) {
            TextView textView = new TextView(context);
            textView.setText(kMenu.getTitle());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            // The id and tag let the shared click handler and the caller's listener tell the rows
            // apart.
            textView.setId(kMenu.getId());
            textView.setOnClickListener(onClickListener);
            textView.setTag(kMenu);
            textView.setBackgroundResource(typedValue.resourceId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(textView, layoutParams);
            //分割线
            linearLayout.addView(LayoutInflater.from(context).inflate(R.layout.layout_horizontal_divider_30p, null),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
        }
        bottomSheetDialog.setContentView(linearLayout);
        bottomSheetDialog.show();
    }

    public static interface OnSpeedChangeListener {
        public void onChange(float speed);
    }

    /**
     * Inflates the speed layout, wires its five rate rows and its cancel row to one handler,
     * highlights the stored rate, shows the sheet and returns it. A rate tap calls
     * listener.onChange with 0.75, 1, 1.25, 1.5 or 2 and writes the same float to
     * SETTING_VIDEO_SPEED. Both steps happen only when listener is non-null. Every tap, cancel
     * included, then dismisses the sheet.
     */
    public static BottomSheetDialog showSpeedBottomDialog(Context context, OnSpeedChangeListener listener) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.speed75_tv) {
                    if (listener != null) {
                        listener.onChange(0.75f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 0.75f);
                    }
                } else if (id == R.id.speed100_tv) {
                    if (listener != null) {
                        listener.onChange(1f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 1f);
                    }
                } else if (id == R.id.speed125_tv) {
                    if (listener != null) {
                        listener.onChange(1.25f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 1.25f);
                    }
                } else if (id == R.id.speed150_tv) {
                    if (listener != null) {
                        listener.onChange(1.5f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 1.5f);
                    }
                } else if (id == R.id.speed200_tv) {
                    if (listener != null) {
                        listener.onChange(2f);
                        SPUtils.put(context, "SETTING_VIDEO_SPEED", 2f);
                    }
                } else if (id == R.id.cancel_tv) {

                }
                if (bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        };
        LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(context, R.layout.dialog_video_speed_change, null);
        TextView speed75 = linearLayout.findViewById(R.id.speed75_tv);
        speed75.setOnClickListener(onClickListener);
        TextView speed100 = linearLayout.findViewById(R.id.speed100_tv);
        speed100.setOnClickListener(onClickListener);
        TextView speed125 = linearLayout.findViewById(R.id.speed125_tv);
        speed125.setOnClickListener(onClickListener);
        TextView speed150 = linearLayout.findViewById(R.id.speed150_tv);
        speed150.setOnClickListener(onClickListener);
        TextView speed200 = linearLayout.findViewById(R.id.speed200_tv);
        speed200.setOnClickListener(onClickListener);
        TextView cancel = linearLayout.findViewById(R.id.cancel_tv);
        cancel.setOnClickListener(onClickListener);

        //选中哪一个
        float videoSpeed = ParseUtils.parseFloat(SPUtils.get(context, "SETTING_VIDEO_SPEED", 1f));
        // A stored value of zero or below falls back to 1, so the 1x row is highlighted.
        if (videoSpeed <= 0) {
            videoSpeed = 1f;
        }
        // Rows are matched by exact equality with the five rates. A stored value that matches
        // none, such as 1.1, leaves every row unselected.
        if (videoSpeed == 0.75f) {
            speed75.setSelected(true);
            speed100.setSelected(false);
            speed125.setSelected(false);
            speed150.setSelected(false);
            speed200.setSelected(false);
        } else if (videoSpeed == 1f) {
            speed75.setSelected(false);
            speed100.setSelected(true);
            speed125.setSelected(false);
            speed150.setSelected(false);
            speed200.setSelected(false);
        } else if (videoSpeed == 1.25f) {
            speed75.setSelected(false);
            speed100.setSelected(false);
            speed125.setSelected(true);
            speed150.setSelected(false);
            speed200.setSelected(false);
        } else if (videoSpeed == 1.5f) {
            speed75.setSelected(false);
            speed100.setSelected(false);
            speed125.setSelected(false);
            speed150.setSelected(true);
            speed200.setSelected(false);
        } else if (videoSpeed == 2f) {
            speed75.setSelected(false);
            speed100.setSelected(false);
            speed125.setSelected(false);
            speed150.setSelected(false);
            speed200.setSelected(true);
        }


        bottomSheetDialog.setContentView(linearLayout);
        bottomSheetDialog.show();
        return bottomSheetDialog;
    }

    /**
     * Called when the user presses the negative button of the permission alert instead of opening
     * settings.
     */
    public static interface OnPermissionListener {
        public void onDenied();
    }

    /**
     * Asks PermissionUtil which of the permissions are denied. If the result is null or empty,
     * nothing is shown. Otherwise an alert lists the labelled ones; its positive button opens this
     * app's details page in system settings, and its negative button calls onDenied when a
     * listener was given.
     */
    public static void showPermissionDialog(final Context context, OnPermissionListener onPermissionListener, String... permissions) {
        List<String> deniedPermission = PermissionUtil.getDeniedPermissions(context, permissions);
        if (deniedPermission != null && deniedPermission.size() != 0) {
            final StringBuilder sb = new StringBuilder();
            for (String permission : deniedPermission) {
                String permisionExplan = "";

                // Only WRITE_EXTERNAL_STORAGE maps to a label here, so any other denied permission
                // adds nothing to the message.
                switch (permission) {

                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        permisionExplan = "SD卡读写权限";
                        break;
                }

                if (!TextUtils.isEmpty(permisionExplan)) {
                    // Each labelled permission becomes one line of the form " * label".
                    sb.append(" * ");
                    sb.append(permisionExplan);
                    sb.append("\n");
                }

            }
            final OnPermissionListener permissionListener = onPermissionListener;
            // Not cancelable, so the user must pick one of the two buttons to close it.
            new AlertDialog.Builder(context)
                    .setTitle("以下权限获取失败")
                    .setMessage(sb.toString())
                    .setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent localIntent = new Intent();
                            // Uses the action string of the application details settings screen,
                            // with a package URI naming this app.
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri packageURI = Uri.fromParts("package",
                                    context.getPackageName(), null);
                            localIntent.setData(packageURI);
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                            if (!(context instanceof Activity)) {
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(localIntent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (permissionListener != null) {
                                permissionListener.onDenied();
                            }
                        }
                    })
                    .create()
                    .show();

        }


    }

}
