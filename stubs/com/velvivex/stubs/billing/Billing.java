/*
 * STAND-IN for the payment service behind the VIP and donation screens (a billing service, not rebuilt
 * here). A payment can't complete: every request answers unpaid, later on the main thread, the way a
 * payment the user did not finish comes back. Nothing here can make a purchase pass.
 */
package com.velvivex.stubs.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Billing {

    public interface OnPayListener {
        /**
         * @param paid    whether the payment completed
         * @param message the service's words on the outcome
         */
        void onPayResult(boolean paid, String message);
    }

    /**
     * Asks to pay amount (yuan) for product.
     */
    public static void pay(Activity activity, String product, int amount, final OnPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(false, "支付未完成");
            }
        });
    }
}
