package com.velvivex.foge.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.bean.ShareObject;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.Resp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.QueryEnCode;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.StringUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.ui.AlbumDetialActivity;
import com.velvivex.foge.ui.AudioPlayerActivity;
import com.velvivex.foge.ui.H5Activity;
import com.velvivex.foge.ui.MainActivity;
import com.velvivex.foge.ui.SermonPlayerActivity;
import com.velvivex.foge.ui.UserActivity;
import com.velvivex.foge.ui.UserVipActivity;
import com.velvivex.foge.vendor.player.PlayerActivity;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * scheme解析
 */

public class SchemeUtil {

    /**
     * Only URIs with exactly this scheme are handled, since the comparison uses case-sensitive
     * equals.
     */
    private static final String SCHEME = "foge";
    private static final String PATH_ALBUM = "/album";
    private static final String PATH_USERZONE = "/userzone";
    private static final String PATH_PLAYSONG = "/playsong";
    private static final String PATH_SHARE_WX = "/showshare";
    private static final String PATH_MESSAGE = "/message";
    private static final String PATH_VIPCENTER = "/vipcenter";

    private static final String WEB_HOST = "webview";
    private static final String WEB = "/web";
    private static final String PATH_POSTOR = "/pastor";       // 讲道播放页
    private static final String PATH_POSTPLAYER = "/postplayer";

    /**
     * 解析scheme字段
     *
     * @return 是否解析成功
     */
    public static boolean parseScheme(Activity activity, String uri) {

        // A finishing activity should not start new screens or dialogs, so the link is reported as
        // not handled.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        Uri uriScheme = null;

        try {
            uriScheme = Uri.parse(uri);
        } catch (Exception e) {
            return false;
        }
        if (uriScheme == null || TextUtils.isEmpty(uriScheme.getScheme())) {
            return false;
        }
        if (!SCHEME.equals(uriScheme.getScheme())) {
            return false;
        }

        String path = uriScheme.getPath();
        if (WEB_HOST.equals(uriScheme.getHost()) && (TextUtils.isEmpty(path) || "/".equals(path))) {
            path = WEB_HOST;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Each case returns true once it has acted; a missing required id returns false so the
        // caller can fall back to other handling.
        switch (path) {
            //查询歌曲并播放
            case PATH_PLAYSONG:
                String id = uriScheme.getQueryParameter("id");
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                // Returns true before the song is fetched; success or failure is reported later
                // from inside querySongAndPlay.
                querySongAndPlay(activity, id);
                return true;
            //打开专辑详情
            case PATH_ALBUM: {
                String aid = uriScheme.getQueryParameter("id");
                if (TextUtils.isEmpty(aid)) {
                    return false;
                }
                // Only the id is set on the album before it is handed to the detail screen.
                KAlbum album = new KAlbum();
                album.setMid(aid);
                AlbumDetialActivity.open(activity, album);
                return true;
            }
            //打开人物
            case PATH_USERZONE: {
                String pid = uriScheme.getQueryParameter("id");
                if (TextUtils.isEmpty(pid)) {
                    return false;
                }
                UserActivity.open(activity, pid);
                return true;
            }
            case PATH_POSTOR: {
                String tid = uriScheme.getQueryParameter("id");
                // sid is optional and is passed through even when it is null.
                String sid = uriScheme.getQueryParameter("sid");
                if (TextUtils.isEmpty(tid)) {
                    return false;
                }
                SermonPlayerActivity.open(activity, tid, sid);
                return true;
            }
            case PATH_POSTPLAYER: {
                String pid = uriScheme.getQueryParameter("id");
                String autoFocus = uriScheme.getQueryParameter("autoFocus");
                if (TextUtils.isEmpty(pid)) {
                    return false;
                }
                boolean isAutoFocus = false;
                if (!TextUtils.isEmpty(autoFocus)) {
                    // Only yes, in any letter case, turns auto focus on; values such as true or 1
                    // leave it false.
                    if (autoFocus.toLowerCase().equals("yes")) {
                        isAutoFocus = true;
                    }
                }
                PlayerActivity.open(activity, pid, isAutoFocus);
                return true;
            }
            case PATH_MESSAGE:
                MainActivity.clearAndOpenMessage(activity);
                return true;
            case PATH_VIPCENTER:
                UserVipActivity.open(activity);
                return true;
            case PATH_SHARE_WX: {
                ShareObject shareObject = new ShareObject();
                String url = uriScheme.getQueryParameter("url");

                KUser sessionInfo = SessionUtil.getSession(activity);
                if (sessionInfo != null) {
                    Map<String, String> maps = new HashMap<>();
                    // For a logged-in user the share link gains a param query value. It is the
                    // text uid=<uid> (for example uid=42), encoded by
                    // QueryEnCode.base64_encode_xor with a fixed key and appended by
                    // StringUtil.urlAddParams. Without a session the url is shared unchanged.
                    String qp = String.format("%s=%s", "uid", sessionInfo.getUid());

                    maps.put("param", QueryEnCode.base64_encode_xor(qp, "XOR_KEY_PLACEHOLDER"));
                    url = StringUtil.urlAddParams(url, maps);
                }
                shareObject.setTitle(uriScheme.getQueryParameter("title"));
                shareObject.setDesc(uriScheme.getQueryParameter("desc"));
                shareObject.setUrl(url);
                shareObject.setImg(uriScheme.getQueryParameter("img"));
                DialogUtils.showShareWxDialog(activity, shareObject);
                return true;
            }
            case WEB_HOST:
            case WEB: {
                String url = uriScheme.getQueryParameter("url");
                String needLoginS = uriScheme.getQueryParameter("needlogin");
                boolean needLogin = false;
                // Only needlogin=1 triggers the login check. When the check fails, the link still
                // counts as handled and no page opens. When it passes, needLogin is forwarded to
                // H5Activity as true.
                if (!TextUtils.isEmpty(needLoginS) && "1".equals(needLoginS)) {
                    if (!LoginUtil.isLogin(activity, true, true)) {
                        return true;
                    } else {
                        needLogin = true;
                    }
                }
                String urlTitle = uriScheme.getQueryParameter("navititle");
                String urlRightLink = uriScheme.getQueryParameter("naviurl");

                // A missing url still returns true, so the link is consumed without opening
                // anything.
                if (!TextUtils.isEmpty(url)) {
                    H5Activity.open(activity, url, urlTitle, urlRightLink, needLogin);
                }
                return true;
            }

        }
        // Paths not matched above are left to the caller.
        return false;
    }

    /**
     * 根据歌曲ID号搜索
     */
    private static void querySongAndPlay(final Activity activity, String sid) {
        // The endpoint comes from UrlManager by key; if it is absent the user gets a toast, and no
        // request or loading dialog is started.
        String url = UrlManager.get().getUrlByKey("search_song_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(activity, "接口地址错误");
            return;
        }
        // The loading dialog shown here is hidden again in both onError and onNext, while
        // onCompleted does nothing.
        DialogUtils.showLoadingDialog(activity);
        // The request runs on a new thread, and its callbacks are delivered on the main thread.
        NetClient.getApi()
                .songDetial(url, sid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(activity, "网络访问错误");
                            LogUtil.exception(e);
                        }
                        // The dialog is hidden even for a null throwable, where no toast is shown.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.SongDetial songDetial) {
                        // The dialog is hidden before any checks, so it closes whether or not the
                        // response is usable.
                        DialogUtils.hideLoadingDialog();
                        // Stops quietly when Resp.isSuccess rejects the response or the body has
                        // no result; otherwise the song is handed to AudioPlayerActivity to open
                        // and start playing.
                        if (!Resp.isSuccess(activity, songDetial)) {
                            return;
                        }
                        if (songDetial == null || songDetial.getResult() == null) {
                            return;
                        }
                        AudioPlayerActivity.openAndStartSong(activity, songDetial.getResult());
                    }
                });
    }

}
