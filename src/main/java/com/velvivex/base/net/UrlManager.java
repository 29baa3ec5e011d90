/*
 * Maps endpoint keys to addresses. getUrls reads the stored table from SP on every lookup and
 * reparses it only when the stored string changes. It falls back to UrlKey.defaultUrls when
 * nothing is stored or parsing fails. loadUrlConfig fetches a fresh table in the background and
 * stores it, and the next lookup picks it up.
 */
package com.velvivex.base.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvivex.base.Const;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 接口地址管理：地址表从Const.HOST_URL加载并缓存在SP(CACHE_URL_CONFIG)，没有缓存时用UrlKey.defaultUrls
 */
public class UrlManager {
    private static UrlManager instance;

    /**
     * The last JSON string parsed, paired with its map, so an unchanged string skips parsing.
     */
    private String mCachedJson;
    private Map<String, String> mCachedUrls;

    public static UrlManager get() {
        if (instance == null) {
            synchronized (UrlManager.class) {
                if (instance == null) {
                    instance = new UrlManager();
                }
            }
        }
        return instance;
    }

    /**
     * @return key对应的地址，没有时返回空串
     */
    public String getUrlByKey(String key) {
        String url = getUrls().get(key);
        return url == null ? "" : url;
    }

    /**
     * 从服务器加载地址表，带上当前配置的tag；成功后写入缓存
     */
    public void loadUrlConfig() {
        final Context context = ContextHolder.get().getContext();
        if (context == null) {
            return;
        }
        // The tag saved by the last successful load is sent back; a missing or empty one becomes
        // UrlKey.Default_Tag.
        String tag = ParseUtils.parseString(SPUtils.get(context, SPUtils.KEY.GET_CONFIG_TAG, UrlKey.Default_Tag));
        Map<String, String> params = new HashMap<>();
        params.put("tag", TextUtils.isEmpty(tag) ? UrlKey.Default_Tag : tag);
        // Runs on the io scheduler. Failures are only logged, which leaves the stored table in
        // place.
        NetClient.getApi().getUrlConfig(StringUtil.urlAddParams(Const.HOST_URL, params))
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<RespBody.UrlConfig>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.exception(e);
                    }

                    @Override
                    public void onNext(RespBody.UrlConfig config) {
                        // 配置没有变化时result为空，保留现有缓存
                        if (config == null || config.isError() || config.getResult() == null || config.getResult().isEmpty()) {
                            return;
                        }
                        SPUtils.put(context, SPUtils.KEY.CACHE_URL_CONFIG, new Gson().toJson(config.getResult()));
                        if (!TextUtils.isEmpty(config.getTag())) {
                            // The tag is saved only when the server sends one, so an empty tag
                            // keeps the previous value.
                            SPUtils.put(context, SPUtils.KEY.GET_CONFIG_TAG, config.getTag());
                        }
                    }
                });
    }

    private synchronized Map<String, String> getUrls() {
        Context context = ContextHolder.get().getContext();
        // Reading SP on every call lets a table written by loadUrlConfig take effect on the next
        // lookup.
        String json = context == null ? "" : ParseUtils.parseString(SPUtils.get(context, SPUtils.KEY.CACHE_URL_CONFIG, ""));
        if (TextUtils.isEmpty(json)) {
            return UrlKey.defaultUrls;
        }
        if (!json.equals(mCachedJson)) {
            // Set before parsing, so a string that fails is not retried until SP holds a different
            // one. For example, bad text fails once, and the next call with the same text skips
            // parsing and returns the defaults.
            mCachedJson = json;
            try {
                mCachedUrls = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
            } catch (Exception e) {
                LogUtil.exception(e);
                mCachedUrls = null;
            }
        }
        // A parse that yields null, as Gson does for the text null, also falls back to the
        // defaults.
        return mCachedUrls != null ? mCachedUrls : UrlKey.defaultUrls;
    }
}
