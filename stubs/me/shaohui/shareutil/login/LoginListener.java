package me.shaohui.shareutil.login;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): the outcome of a sign-in.
 */
public interface LoginListener {

    void loginSuccess(LoginResult result);

    void loginFailure(Exception e);

    void loginCancel();
}
