/*
 * Runs the settings screen. On each resume it rereads the session user and shows or hides the
 * avatar, nickname, logout button, application row and login-code row. Clicks on the listed views
 * all go through onClick. The account-close and apply clicks build a URL from UrlManager plus the
 * user's uid, save the last pastor auth timestamp when a notice is pending, and open the URL in
 * H5Activity. When Const.D is set, a long press on the about text shows the push client ID with a
 * copy action.
 */
package com.velvivex.foge.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.Const;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.QueryEnCode;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.StringUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.service.MessageCenterService;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.foge.utils.PushHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
public class SettingsActivity extends BaseSwipeBackActivity {

    @BindView(R.id.user_icon_iv)
    ImageView iconIv;

    @BindView(R.id.auth_tag_iv)
    ImageView authTagIv;

    @BindView(R.id.remove_ad_tag_iv)
    ImageView removeAdTagIv;

    @BindView(R.id.banzou_feedback_tag_iv)
    ImageView banzouFeedbackTagIv;

    @BindView(R.id.user_nickname_tv)
    TextView nicknameIv;

    @BindView(R.id.logout_btn)
    Button logoutBtn;

    @BindView(R.id.about_tv)
    TextView aboutTv;

    @BindView(R.id.reg_priest_rl)
    RelativeLayout regPriestRL;

    @BindView(R.id.priest_code_rl)
    RelativeLayout priestCodeRL;

    /**
     * Session user from the latest updateUserInfo; null when there is no session, which makes a
     * nickname click open login instead of the profile.
     */
    private KUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning true from the long-press handler consumes the press, so the about text's
        // normal click does not also fire.
        if (Const.D) {
            aboutTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Declared final so the dialog's click listener can copy the same ID it shows.
                    final String tokenStr = PushHelper.shareInstance().getClientID(SettingsActivity.this);
                    new AlertDialog.Builder(SettingsActivity.this)
                            .setMessage("" + tokenStr)
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SystemUtil.setClipboardData(SettingsActivity.this, tokenStr);
                                    ToastUtil.toastD(SettingsActivity.this, "" + tokenStr);
                                }
                            })
                            .setNegativeButton("", null)
                            .create()
                            .show();

                    return true;
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rereading on every resume picks up a login, logout or profile change made in a screen
        // opened from here.
        updateUserInfo();
    }

    private void updateUserInfo() {
        user = SessionUtil.getSession(this);
        if (user != null) {
            iconIv.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.VISIBLE);
            nicknameIv.setText(user.getNickname());
            GlideApp.with(getActivity()).load(user.getFace())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(iconIv);

            regPriestRL.setVisibility(View.VISIBLE);


            // The login-code row shows only for an authenticated user who did not log in by code;
            // with isAuth true and isIs_code_login true it is hidden.
            if (user.isAuth() && !user.isIs_code_login()) {
                priestCodeRL.setVisibility(View.VISIBLE);
            } else {
                priestCodeRL.setVisibility(View.GONE);
            }

            // INVISIBLE keeps the tag's space in the layout, so nearby views do not shift when the
            // notice changes.
            authTagIv.setVisibility(user.isShowAuthNotify(this) ? View.VISIBLE : View.INVISIBLE);
        } else {
            // With no session, only the avatar, logout button and application row are hidden;
            // priestCodeRL and authTagIv keep the visibility they had.
            iconIv.setVisibility(View.GONE);
            logoutBtn.setVisibility(View.GONE);
            regPriestRL.setVisibility(View.GONE);
            nicknameIv.setText("");
        }
    }

    @Override
    @OnClick({R.id.user_nickname_tv, R.id.logout_btn, R.id.about_tv,
            R.id.feedback_tv, R.id.priest_code_rl, R.id.privacy_tv,
            R.id.account_close,
            R.id.reg_priest_tv, R.id.remove_ad_rl, R.id.banzou_feedback_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_close: {
                // An empty URL for the key ends the click with a toast, and any loading dialog is
                // hidden.
                String urlString = UrlManager.get().getUrlByKey("user_close");
                if (TextUtils.isEmpty(urlString)) {
                    ToastUtil.toast(getActivity(), "接口地址错误");
                    DialogUtils.hideLoadingDialog();
                    return;
                }

                // The session is read before the login check; if LoginUtil.isLogin returns false,
                // the click ends before user is used.
                KUser user = SessionUtil.getSession(this);
                if (!LoginUtil.isLogin(this, true)) return;

                HashMap<String, String> map = new HashMap<>();
                String.format("", "uid", user.getUid());

                urlString = StringUtil.urlAddParams(urlString, map);

                // When a last pastor auth timestamp exists and the notice is pending, the
                // timestamp is stored under LAST_AUTH_NOTIFY_TIME and MessageCenterService gets
                // ACTION_NOTIFY_REFRESH.
                if (!TextUtils.isEmpty(user.getLast_pastor_auth_ts()) && user.isShowAuthNotify(this)) {
                    SPUtils.put(this, "LAST_AUTH_NOTIFY_TIME", user.getLast_pastor_auth_ts());
                    MessageCenterService.startCommand(this, "ACTION_NOTIFY_REFRESH");
                }

                LogUtil.d("xxxx: account close url: " + urlString);

                H5Activity.open(this, urlString);
                break;
            }
            case R.id.feedback_tv:
                H5Activity.openFeedback(this);
                break;
            case R.id.remove_ad_rl:
                UserVipActivity.open(this);
                break;
            case R.id.user_nickname_tv:
                // This uses the user field from the last resume, not a fresh session read.
                if (user == null) {
                    LoginActivity.openAndClear(this);
                } else {
                    UserInfoActivity.open(this, UserInfoActivity.class);
                }
                break;
            case R.id.logout_btn:
                // The session is removed before the login screen opens, so it starts with no
                // stored user.
                SessionUtil.remove(this);

                LoginActivity.openAndClear(this);
                break;
            case R.id.priest_code_rl: {
                // Opening the login-code page needs both a logged-in user and a reachable network;
                // either check failing ends the click.
                if (!LoginUtil.isLogin(this, true)) return;
                if (!SystemUtil.isNetworkReachable(this, false)) return;

                LoginCodeDetailActivity.open(this);
                break;
            }
            case R.id.about_tv:
                AboutActivity.open(this, AboutActivity.class);
                break;
            case R.id.privacy_tv:
                H5Activity.openPrivacyFromUrl(this);
                break;
            case R.id.reg_priest_tv: {
                KUser user = SessionUtil.getSession(this);

                if (!LoginUtil.isLogin(this, true)) return;

                String urlString = UrlManager.get().getUrlByKey("postor_pastor_apply");
                if (TextUtils.isEmpty(urlString)) {
                    ToastUtil.toast(getActivity(), "接口地址错误");
                    DialogUtils.hideLoadingDialog();
                    return;
                }

                Map<String, String> map = new HashMap<>();
                // The uid query is encoded with QueryEnCode.base64_encode_xor and added to the
                // apply URL as a single parameter.
                String query = String.format("", "uid",
                        user.getUid());
                query = QueryEnCode.base64_encode_xor(query, "");
                map.put("", query);

                urlString = StringUtil.urlAddParams(urlString, map);

                if (!TextUtils.isEmpty(user.getLast_pastor_auth_ts()) && user.isShowAuthNotify(this)) {
                    SPUtils.put(this, "LAST_AUTH_NOTIFY_TIME", user.getLast_pastor_auth_ts());
                    MessageCenterService.startCommand(this, "ACTION_NOTIFY_REFRESH");
                }

                H5Activity.open(this, urlString);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int getContentView() {
        return R.layout.activity_settings;
    }
}
