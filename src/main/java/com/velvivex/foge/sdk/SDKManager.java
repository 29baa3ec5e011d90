package com.velvivex.foge.sdk;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.utils.SystemDevice;

/**
 * 第三方SDK: set up once the user has agreed to the privacy terms (IndexActivity.init), closed when the main
 * screen goes. Analytics got its context before consent (UmengManager.preInit); share and ads are set up next in
 * IndexActivity.init (KShareManager, ADManager).
 */
public class SDKManager {

    private static class SingletonHolder {
        private static SDKManager instance = new SDKManager();
    }

    public static SDKManager get() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        ContextHolder.get().setContext(appContext);
        SystemDevice.get().init(appContext);
    }

    public void onExit(Activity activity) {
        MobclickAgent.onKillProcess(activity);
    }
}
