/*
 * Wraps a sharing library as a lazily created singleton: init registers the platform IDs, loginTo
 * passes through to the library's login, and the share methods build links and pass them to
 * ShareUtil. Each share that uses a link looks up a base URL by key from UrlManager and stops with
 * a toast when it is empty. It then encodes an id query such as "mid=..." through
 * QueryEnCode.base64_encode_xor and appends the result to the base URL as the single "param"
 * value. Every share attaches a listener that logs the outcome and, on success, reports a share
 * event to UmengManager.
 */
package com.velvivex.base.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.velvivex.base.R;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.bean.ShareObject;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.QueryEnCode;
import com.velvivex.base.utils.StringUtil;
import com.velvivex.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import me.shaohui.shareutil.LoginUtil;
import me.shaohui.shareutil.ShareConfig;
import me.shaohui.shareutil.ShareManager;
import me.shaohui.shareutil.ShareUtil;
import me.shaohui.shareutil.login.LoginListener;
import me.shaohui.shareutil.share.ShareListener;

public class KShareManager {
    public static final String REDIRECT_URL = "";

    // 微信
    public static final String WX_ID = "YOUR_WX_APP_ID";
    public static final String WX_KEY = "YOUR_WX_APP_SECRET";

    // 发博
    public static final String WEIBO_ID = "YOUR_WEIBO_APP_KEY";

    // QQ
    public static final String QQ_ID = "YOUR_QQ_APP_ID";

    /**
     * The JVM initialises this holder once, on the first call to get(), which creates the
     * instance.
     */
    private static class SingletonHolder{
        private static KShareManager instance = new KShareManager();
    }

    public static KShareManager get(){
        return KShareManager.SingletonHolder.instance;
    }

    /**
     * Passes the QQ, WeChat and Weibo IDs and the WeChat secret into the library's global
     * ShareConfig.
     */
    public void init(){
        ShareManager.init(ShareConfig.instance()
                .qqId(QQ_ID)
                .wxId(WX_ID)
                .weiboId(WEIBO_ID)
                .wxSecret(WX_KEY));
    }

    /**
     * Delegates directly; type selects the login platform as LoginUtil defines it.
     */
    public void loginTo(Context context, int type, LoginListener listener){
        LoginUtil.login(context, type, listener, true);
    }

    //region 公共
    public void shareSong(final Context context, KSong song, final int sharePlatform){
        // The share link is required. The play link is optional and falls back to the share link
        // below.
        String shareSongUrl = UrlManager.get().getUrlByKey("share_share_song");
        String playSongUrl = UrlManager.get().getUrlByKey("share_play_song");
        if (TextUtils.isEmpty(shareSongUrl)){
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }

        // Only success does more than log: it records a song share for the chosen platform.
        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                // 分享成功，统计一下
                UmengManager.get().onSongShareEvent(sharePlatform);
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }

            @Override
            public void onWarning(int i) {
                LogUtil.i("shareSong.onWarning: " + i);
            }
        };

        Map<String, String> map = new HashMap<>();
        // Builds "mid=<mid>" and encodes it. The same encoded value goes into both the share URL
        // and the play URL under the key "param".
        String base64 = QueryEnCode.base64_encode_xor(String.format("%s=%s", "mid", song.getMid()), "YOUR_PARAM_XOR_KEY");
        map.put("param", base64);
        String shareUrl = StringUtil.urlAddParams(shareSongUrl, map);
        String playUrl = null;
        if (!TextUtils.isEmpty(playSongUrl)) {
            playUrl = StringUtil.urlAddParams(playSongUrl, map);
        }

        // Covers both a missing play base URL and urlAddParams returning an empty result.
        if (TextUtils.isEmpty(playUrl)){
            playUrl = shareUrl;
        }
        // Prefers the small album cover and uses the full cover only when the small one is null or
        // empty.
        String cover = !TextUtils.isEmpty(song.getAlbum_cover_s())?song.getAlbum_cover_s():song.getAlbum_cover();
        ShareUtil.shareAudio(context, sharePlatform, song.getName(), song.getSinger(), playUrl, shareUrl, cover, shareListener);
    }

    public void shareShareObject(final Context context, ShareObject shareObject, final int sharePlatform){
        // Returns silently, with no toast, when either argument is null.
        if (shareObject == null || context == null){
            return;
        }

        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                // 分享成功，统计一下
                UmengManager.get().onSongShareEvent(sharePlatform);
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }

            @Override
            public void onWarning(int i) {
                LogUtil.i("shareShareObject.onWarning: " + i);
            }
        };

        // With no image URL, the app launcher icon is decoded as a Bitmap and passed to the Bitmap
        // overload of shareMedia instead.
        if (TextUtils.isEmpty(shareObject.getImg())){
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            ShareUtil.shareMedia(context, sharePlatform, shareObject.getTitle(), shareObject.getDesc(), shareObject.getUrl(),
                    logo, shareListener);
        }else {
            ShareUtil.shareMedia(context, sharePlatform, shareObject.getTitle(), shareObject.getDesc(), shareObject.getUrl(),
                    shareObject.getImg(), shareListener);
        }
    }

    public void shareAlbum(final Context context, KAlbum kAlbum, final int sharePlatform){
        String shareAlbumUrl = UrlManager.get().getUrlByKey("share_share_album");
        if (TextUtils.isEmpty(shareAlbumUrl)){
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }

        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                // Album shares are also counted through onSongShareEvent.
                LogUtil.i("分享成功");
                // 分享成功，统计一下
                UmengManager.get().onSongShareEvent(sharePlatform);
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }

            @Override
            public void onWarning(int i) {
                LogUtil.i("shareAlbum.onWarning: " + i);
            }
        };

        Map<String, String> map = new HashMap<>();
        String base64 = QueryEnCode.base64_encode_xor(String.format("%s=%s", "mid", kAlbum.getMid()), "YOUR_PARAM_XOR_KEY");
        map.put("param", base64);
        String shareUrl = StringUtil.urlAddParams(shareAlbumUrl, map);
        // Album shares use the same link for playing and sharing, with the album description as
        // the subtitle.
        String playUrl = shareUrl;

        ShareUtil.shareAudio(context, sharePlatform, kAlbum.getName(), kAlbum.getDescription(), playUrl, shareUrl, kAlbum.getCover(), shareListener);
    }

    //endregion

    //region 法师
    public void shareSermonAlbum(final Context context, KTopicAlbum kTopicAlbum, KTopic kTopic, final int sharePlatform){
        String shareSermonAlbumUrl = UrlManager.get().getUrlByKey("share_share_pastor");
        if (TextUtils.isEmpty(shareSermonAlbumUrl)){
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }

        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                // 分享成功，统计一下
                UmengManager.get().onSongShareEvent(sharePlatform);
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }

            @Override
            public void onWarning(int i) {
                LogUtil.i("shareSermonAlbum.onWarning: " + i);
            }
        };

        Map<String, String> tempMap = new HashMap<>();
        // Encodes "aid=<aid>", plus "&tid=<tid>" when a topic is given. For example, aid 5 and tid
        // 9 give "aid=5&tid=9" before encoding.
        String temp = String.format("%s=%s", "aid", kTopicAlbum.getAid());
        if (kTopic != null){
            temp = temp + "&" + String.format("%s=%s", "tid", kTopic.getTid() + "");
        }
        String base64 = QueryEnCode.base64_encode_xor(temp, "YOUR_PARAM_XOR_KEY");
        tempMap.put("param", base64);
        String shareUrl = StringUtil.urlAddParams(shareSermonAlbumUrl, tempMap);
        String playUrl = shareUrl;

        String title, desc;
        // A topic whose content has a non-empty name supplies the title, with an empty
        // description. Otherwise the album's name and description are used.
        if (kTopic != null && kTopic.getkTopicContent() != null && !TextUtils.isEmpty(kTopic.getkTopicContent().getName())){
            title = kTopic.getkTopicContent().getName();
            desc = "";
        }else {
            title = kTopicAlbum.getName();
            desc = kTopicAlbum.getDesc();
        }

        ShareUtil.shareAudio(context, sharePlatform, title, desc, playUrl, shareUrl, kTopicAlbum.getPic(), shareListener);
    }
    //endregion

    //region 个人
    public void shareTopic(final Context context, final KTopic kTopic, final int sharePlatform) {
        // The share link and the play link are looked up with the same key.
        String shareUrl = UrlManager.get().getUrlByKey("share_share_fanchang");
        String playUrl = UrlManager.get().getUrlByKey("share_share_fanchang");

        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtil.toast(context, "分享地址获取失败");
            return;
        }

        ShareListener shareListener = new ShareListener() {
            @Override
            public void shareSuccess() {
                LogUtil.i("分享成功");
                // 分享成功，统计一下
                UmengManager.get().onTopicShareEvent(sharePlatform);
            }

            @Override
            public void shareFailure(Exception e) {
                LogUtil.i("分享失败");
            }

            @Override
            public void shareCancel() {
                LogUtil.i("分享取消");
            }

            @Override
            public void onWarning(int i) {
                LogUtil.i("shareTopic.onWarning: " + i);
            }
        };

        Map<String, String> map = new HashMap<>();
        String fcid = "";
        // The topic's own fcid wins. The content's fcid is used only when the topic's is null or
        // empty, and a result that is still empty stops with a toast.
        if (TextUtils.isEmpty(kTopic.getFcid())){
            if (kTopic.getkTopicContent() != null) {
                fcid = kTopic.getkTopicContent().getFcid();
            }
        }else {
            fcid = kTopic.getFcid();
        }

        if (TextUtils.isEmpty(fcid)){
            ToastUtil.toast(context, "参数错误");
            return;
        }

        String base64 = QueryEnCode.base64_encode_xor(String.format("%s=%s", "fcid", fcid), "YOUR_PARAM_XOR_KEY");
        map.put("param", base64);

        String shareUrlFinal = StringUtil.urlAddParams(shareUrl, map);
        String playUrlFinal = null;
        if (!TextUtils.isEmpty(playUrl)) {
            playUrlFinal = StringUtil.urlAddParams(playUrl, map);
        }

        if (TextUtils.isEmpty(playUrlFinal)) {
            playUrlFinal = shareUrlFinal;
        }

        // The title comes from the topic content's name, and the subtitle is a fixed text.
        ShareUtil.shareAudio(context, sharePlatform, kTopic.getkTopicContent().getName(),
                "我刚唱诵的佛歌，一起来听吧", playUrlFinal, shareUrlFinal, kTopic.getCoverImageUrl(), shareListener);
    }
    //endregion
}
