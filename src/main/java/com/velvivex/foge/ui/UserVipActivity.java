/*
 * Shows the user's VIP status and sells VIP terms. onCreate first shows the status from the cached
 * session, then queryPrivilege asks the server. When the server returns an end time, that time is
 * copied into the session and saved before the status is shown again. Each of the three term
 * buttons passes a product id and a price to Billing.pay, and a successful payment repeats
 * queryPrivilege so the shown term follows the server.
 */
package com.velvivex.foge.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.stubs.billing.Billing;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * VIP (no ads): shows the user's VIP term from user_privilege and buys a term through the payment
 * service. The term is read again from the server after a completed payment.
 */
public class UserVipActivity extends BaseSwipeBackActivity {

    @BindView(R.id.vip_state_tv)
    TextView vipStateTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KUser session = SessionUtil.getSession(this);
        // The cached values appear at once, before the network answers. With no session, the null
        // and 0 lead showVipState to the sign-in prompt.
        showVipState(session == null ? null : session.getVip_endtime(), session == null ? 0 : session.getVip_days());
        queryPrivilege();
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, UserVipActivity.class));
    }

    private void showVipState(String endTime, int days) {
        // The sign-in prompt depends on the session alone. Otherwise a term is shown only when the
        // end time is non-empty and days is above zero. Example: an end time with 0 days shows the
        // not-opened text.
        if (SessionUtil.getSession(this) == null) {
            vipStateTv.setText("登录后开通会员");
        } else if (!TextUtils.isEmpty(endTime) && days > 0) {
            vipStateTv.setText("会员有效期至 " + endTime + "（剩余" + days + "天）");
        } else {
            vipStateTv.setText("未开通会员");
        }
    }

    private void queryPrivilege() {
        final KUser session = SessionUtil.getSession(this);
        String url = UrlManager.get().getUrlByKey("user_privilege");
        // Without a session or URL, the cached state shown in onCreate stays on screen.
        if (session == null || TextUtils.isEmpty(url)) {
            return;
        }
        Subscription subscription = NetClient.getApi().getPrivilege(url, session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.GetPrivilege>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                    }

                    @Override
                    public void onNext(RespBody.GetPrivilege resp) {
                        // An unsuccessful or empty response changes nothing on screen.
                        if (resp != null && resp.isSuccess(getActivity()) && resp.getResult() != null) {
                            KUser privilege = resp.getResult();
                            // The session is updated only when the server gives an end time, so an
                            // empty answer never overwrites a saved term. The screen is still
                            // redrawn from the server values, and in that case it shows the
                            // not-opened text.
                            if (!TextUtils.isEmpty(privilege.getVip_endtime())) {
                                session.setVip_endtime(privilege.getVip_endtime());
                                session.setVip_days(privilege.getVip_days());
                                SessionUtil.save(getActivity(), session);
                            }
                            showVipState(privilege.getVip_endtime(), privilege.getVip_days());
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @OnClick({R.id.vip_month_btn, R.id.vip_season_btn, R.id.vip_year_btn})
    @Override
    public void onClick(View v) {
        // The login check runs before any product is chosen, so when it fails no payment starts.
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        String product;
        int price;
        switch (v.getId()) {
            case R.id.vip_month_btn:
                product = "vip_1";
                price = 15;
                break;
            case R.id.vip_season_btn:
                product = "vip_3";
                price = 40;
                break;
            case R.id.vip_year_btn:
                product = "vip_12";
                price = 128;
                break;
            // Any other view id returns before Billing.pay, so only the three bound buttons can
            // start a payment.
            default:
                return;
        }
        Billing.pay(this, product, price, new Billing.OnPayListener() {
            @Override
            public void onPayResult(boolean paid, String message) {
                // On success the term is read again from the server instead of being worked out
                // here, so the saved session takes the server's end time. On failure the billing
                // message is shown and nothing is queried.
                if (paid) {
                    ToastUtil.toast(getActivity(), "会员已开通");
                    queryPrivilege();
                } else {
                    ToastUtil.toast(getActivity(), message + "，会员未开通");
                }
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_user_vip;
    }
}
