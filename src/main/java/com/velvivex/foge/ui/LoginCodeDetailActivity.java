/*
 * Fetches the signed-in user's login code as soon as the screen opens and shows it in codeTv; the
 * copy button puts the shown code on the clipboard. queryLoginCode and showError call each other
 * through the retry listener, so every retry repeats the session and address checks before asking
 * again.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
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
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows the pastor's login code, the one LoginCodeActivity logs in with, and copies it.
 */
public class LoginCodeDetailActivity extends BaseSwipeBackActivity {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.code_tv)
    TextView codeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryLoginCode();
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, LoginCodeDetailActivity.class));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login_code_detail;
    }

    private void queryLoginCode() {
        KUser session = SessionUtil.getSession(this);
        // Without a session there is no sig to send, so the screen closes instead of showing any
        // state.
        if (session == null) {
            finish();
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_login_code");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            multiStateView.setViewState(1);
            // A null listener here leaves no retry, unlike the failures handled by showError.
            multiStateView.setOnRetryListener(null);
            return;
        }
        // State 3 is shown while the request runs, and state 0 or state 1 replaces it when the
        // request ends.
        multiStateView.setViewState(3);
        Subscription subscription = NetClient.getApi().queryLoginCode(url, session.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.LoginCode>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast and the log need a throwable; state 1 with a retry is shown
                        // either way.
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        showError();
                    }

                    @Override
                    public void onNext(RespBody.LoginCode loginCode) {
                        // The code is shown only when four checks all pass: there is a response,
                        // isSuccess passes, there is a result, and the code is not empty. Anything
                        // else goes to showError and offers a retry.
                        if (loginCode != null && loginCode.isSuccess(getActivity()) && loginCode.getResult() != null
                                && !TextUtils.isEmpty(loginCode.getResult().getCode())) {
                            codeTv.setText(loginCode.getResult().getCode());
                            multiStateView.setViewState(0);
                        } else {
                            showError();
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    /**
     * Each call sets a fresh listener, so a retry from here loads again through queryLoginCode.
     */
    private void showError() {
        multiStateView.setViewState(1);
        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
            @Override
            public void onRetry() {
                queryLoginCode();
            }
        });
    }

    @OnClick(R.id.copy_btn)
    @Override
    public void onClick(View v) {
        // Copies only when codeTv holds some text, and confirms with a toast.
        if (v.getId() == R.id.copy_btn && !TextUtils.isEmpty(codeTv.getText())) {
            SystemUtil.setClipboardData(this, codeTv.getText().toString());
            ToastUtil.toast(this, "登录码已复制");
        }
    }
}
