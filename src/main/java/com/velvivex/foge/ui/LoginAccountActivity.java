/*
 * Username and password login screen that reports success to the activity that started it.
 * onCreate relies on the views being bound by the time super.onCreate returns, and then asks for
 * the soft keyboard. The login button's click checks that neither field is empty and calls
 * loginToServer. loginToServer checks the network, resolves the login URL, hashes the credentials
 * and sends the request through RxJava. On a successful response it saves the session, sets
 * RESULT_CODE_LOGIN_SUCCESS and finishes. openWithResult starts the screen for a result.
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
import com.velvivex.base.utils.MD5Util;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginAccountActivity extends BaseSwipeBackActivity {
    /**
     * Result code handed to setResult after a successful login; callers that used openWithResult
     * can test it in onActivityResult.
     */
    public static final int RESULT_CODE_LOGIN_SUCCESS = 1001;

    @BindView(R.id.et_userName)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;

    @Override
    public int getContentView() {
        return R.layout.activity_login_account;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 100 ms delay gives the fields time to attach to the window before the keyboard is
        // requested. The request is skipped if the input method service is unavailable.
        etUsername.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etUsername, 0);
                }
            }
        }, 100);
        etPassword.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(etPassword, 0);
                }
            }
        }, 100);
    }

    @OnClick({R.id.code_login_btn, R.id.login_cancel_btn})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_cancel_btn:
                finish();
                break;
            case R.id.code_login_btn:
                String username = etUsername.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text, so a value of "  "
                // passes; an empty field shows a toast and stops.
                if (TextUtils.isEmpty(username)) {
                    ToastUtil.toast(this, "用户名不能为空");
                    return;
                }
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.toast(this, "密码不能为空");
                    return;
                }
                loginToServer(username, password);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard for both fields before pausing, so it does not stay on screen after
        // leaving; fields already cleared to null are skipped.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (etUsername != null) {
                imm.hideSoftInputFromWindow(etUsername.getWindowToken(), 0);
            }
            if (etPassword != null) {
                imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
            }
        }
        super.onPause();
    }

    public void loginToServer(String username, String password) {
        // Returns without a request when the network check fails.
        boolean isNetworkReachable = SystemUtil.isNetworkReachable(this, false);
        if (!isNetworkReachable) {
            return;
        }
        // The endpoint is looked up by the key "user_login"; a null or empty result aborts with a
        // toast.
        String url = UrlManager.get().getUrlByKey("user_login");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }
        String passwordMd5 = MD5Util.md5(password);
        // The plain password is never sent. The request carries sig = md5(username +
        // md5(password)); for user "a" and password "b" that is md5("a" + md5("b")).
        String sig = MD5Util.md5(username + passwordMd5);
        // The request runs on a new thread, and the callbacks come back on the main thread.
        Subscription subscription = NetClient.getApi().loginWithUsernamePassword(url, username, sig).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Subscriber<RespBody.Login>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows a toast and logs the error when one is present, and
                // always hides the loading dialog.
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
            public void onNext(RespBody.Login login) {
                DialogUtils.hideLoadingDialog();
                // Resp.isSuccess decides whether the response counts; on failure the screen stays
                // open. A session is saved only when a result object is present.
                boolean isSuccess = Resp.isSuccess(LoginAccountActivity.this, login);
                if (!isSuccess) {
                    return;
                }
                if (login != null && login.getResult() != null) {
                    ToastUtil.toast(getActivity(), "登录成功");
                    SessionUtil.save(LoginAccountActivity.this, login.getResult(), login.getNew(), login.getSig(), true);

                    setResult(RESULT_CODE_LOGIN_SUCCESS);
                    finish();
                }
            }
        });
        // Kept in the inherited mSubscriptions collection.
        mSubscriptions.add(subscription);
    }


    public static void openWithResult(AppCompatActivity mActivity) {
        Intent intent = new Intent(mActivity, LoginAccountActivity.class);
        // Uses request code 0; callers tell outcomes apart by the result code.
        mActivity.startActivityForResult(intent, 0);
    }
}
