package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.OnClick;

import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.fragment.SupportCustomInputDialog;
import com.velvivex.stubs.billing.Billing;

/**
 * Donation: a fixed amount (each button's tag) or one typed into SupportCustomInputDialog, paid
 * through the payment service.
 */
public class SupportOfferActivity extends BaseSwipeBackActivity implements SupportCustomInputDialog.OnSupportCustomInputListener {

    /**
     * From this amount (yuan) a donation removes the ads; the custom dialog says so.
     */
    private static final int AD_FREE_LIMIT = 30;
    /**
     * From this amount the custom dialog calls it a large donation.
     */
    private static final int CUSTOM_LIMIT = 500;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SupportOfferActivity.class));
    }

    @OnClick({R.id.support_6_btn, R.id.support_18_btn, R.id.support_30_btn, R.id.support_68_btn, R.id.support_custom_btn})
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.support_custom_btn) {
            SupportCustomInputDialog.newInstance(AD_FREE_LIMIT, CUSTOM_LIMIT)
                    .show(getSupportFragmentManager(), SupportCustomInputDialog.TAG);
        } else {
            donate(ParseUtils.parseInt(v.getTag()));
        }
    }

    @Override
    public void onCustomDonate(int amount) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(SupportCustomInputDialog.TAG);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
        donate(amount);
    }

    private void donate(int amount) {
        Billing.pay(this, "donate", amount, new Billing.OnPayListener() {
            @Override
            public void onPayResult(boolean paid, String message) {
                ToastUtil.toast(getActivity(), paid ? "感谢您的捐助，功德无量" : message + "，未能捐助");
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_support_offer;
    }
}
