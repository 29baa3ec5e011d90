package me.shaohui.shareutil.login;

import me.shaohui.shareutil.login.result.BaseToken;
import me.shaohui.shareutil.login.result.BaseUser;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): what a sign-in hands back.
 */
public class LoginResult {

    private final BaseToken mToken;
    private final BaseUser mUserInfo;

    public LoginResult(BaseToken token, BaseUser userInfo) {
        mToken = token;
        mUserInfo = userInfo;
    }

    public BaseToken getToken() {
        return mToken;
    }

    public BaseUser getUserInfo() {
        return mUserInfo;
    }
}
