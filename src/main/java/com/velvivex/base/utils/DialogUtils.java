/*
 * Shows app dialogs: one shared loading ProgressDialog, bottom-sheet share pickers and an image
 * preview. Every loading overload ends up in showLoadingDialog(Context, String, long). That method
 * keeps one dialog in the static mProgressDialog and dismisses any earlier one before creating its
 * replacement. hideLoadingDialog or hideLoadingDialogM close it. Each share overload inflates the
 * same dialog_share layout, maps the tapped row to a platform code, checks the network and hands
 * the item to the matching KShareManager method before dismissing the sheet. The other methods
 * create and show views directly, so they need the main thread; hideLoadingDialogM posts its
 * dismissal there itself.
 */
package com.velvivex.base.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velvivex.base.R;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.bean.ShareObject;
import com.velvivex.base.manager.KShareManager;

/**
 * @description 对话框工具
 */
public class DialogUtils {

    /**
     * The one loading dialog currently tracked. Each show call replaces it, and only
     * hideLoadingDialog sets it back to null, and only when the dialog was showing.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * 显示等待对话框
     * @param context       上下文对象
     * @param message       显示消息
     * @param maxTime      经过该时间(单位： 毫秒)后可取消；小于等于0表示不可取消
     * @return              ProgressDialog
     */
    public static ProgressDialog showLoadingDialog(Context context, final String message, final long maxTime) {
        // A null context returns null without touching the tracked dialog.
        if (context == null) {
            return null;
        }
        try {
            // Dismiss the previous dialog first so only one loading dialog is on screen; its
            // reference in the field is overwritten just below.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = new ProgressDialog(context);
            // Starts non-cancelable. The delayed task below turns on cancel only after maxTime;
            // with maxTime <= 0 it stays non-cancelable until hidden.
            mProgressDialog.setCancelable(false);
            if (maxTime > 0) {
                // Capture this call's dialog so the delayed task can tell whether it is still the
                // tracked one.
                final ProgressDialog dialog = mProgressDialog;
                // new Handler() uses the calling thread's Looper. For example, from
                // showLoadingDialog(context, message) the task runs 20000 ms later on that thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This acts only on the dialog created by this call; if it has since
                        // been replaced or cleared by hideLoadingDialog, nothing happens.
                        if (mProgressDialog != null && mProgressDialog == dialog) {
                            dialog.setCancelable(true);

                        }
                    }
                }, maxTime);
            }
            mProgressDialog.setMessage(message);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } catch (Exception e) {
            // Any failure while creating or showing is logged, not thrown. The caller still gets
            // the field, which may hold a dialog that was never shown.
            LogUtil.exception(e);
        }
        return mProgressDialog;
    }

    /**
     * 显示等待对话框(默认20秒后可取消)
     * @param context       上下文对象
     * @param message       显示消息
     * @return              ProgressDialog
     */
    public static ProgressDialog showLoadingDialog(Context context, String message) {
        // 20 * 1000 = 20000 ms, so the dialog becomes cancelable after 20 seconds.
        return showLoadingDialog(context, message, 20 * 1000);
    }

    /**
     * 显示等待对话框(不可取消)
     *
     * @param context       上下文对象
     * @param message       显示消息
     * @return              ProgressDialog
     */
    public static ProgressDialog showLoadingDialogForever(Context context, String message) {
        // -1 falls into the maxTime <= 0 case, so no delayed task is posted and only the hide
        // methods can close the dialog.
        return showLoadingDialog(context, message, -1);
    }

    /**
     * 显示等待对话框(显示消息为：请稍后...)
     *
     * @param context       上下文对象
     * @return              ProgressDialog
     */
    public static ProgressDialog showLoadingDialog(Context context) {
        // Same 20-second default as the two-argument overload, with the fixed 请稍后... message.
        return showLoadingDialog(context, "请稍后...");
    }
    /**
     * 显示等待对话框
     *
     * @param context       上下文对象
     * @param time          经过该时间(单位： 毫秒)后可取消
     * @return              ProgressDialog
     */
    public static ProgressDialog showLoadingDialog(Context context, long time) {
        // Passes time unchanged, so zero or negative values keep the dialog non-cancelable.
        return showLoadingDialog(context, "请稍后...", time);
    }

    /**
     * 隐藏等待进度对话框
     */
    public static void hideLoadingDialog() {
        try {
            // Only a showing dialog is dismissed and forgotten. One that is tracked but no longer
            // showing, for example after the user cancelled it, stays in the field until the next
            // show call dismisses it.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 隐藏等待进度对话框 非UI线程
     */
    public static void hideLoadingDialogM() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                // Captured locally because the posted task runs later, when the field may already
                // point at a newer dialog.
                final ProgressDialog dialog = mProgressDialog;
                // Posting to the main Looper lets worker threads call this. The field itself is
                // left set, so the next show call dismisses this dialog again before replacing it.
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * 分享对话框 KTopic
     */
    public static void showShareDialog(final Context context, final KTopic song) {
        // A new sheet is built per call; the listener below closes over it and over the context.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                // Each row id maps to the integer code KShareManager takes. Clicks from any other
                // view keep -1 and are ignored, leaving the sheet open.
                int platform = -1;
                if (v.getId() == R.id.dialog_share_wechat) {
                    platform = 3;
                } else if (v.getId() == R.id.dialog_share_moment) {
                    platform = 4;
                } else if (v.getId() == R.id.dialog_share_qq) {
                    platform = 1;
                } else if (v.getId() == R.id.dialog_share_qzone) {
                    platform = 2;
                } else if (v.getId() == R.id.dialog_share_weibo) {
                    platform = 5;
                }
                if (platform != -1) {
                    // With no reachable network the sheet closes without sharing.
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                        return;
                    }
                    // The share call runs first, and the sheet is dismissed only afterwards.
                    KShareManager.get().shareTopic(context, song, platform);//分享
                    bottomSheetDialog.dismiss();
                }
            }
        };
        // The same dialog_share layout backs every share overload. Each row is cast to
        // LinearLayout, so the layout must declare those rows as that type.
        View view = LinearLayout.inflate(context, R.layout.dialog_share, null);
        ((LinearLayout) view.findViewById(R.id.dialog_share_wechat)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_moment)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_qq)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_qzone)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_weibo)).setOnClickListener(itemsOnClick);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * 分享对话框 KSong
     */
    public static void showShareDialog(final Context context, final KSong song) {
        // Same flow as the KTopic overload but routed to shareSong. song is not null-checked and
        // is passed through as given.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                int platform = -1;
                if (v.getId() == R.id.dialog_share_wechat) {
                    platform = 3;
                } else if (v.getId() == R.id.dialog_share_moment) {
                    platform = 4;
                } else if (v.getId() == R.id.dialog_share_qq) {
                    platform = 1;
                } else if (v.getId() == R.id.dialog_share_qzone) {
                    platform = 2;
                } else if (v.getId() == R.id.dialog_share_weibo) {
                    platform = 5;
                }
                if (platform != -1) {
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                        return;
                    }
                    KShareManager.get().shareSong(context, song, platform);//分享
                    bottomSheetDialog.dismiss();
                }
            }
        };
        View view = LinearLayout.inflate(context, R.layout.dialog_share, null);
        ((LinearLayout) view.findViewById(R.id.dialog_share_wechat)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_moment)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_qq)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_qzone)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_weibo)).setOnClickListener(itemsOnClick);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * 分享对话框 KAlbum
     */
    public static void showShareDialog(final Context context, final KAlbum album) {
        // A null album returns before any dialog is built, so nothing is shown.
        if (album==null)
            return;
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                int platform = -1;
                if (v.getId() == R.id.dialog_share_wechat) {
                    platform = 3;
                } else if (v.getId() == R.id.dialog_share_moment) {
                    platform = 4;
                } else if (v.getId() == R.id.dialog_share_qq) {
                    platform = 1;
                } else if (v.getId() == R.id.dialog_share_qzone) {
                    platform = 2;
                } else if (v.getId() == R.id.dialog_share_weibo) {
                    platform = 5;
                }
                if (platform != -1) {
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                        return;
                    }
                    // Hands the album and the chosen code to shareAlbum, then closes the sheet.
                    KShareManager.get().shareAlbum(context, album, platform);//分享
                    bottomSheetDialog.dismiss();
                }
            }
        };
        View view = LinearLayout.inflate(context, R.layout.dialog_share, null);
        ((LinearLayout) view.findViewById(R.id.dialog_share_wechat)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_moment)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_qq)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_qzone)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_weibo)).setOnClickListener(itemsOnClick);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * 分享WX对话框 ShareObject
     */
    public static void showShareWxDialog(final Context context, final ShareObject shareObject) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                int platform = -1;
                if (v.getId() == R.id.dialog_share_wechat) {
                    platform = 3;
                } else if (v.getId() == R.id.dialog_share_moment) {
                    platform = 4;
                } else if (v.getId() == R.id.dialog_share_qq) {
                    platform = 1;
                } else if (v.getId() == R.id.dialog_share_qzone) {
                    platform = 2;
                } else if (v.getId() == R.id.dialog_share_weibo) {
                    platform = 5;
                }
                if (platform != -1) {
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                        return;
                    }
                    // Hands the ShareObject and the chosen code to shareShareObject.
                    KShareManager.get().shareShareObject(context, shareObject, platform);//分享
                    bottomSheetDialog.dismiss();
                }
            }
        };
        // Only the WeChat and Moments rows get the listener here. The QQ row and
        // dialog_share_bottom_layout are hidden.
        View view = LinearLayout.inflate(context, R.layout.dialog_share, null);
        ((LinearLayout) view.findViewById(R.id.dialog_share_wechat)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_moment)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_qq)).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_share_bottom_layout).setVisibility(View.GONE);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * 分享对话框 KTopicAlbum
     */
    public static void showShareDialog(final Context context, final KTopicAlbum album, final KTopic song) {
        // Only album is checked; song may be null and is passed on to shareSermonAlbum as given.
        if (album==null)
            return;
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                int platform = -1;
                if (v.getId() == R.id.dialog_share_wechat) {
                    platform = 3;
                } else if (v.getId() == R.id.dialog_share_moment) {
                    platform = 4;
                } else if (v.getId() == R.id.dialog_share_qq) {
                    platform = 1;
                } else if (v.getId() == R.id.dialog_share_qzone) {
                    platform = 2;
                } else if (v.getId() == R.id.dialog_share_weibo) {
                    platform = 5;
                }
                if (platform != -1) {
                    if (!SystemUtil.isNetworkReachable(context, false)) {
                        bottomSheetDialog.dismiss();
                        return;
                    }
                    KShareManager.get().shareSermonAlbum(context, album, song,platform);//分享
                    bottomSheetDialog.dismiss();
                }
            }
        };
        View view = LinearLayout.inflate(context, R.layout.dialog_share, null);
        ((LinearLayout) view.findViewById(R.id.dialog_share_wechat)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_moment)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_qq)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_qzone)).setOnClickListener(itemsOnClick);
        ((LinearLayout) view.findViewById(R.id.dialog_share_weibo)).setOnClickListener(itemsOnClick);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Shows imageUrl in a dialog built from dialog_user_icon_detial. Glide loads the image
     * asynchronously into the ImageView, so the dialog can appear before the picture does.
     */
    public static void showImageUrl(Context context, String imageUrl) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View view = LinearLayout.inflate(context, R.layout.dialog_user_icon_detial, null);
        ImageView iconIv = view.findViewById(R.id.dialog_user_iv);
        Glide.with(context).load(imageUrl).into(iconIv);
        dialog.setView(view);
        AlertDialog alertDialog = dialog.create();
        // The window exists once create() has built the dialog. A transparent background lets only
        // the inflated layout show, without the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
    }
}
