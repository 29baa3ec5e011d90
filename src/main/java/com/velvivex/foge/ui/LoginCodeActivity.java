/*
 * Screen where the user types a dynamic login code. onCreate raises the keyboard, and the login
 * button sends any non-empty code to the postor_login endpoint. On success it saves the session,
 * returns result 1001 to the activity that started it, and finishes. It is started through
 * openWithResult, and LoginActivity.onActivityResult acts on that result code. onPause hides the
 * keyboard again.
 */
package com.velvivex.foge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.Resp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * desc: 输入动态码登录
 */
public class LoginCodeActivity extends BaseSwipeBackActivity {
    /**
     * Returned through setResult after a successful login; LoginActivity compares the result code
     * against it.
     */
    public static final int RESULT_CODE_LOGIN_SUCCESS = 1001;
    @BindView(R.id.code_et)
    EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Showing the keyboard is deferred 100 ms so the field's window is attached and focused;
        // showSoftInput can be ignored when called before that.
        codeEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.showSoftInput(codeEt, 0);
                }
            }

        }, 100);
    }

    @OnClick({R.id.code_login_btn, R.id.login_cancel_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_login_btn:
                String code = codeEt.getText().toString();
                // Only emptiness is checked, so any other text, even a single space, is sent to
                // the server.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.toast(this, "请输入动态码");
                    return;
                }
                loginToServer(code);

                break;
            case R.id.login_cancel_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        // Uses the field's window token to close the keyboard; codeEt is null-checked because
        // unbinding sets it to null.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null && codeEt != null) {
            imm.hideSoftInputFromWindow(codeEt.getWindowToken(),0); //隐藏键盘
        }

        super.onPause();
    }

    /**
     * Works like LoginActivity.loginToServer, with the response handled on the main thread, but
     * stores the session with the last flag true. It reports success through the activity result
     * instead of opening the main screen.
     */
    public void loginToServer(String codeStr) {
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("postor_login");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        Subscription subscription =
                NetClient.getApi().loginWithCode(url, codeStr)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<RespBody.Login>() {
                            @Override
                            public void onError(Throwable e) {
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "登录失败");
                                    LogUtil.exception(e);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.hideLoadingDialog();
                                    }
                                });

                            }

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onNext(RespBody.Login loginResp) {
                                // Hidden before any check, so a rejection or an empty result also
                                // closes the dialog.
                                DialogUtils.hideLoadingDialog();
                                if (!Resp.isSuccess(LoginCodeActivity.this, loginResp)) {
                                    return;
                                }
                                if (loginResp == null || loginResp.getResult() == null) {
                                    return;
                                }

                                ToastUtil.toast(getActivity(), "登录成功");
                                SessionUtil.save(LoginCodeActivity.this,
                                        loginResp.getResult(),
                                        loginResp.getNew(),loginResp.getSig(),
                                        true);

                                // Must come before finish so that LoginActivity.onActivityResult
                                // receives 1001.
                                setResult(RESULT_CODE_LOGIN_SUCCESS);
                                finish();
                            }
                        });
        mSubscriptions.add(subscription);
    }

    public static void openWithResult(AppCompatActivity activity) {
        // Request code 0 is never checked by the receiver; only the result code matters.
        activity.startActivityForResult(new Intent(activity, LoginCodeActivity.class), 0);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_login_code;
    }
}
