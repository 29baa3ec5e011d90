package me.shaohui.shareutil.login.result;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): WeChat's sign-in token.
 */
public class WxToken extends BaseToken {

    private final String mUnionid;
    private final String mRefreshToken;

    public WxToken(String unionid, String refreshToken) {
        mUnionid = unionid;
        mRefreshToken = refreshToken;
    }

    public String getUnionid() {
        return mUnionid;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }
}
