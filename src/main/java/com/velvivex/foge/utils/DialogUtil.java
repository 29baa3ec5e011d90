/*
 * Builds the app's alert dialogs and reports each choice through a small listener interface. The
 * donation dialogs first ask ADUtil whether they may show, then store the current time under the
 * key ADUtil reads, so a shown dialog holds back the next one for a day. The privacy dialog reads
 * privacy.html from assets as text and turns the last occurrence of each policy title into a link
 * that opens H5Activity. The privacy and exit dialogs ignore outside touches and single back
 * presses, so their buttons decide the outcome.
 */
package com.velvivex.foge.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velvivex.base.utils.SPUtils;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.H5Activity;

public class DialogUtil {


    public static String getDonateText(Context ctx) {
        String text = ctx.getString(R.string.donate_text);
        String removeText = ctx.getString(R.string.donate_remove_ad);
        // Joins the donation text and the ad-removal line with one newline.
        return new StringBuffer().append(text).append('\n').append(removeText).toString();
    }

    /**
     * Non-forced variant, so the one-day limit applies.
     */
    public static void showVipDialog(Context ctx, OnVipBuyListener onVipBuyListener) {
        showVipDialog(ctx,false, onVipBuyListener);
    }


    /**
     * 捐赠弹窗
     *
     * @param force 独立提示
     */
    public static void showVipDialog(Context ctx, boolean force, OnVipBuyListener onVipBuyListener) {
        // Forced calls skip the interval check and leave the stored time unchanged.
        if (!force) {
            //间隔一天
            if (!ADUtil.isShowVipRecDialog(ctx)) {
                // Within the day the caller still gets a decision, as a decline, and no dialog is
                // shown.
                onVipBuyListener.onSubmit(false);
                return;
            } else {
                // Written before the dialog shows, so the next day-long wait starts even if the
                // user closes it without choosing.
                SPUtils.put(ctx, "VIP_REC_DIALOG_SHOW_AT", System.currentTimeMillis() + "");
            }

        }
        String okText = ctx.getString(R.string.donate_button_ok);
        String cancelText = ctx.getString(R.string.donate_button_cancel);
        final String message = getDonateText(ctx);


        // Cancelling this dialog without a button calls no listener method, since only the two
        // buttons report.
        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onVipBuyListener != null) {
                            onVipBuyListener.onSubmit(true);
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onVipBuyListener != null) {
                            onVipBuyListener.onSubmit(false);
                        }
                    }
                })
                .create().show();
    }

    /**
     * 捐赠弹窗
     */
    public static void showDonateDialog(Context ctx, OnVipBuyListener onVipBuyListener) {

        // The decision comes from ADUtil.isShowDonateRecDialog; when it is false the listener
        // receives false and no dialog appears.
        if (!ADUtil.isShowDonateRecDialog(ctx)) {
            onVipBuyListener.onSubmit(false);
            return;
        } else {
            // Uses the same key as the VIP dialog, so showing either one restarts the day-long
            // wait for the VIP dialog.
            SPUtils.put(ctx, "VIP_REC_DIALOG_SHOW_AT", System.currentTimeMillis() + "");
        }

        String okText = ctx.getString(R.string.donate_button_ok);
        String cancelText = ctx.getString(R.string.donate_button_cancel);
        final String message = getDonateText(ctx);


        new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onVipBuyListener != null) {
                            onVipBuyListener.onSubmit(true);
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onVipBuyListener != null) {
                            onVipBuyListener.onSubmit(false);
                        }
                    }
                })
                .create().show();
    }

    /**
     * Receives true for the positive button, and false for the negative button or a skipped
     * dialog.
     */
    public interface OnVipBuyListener {
        void onSubmit(boolean isBuy);
    }


    /**
     * 取消自动续费弹窗
     */
    public static void showAutoChargeDialog(Context ctx, OnCancelAutoChargeListener onCancelAutoChargeListener) {

        // Uses the appcompat builder with a custom layout. The close icon only dismisses, while
        // the commit button leaves dismissal to the listener, which receives the dialog.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
        View dialogView = LinearLayout.inflate(ctx, R.layout.dialog_auto_charge_vip, null);
        ImageView cancelIv = dialogView.findViewById(R.id.cancel_iv);
        Button commitBtn = dialogView.findViewById(R.id.commit_btn);

        builder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();

        cancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelAutoChargeListener != null) {
                    onCancelAutoChargeListener.onSubmit(dialog);
                }
            }
        });

        dialog.show();
    }

    public interface OnCancelAutoChargeListener {
        void onSubmit(Dialog dialog);
    }

    /**
     * 添加可点击的样式
     *
     * @param spannableString htmlStr
     * @param span            spanstr
     */
    private static void addSpan(final Context ctx, String text, SpannableString spannableString, String span, final View.OnClickListener listerner) {
        // Only the last occurrence of the title becomes clickable; if the title is absent the text
        // stays plain.
        int start = text.lastIndexOf(span);
        if (start < 0) {
            return;
        }
        int end = start + span.length();
        if (start >= text.length()) {
            end = start;
        }
        // The click ignores the widget and calls the listener with null; the link draws in the
        // skyblue colour without a shadow.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listerner.onClick(null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(ctx, R.color.skyblue));
                ds.setUnderlineText(false);       // 去掉下划线
                ds.clearShadowLayer();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

    }


    /**
     * 隐私确认弹窗
     */
    public static void showPrivacy(Context ctx, OnSubmitListener onSubmitListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View dialogView = LinearLayout.inflate(ctx, R.layout.dialog_privacy_confirm, null);
        Button cancelBtn = dialogView.findViewById(R.id.cancel_btn);
        Button commitBtn = dialogView.findViewById(R.id.commit_btn);

        TextView titleTv = dialogView.findViewById(R.id.title_tv);

        // The asset is shown as plain text and not parsed as HTML, so the titles must appear
        // literally in the file.
        String str = AssetUtil.getStringContent(ctx, "privacy.html");

        SpannableString spanableInfo = new SpannableString(str);
        addSpan(ctx, str, spanableInfo, "《用户隐私政策》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.openPrivacyFromUrl(ctx);
            }
        });
        addSpan(ctx, str, spanableInfo, "《服务协议》", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.openServiceFromUrl(ctx);
            }
        });

        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        titleTv.setMovementMethod(LinkMovementMethod.getInstance());
        titleTv.setText(spanableInfo);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // Outside touches and single back presses are ignored, which keeps the user on the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes back events with no repeat, which covers a single press, so back cannot
                // cancel the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before notifying; confirm does not dismiss and leaves that to
                // onConfirm.
                dialog.dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel(dialog);
                }
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitListener != null) {
                    onSubmitListener.onConfirm(dialog);
                }
            }
        });

        dialog.show();
    }

    /**
     * Reuses the privacy layout with fixed exit wording; declining ends the process.
     */
    public static void showBeforeExit(Context ctx, OnSubmitListener onSubmitListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View dialogView = LinearLayout.inflate(ctx, R.layout.dialog_privacy_confirm, null);
        Button cancelBtn = dialogView.findViewById(R.id.cancel_btn);
        Button commitBtn = dialogView.findViewById(R.id.commit_btn);

        TextView titleTv = dialogView.findViewById(R.id.title_tv);

        titleTv.setText("不同意将无法使用我们的产品和服务，并会退出App。");
        cancelBtn.setText("不同意并退出");
        commitBtn.setText(" 同意并使用");
        cancelBtn.setPadding(1, 1, 1, 1);
        commitBtn.setPadding(1, 1, 1, 1);

        builder.setView(dialogView);


        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel runs first and the process is killed right after, so anything the
                // listener needs done must finish synchronously inside it.
                dialog.dismiss();
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel(dialog);
                }
                android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                System.exit(-1);
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSubmitListener != null) {
                    onSubmitListener.onConfirm(dialog);
                }
            }
        });

        dialog.show();
    }

    /**
     * Confirm and cancel both pass the dialog, which only the cancel buttons dismiss themselves.
     */
    public interface OnSubmitListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }
}
