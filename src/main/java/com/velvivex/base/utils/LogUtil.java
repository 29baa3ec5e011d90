package com.velvivex.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.velvivex.base.Const;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlKey;
import com.velvivex.base.net.UrlManager;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Log output under one tag, written only while Const.D (debug) is on, and usage logs sent to the
 * server's log address (UrlKey.COMMON_LOG).
 */
public class LogUtil {
    private static final String TAG = "foge";

    public static void d(String msg) {
        if (Const.D) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (Const.D) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (Const.D) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (Const.D) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void exception(Throwable e) {
        if (Const.D && e != null) {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * How long something was played or sung: action (e.g. "play", "sing_end"), the song, topic or
     * work id, the seconds, and the session it belongs to.
     */
    public static void sendPlayLogToServer(String action, String id, int seconds, String session) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", action);
        params.put("id", id);
        params.put("time", String.valueOf(seconds));
        params.put("session", session);
        sendLogToServer(params);
    }

    /**
     * A page visit: who (uid, "" when not logged in), what action, on which id.
     */
    public static void sendLogToServerGet(String uid, String action, String id) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", uid);
        params.put("action", action);
        params.put("id", id);
        sendLogToServer(params);
    }

    /**
     * A GET in the background; its answer and any failure are ignored.
     */
    private static void sendLogToServer(Map<String, String> params) {
        String url = UrlManager.get().getUrlByKey(UrlKey.COMMON_LOG);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            entry.setValue(ParseUtils.parseString(entry.getValue()));
        }
        NetClient.getDownloadApi(null).downloadContent(StringUtil.urlAddParams(url, params))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Response<ResponseBody>>() {
                    @Override
                    public void call(Response<ResponseBody> response) {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        d("log not sent: " + throwable);
                    }
                });
    }
}
