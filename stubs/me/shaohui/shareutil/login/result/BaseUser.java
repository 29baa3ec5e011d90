package me.shaohui.shareutil.login.result;

/**
 * Plain stand-in for ShareUtil (share and WeChat sign-in services, not rebuilt): the signed-in user's profile (sex 1
 * male, 2 female).
 */
public class BaseUser {

    private final String mOpenId;
    private final String mNickname;
    private final int mSex;
    private final String mHeadImageUrl;

    public BaseUser(String openId, String nickname, int sex, String headImageUrl) {
        mOpenId = openId;
        mNickname = nickname;
        mSex = sex;
        mHeadImageUrl = headImageUrl;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getNickname() {
        return mNickname;
    }

    public int getSex() {
        return mSex;
    }

    public String getHeadImageUrl() {
        return mHeadImageUrl;
    }
}
