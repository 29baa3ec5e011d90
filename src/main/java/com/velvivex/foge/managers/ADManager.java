/*
 * Manages the app's ad configuration and a small stock of feed ads. A server-supplied ad property
 * is saved to SharedPreferences and a JSON cache, then read back lazily by the static lookups,
 * which map each ad slot to a network type ("bd" or "csj") and its AdCode. The singleton's
 * constructor starts an endless background loop that asks for batches of three feed ads and
 * delivers them to the main thread, where they are stored in admap by type. getFeeds, removeOld
 * and reportClick hand out or drop held ads and call checkAndNotify, which wakes the loop when it
 * is blocked because more than maxCount ads are held. Jobs queued through runOnceReady run once a
 * batch arrives, and the loop idles until setContext has supplied a context and the static
 * property is loaded.
 */
package com.velvivex.foge.managers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.velvivex.base.Const;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.Ad;
import com.velvivex.base.bean.AdCode;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.CacheUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Singleton reached through get(); the instance state (admap, counters, pending jobs) belongs to
 * the one feed loop started in the constructor, while the configuration lookups are static.
 */
public class ADManager {
    private final static String TAG = "ADManager";
    private TTAdConfig mCSJADConfig;
    private Context context;
    TTAdNative ttAdNative;
    /**
     * Set right after TTAdSdk.init is called; initCSJConfig skips init while it is true, and
     * LoadCSJRewardAd refuses to load until it is true.
     */
    private static boolean cjsInited = false;
    /**
     * Shared ad configuration for every static lookup; filled by SaveAdProperty or loaded on
     * demand from the "CACHE_AD_CONFIG" JSON cache when still null.
     */
    static RespBody.Property property;

    /**
     * One fetched ad object (a NativeResponse or TTFeedAd, depending on type), the network type it
     * came from and its fetch time in milliseconds, which removeOld compares against the current
     * time.
     */
    static class Holder {
        Object ad;
        String type;
        long timeMs;

        Holder(Object ad, String type, long timeMs) {
            this.ad = ad;
            this.type = type;
            this.timeMs = timeMs;
        }
    }

    /**
     * Returns without saving anything if the context, the property or its result is null. Slot
     * types are written under keys ending in "2"; note that full_screen is stored under the
     * "ad_splash_screen2" key. Each AdCode is cached separately as "cache_adcode_" plus its map
     * key, and only after that is the whole property set in memory and cached.
     */
    public static void SaveAdProperty(Context context, RespBody.Property property1) {
        if (context == null || property1 == null || property1.getResult() == null) return;
        Ad ad = property1.getResult().getAd();

        if (ad != null) {
        SPUtils.put(context, "ad_mv_loading2", ad.mv_loading);
        SPUtils.put(context, "ad_album_detail2", ad.album_detail);
        SPUtils.put(context, "ad_disc2", ad.disc);
        SPUtils.put(context, "ad_disc_banner2", ad.disc_banner);
        SPUtils.put(context, "ad_sermon_feeds2", ad.sermon_feeds);
        SPUtils.put(context, "ad_splash_screen2", ad.full_screen);
        }
        Map<String, AdCode> codes = property1.getResult().getCodes();
        if (codes != null && codes.size() > 0) {
            for (Map.Entry<String, AdCode> codeEntry : codes.entrySet()) {
                CacheUtil.putJsonCache(context, codeEntry.getValue(), "cache_adcode_" + codeEntry.getKey());
            }
        }
        ADManager.property = property1;
        CacheUtil.putJsonCache(context, property1, "CACHE_AD_CONFIG");
    }

    /**
     * Only AD_FULL_SCREEN and AD_FEEDS resolve to a type; any other subtype, a missing config or a
     * missing ad section gives null. For example, if the config's feeds value is "csj", AD_FEEDS
     * returns "csj", which FetchAdData routes to LoadCSJAd.
     */
    public static String getAdType(Context context, Ad.AdSubType adSubType) {
        if (property == null) {
            property = CacheUtil.getJsonCache(context, "CACHE_AD_CONFIG", RespBody.Property.class);
        }
        if (property == null || property.getResult() == null || property.getResult().getAd() == null)
            return null;
        switch (adSubType) {
            case AD_FULL_SCREEN:
                return property.getResult().getAd().full_screen;
            case AD_FEEDS:
                return property.getResult().getAd().feeds;
        }
        return null;
    }

    /**
     * Besides the lookup, asking for "csj" with a non-null code triggers initCSJConfig, so the
     * first such lookup is what initialises the TTAdSdk.
     */
    public static AdCode getAdCode(Context context, String type) {
        if (property == null) {
            property = CacheUtil.getJsonCache(context, "CACHE_AD_CONFIG", RespBody.Property.class);
        }
        AdCode code = null;
        if (property != null) code = property.getResult().getAdCode(type);
        if (type != null && type.equals("csj") && code != null) {
            get().initCSJConfig(code);
        }
        return code;
    }

    /**
     * Same lazy load as getAdCode but without the SDK init side effect; getCSJConfig runs inside
     * initCSJConfig, and going through getAdCode there would re-enter initCSJConfig before
     * cjsInited is set and recurse without end.
     */
    private static AdCode getCSJAdCode(Context context) {
        if (property == null) {
            property = CacheUtil.getJsonCache(context, "CACHE_AD_CONFIG", RespBody.Property.class);
        }
        if (property == null) return null;
        return property.getResult().getAdCode("csj");
    }


    /**
     * Held feed ads keyed by network type; batches are appended in onNext, so each list runs from
     * oldest to newest, which removeOld relies on.
     */
    private Map<String, List<Holder>> admap = new HashMap<>();

    /**
     * Total held ads across all types; atomic because the background loop reads it to decide
     * whether to fetch or block while the main thread changes it.
     */
    private AtomicInteger adCount = new AtomicInteger(0);
    /**
     * Set by the fail callback so the loop adds an extra five-second back-off; cleared by any load
     * callback, even an empty one.
     */
    private AtomicBoolean adFail = new AtomicBoolean(false);
    /**
     * The loop blocks only when adCount is above this, so a fetch is still made at 6 and a batch
     * of three can bring the count to 9.
     */
    static final int maxCount = 6;
    /**
     * Runnables from runOnceReady; run and cleared together on the main thread once a delivery
     * finds adCount above zero.
     */
    private List<Runnable> pendingJobs = new ArrayList<>();
    /**
     * Guarded by the instance monitor; tells checkAndNotify whether the loop is blocked in wait().
     */
    private boolean isWaiting = false;


    /**
     * Runs once, when SingletonHolder first loads; the fetch loop runs on a new thread and every
     * delivery reaches the subscriber below on the main thread.
     */
    ADManager() {
        Observable.create(new Observable.OnSubscribe<List<Holder>>() {
            @Override
            public void call(Subscriber<? super List<Holder>> subscriber) {
                while (true) {
                    try {
                        // Polls every five seconds until setContext and a loaded config both
                        // exist.
                        if (context == null || property == null) {
                            Thread.sleep(5000);
                            continue;
                        }
                        String type = getAdType(context, Ad.AdSubType.AD_FEEDS);
                        if (type == null) {
                            Thread.sleep(1000);
                            continue;
                        }
                        // Blocks here while more than maxCount ads are held, until checkAndNotify
                        // wakes the thread.
                        checkAndWait();
                        int ii = adCount.get();
                        // Re-checks after waking; continuing goes back through checkAndWait, so
                        // the thread blocks again rather than fetching.
                        if (ii > maxCount) continue;
                        // Asks for three feed ads. The SDK callbacks arrive asynchronously, so the
                        // loop does not wait for them and relies on the sleeps below to pace
                        // requests.
                        FetchAdData(context, type, Ad.AdSubType.AD_FEEDS, 3, new AdNetworkLoadListener() {
                            @Override
                            public void OnAdLoad(List adList) {
                                if (adList.size() > 0) {
                                    List<Holder> holders = new ArrayList<>();
                                    // All holders in one batch share a single timestamp, so
                                    // removeOld ages them together.
                                    long timeMs = System.currentTimeMillis();
                                    for (Object item : adList) {
                                        holders.add(new Holder(item, type, timeMs));
                                    }
                                    // The count rises here, before the main thread adds the
                                    // holders to admap, so for a moment it can lead what admap
                                    // actually holds.
                                    adCount.addAndGet(holders.size());
                                    subscriber.onNext(holders);
                                }
                                adFail.set(false);
                            }
                        }, new AdNetworkFailListener() {
                            @Override
                            public void OnAdFail(int errorCode, String errorMsg) {
                                adFail.set(true);
                                UmengManager.get().onAdFeedsFetchFailedEvent(type+":"+errorMsg);
                                // A null delivery adds no ads but still lets the main thread run
                                // removeOld and check the pending jobs.
                                subscriber
                                        .onNext(null);
                            }
                        });
                        // When the fail callback has already fired, this sleep adds to the regular
                        // one below, giving ten seconds between attempts.
                        if (adFail.get()) Thread.sleep(5000);
                        // Skips the regular sleep when the stock is already above maxCount, so the
                        // next pass goes straight to checkAndWait.
                        if (adCount.get() > maxCount) continue;
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e2) {
                        }
                    }
                }

            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Holder>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Holder> adList) {
                        // Null marks a failed fetch; non-null batches are filed under their own
                        // type, creating the list on first use.
                        if (adList != null) {
                            for (Holder ad : adList) {
                                if (!admap.containsKey(ad.type)) admap.put(ad.type, new ArrayList<>());
                                admap.get(ad.type).add(ad);
                            }
                        }
                        // Each delivery drops ads that are at least an hour old, subject to the
                        // three-ad floor in removeOld.
                        removeOld(60 * 60);
                        // Pending jobs wait for stock: a null delivery while nothing is held
                        // leaves them queued for a later batch.
                        if (adCount.get() > 0) {
                            for (Runnable r : pendingJobs) {
                                r.run();
                            }
                            pendingJobs.clear();
                        }
                    }
                });

    }

    /**
     * Synchronized because Object.wait needs the monitor. There is a single wait with no loop
     * around it, so one notify resumes the thread and the caller's own adCount check decides what
     * happens next.
     */
    private synchronized void checkAndWait() {
        try {
            if (adCount.get() > maxCount) {
                LogUtil.d(TAG + " Feeds Thread will sleep, adCount=" + adCount.get() + ", maxCount=" + maxCount);
                isWaiting = true;
                this.wait();
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Notifies only when the loop has flagged itself as waiting, and clears the flag first so
     * repeated calls cost nothing.
     */
    private synchronized void checkAndNotify() {
        if (isWaiting) {
            isWaiting = false;
            this.notifyAll();
        }
    }

    // Drops leading ads older than timeS seconds while keeping at least three ads overall
    private void removeOld(long timeS) {
        // The three-ad floor is checked against the global adCount rather than this list's size.
        // Example with every ad in one list: adCount 9 with five old ads leaves itemCount 4, so
        // five are removed and 4 remain; with eight old ads itemCount is 1, below 3, so removeCnt
        // becomes 6 and 3 remain.
        long timeMS = System.currentTimeMillis();
        for (Map.Entry<String, List<Holder>> entry : admap.entrySet()
                ) {
            int removeCnt = 0;
            List<Holder> adHolders = entry.getValue();
            // Scanning stops at the first fresh ad, because the lists are in fetch order and
            // everything after it is newer.
            for (Holder ad : adHolders) {
                if (timeMS - ad.timeMs >= timeS * 1000) {
                    removeCnt++;
                } else break;
            }
            int itemCount = adCount.get() - removeCnt;
            if (itemCount < 3) removeCnt = adCount.get() - 3;
            if (removeCnt > 0) {
                for (int i = 0; i < removeCnt; i++) adHolders.remove(0);
                adCount.addAndGet(-removeCnt);
            }
        }
        // Every call ends here, since the count may have dropped low enough for the loop to fetch
        // again.
        checkAndNotify();
    }


    /**
     * Chooses which held ad getFeeds returns.
     */
    Random random = new Random();

    /**
     * Returns null when no feed type is configured, when nothing has ever been stored for that
     * type, or when its list is empty; in the empty case it also wakes the loop so it refills.
     * Picks are uniform and with replacement, and the picked ads stay in admap, so asking for 2
     * from a one-ad list returns that ad twice.
     */
    public List<Object> getFeeds(int size) {
        String type = getAdType(context, Ad.AdSubType.AD_FEEDS);
        if (type == null) {
            return null;
        }
        List<Object> adList = null;
        if (!admap.containsKey(type)) return null;
        adList = new ArrayList<>();
        List<Holder> allList = admap.get(type);
        if (allList == null || allList.isEmpty()) {
            checkAndNotify();
            return null;
        }
        int idx = 0;
        for (Holder adItem : allList) {
            // Only csj feed objects have a title to log; other held ads are logged as they are.
            LogUtil.d(TAG + " ad[" + idx + "]=" + (adItem.ad instanceof TTFeedAd ? ((TTFeedAd) adItem.ad).getTitle() : adItem.ad));
            idx++;
        }
        List<Holder> removeList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int adIdx = random.nextInt(allList.size());
            LogUtil.d(TAG + " getFeeds allsize=" + allList.size() + ", random=" + adIdx);
            removeList.add(allList.get(adIdx));
            adList.add(allList.get(adIdx).ad);
        }
        // After handing out ads, any held ad at least 60 seconds old is dropped (down to the
        // three-ad floor), which also wakes the loop.
        removeOld(60);
        return adList;
    }

    /**
     * One randomly chosen held ad or null; it goes through getFeeds, so each call also runs
     * removeOld(60).
     */
    public Object getFeed() {
        List<Object> ads = getFeeds(1);
        if (ads != null && !ads.isEmpty()) {
            return ads.get(0);
        }
        return null;
    }

    /**
     * Readiness is tested by actually calling getFeed, which ages out old ads as a side effect.
     * With no ad available, the job is queued and later run on the main thread by the feed
     * subscriber.
     */
    public void runOnceReady(Runnable r) {
        if (getFeed() != null) {
            if (r != null) r.run();
            return;
        }
        pendingJobs.add(r);
    }

    /**
     * Matches by object identity and removes at most the first match, and only while more than
     * three ads are held, so clicks never take the stock below three. The break right after the
     * remove avoids continuing a for-each over a list that has just been modified.
     */
    public void reportClick(Object ad) {
        boolean removed = false;
        for (Map.Entry<String, List<Holder>> entry : admap.entrySet()) {
            List<Holder> adHolder = entry.getValue();
            for (Holder adItem : adHolder) {
                if (ad == adItem.ad && adCount.get() > 3) {
                    adHolder.remove(adItem);
                    adCount.addAndGet(-1);
                    removed = true;
                    break;
                }
            }
            if (removed) {
                break;
            }
        }
        if (removed) checkAndNotify();
    }

    /**
     * The holder class creates the instance on the first call, which also starts the background
     * feed loop.
     */
    public static ADManager get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ADManager instance = new ADManager();
    }

    /**
     * The background loop reads this field and sleeps until it is non-null.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Always reloads the config from the cache. On a cache hit it initialises the SDK and runs the
     * runnable at once on the calling thread; otherwise the runnable runs only after
     * getNewADConfig gets an answer.
     */
    public void getADConfig(Runnable runnable) {
        property = CacheUtil.getJsonCache(context, "CACHE_AD_CONFIG", RespBody.Property.class);
        if (property == null || property.getResult() == null || property.getResult().getAd() == null) {
            getNewADConfig(runnable);
        } else {
            updateConfig();
            if (runnable != null) runnable.run();
        }
    }

    /**
     * Returns without running the runnable when no "common_ad" URL is known. An empty sig is sent
     * when there is no session. Callbacks run on the main thread: the runnable runs on a network
     * error and on a good response, but not when the response is null or flagged as an error.
     */
    public void getNewADConfig(Runnable runnable) {
        String commonUrl = UrlManager.get().getUrlByKey("common_ad");
        if (TextUtils.isEmpty(commonUrl)) return;
        KUser kUser = SessionUtil.getSession(ContextHolder.get().getContext());
        String sig = "";
        if (kUser != null) {
            sig = kUser.getSig();
        }
        NetClient.getApi().getProperty(commonUrl, sig)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.Property>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (runnable != null) runnable.run();
                    }

                    @Override
                    public void onNext(RespBody.Property property) {
                        if (property != null && !property.isError()) {
                            SaveAdProperty(ContextHolder.get().getContext(), property);
                            ADManager.get().updateConfig();
                            if (runnable != null) runnable.run();
                        }
                    }
                });
    }

    /**
     * Built once and memoised; when no csj code or appid is available it returns null without
     * caching, so a later call tries again.
     */
    private TTAdConfig getCSJConfig() {
        if (mCSJADConfig == null) {
            AdCode codeEntry = getCSJAdCode(ContextHolder.get().getContext());
            if (codeEntry == null || codeEntry.appid == null) return null;
            mCSJADConfig = new TTAdConfig.Builder()
                    .appId(codeEntry.appid)
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName("佛歌")
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                    .debug(Const.D) //测试阶段打开，可以通过日志排查问题
                    .directDownloadNetworkType(4) //允许直接下载的网络状态
                    .supportMultiProcess(false)//是否支持多进程，true支持
                    .build();
        }
        return mCSJADConfig;
    }

    /**
     * getAdCode already calls initCSJConfig for "csj", so the explicit call repeats the attempt;
     * once an init has been started, cjsInited turns it into a no-op.
     */
    public void updateConfig() {
        AdCode codeEntry = getAdCode(ContextHolder.get().getContext(), "csj");
        initCSJConfig(codeEntry);
    }

    /**
     * The flag is set right after the init call, not in the success callback, so a failed init is
     * only logged and is never retried.
     */
    private void initCSJConfig(AdCode adCode) {
        if (!cjsInited && adCode != null && adCode.appid != null && ContextHolder.get().getContext() != null) {
            TTAdConfig config = getCSJConfig();
            if (config != null) {
                TTAdSdk.init(ContextHolder.get().getContext(), config, new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i(TAG, "success: ");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                    }

                });
                cjsInited = true;
            }
        }
    }

    /**
     * Receives the raw SDK objects: List<NativeResponse> for "bd" and List<TTFeedAd> for "csj".
     */
    public interface AdNetworkLoadListener<E> {
        void OnAdLoad(List<E> list);
    }

    public interface AdRewardLoadListener<E> {
        void OnAdStart(E var);

        void OnAdClose(E var);

        void OnAdLoad(E var);
    }

    /**
     * errorCode is -1 for the manager's own errors; other values come from the SDKs (the
     * NativeErrorCode ordinal for "bd").
     */
    public interface AdNetworkFailListener {
        void OnAdFail(int errorCode, String errorMsg);
    }


    /**
     * Variant without a fail listener, so errors are dropped.
     */
    public void FetchAdData(Context context, String type, Ad.AdSubType adSubType, int size, final AdNetworkLoadListener listener) {
        FetchAdData(context, type, adSubType, size, listener, null);
    }

    public void FetchAdRewardData(Activity context, String type, Ad.AdSubType adSubType, int size, AdRewardLoadListener listener) {
        FetchAdRewardData(context, type, adSubType, size, listener, null);
    }

    /**
     * Returns false for an empty type, a null context or an unknown type (the last also reports -1
     * to failListener). True only means the type was recognised: the Load methods return silently,
     * with no callback, when no code id is configured for the subtype.
     */
    public boolean FetchAdData(Context context, String type, Ad.AdSubType adSubType, int size, final AdNetworkLoadListener listener, AdNetworkFailListener failListener) {
        if (TextUtils.isEmpty(type) || context == null) return false;
        LogUtil.d(TAG + " Fetch AD type: " + type + "; subType: " + adSubType);
        switch (type) {
            case "bd":
                LoadBaiduAd(context, adSubType, size, listener, failListener);
                break;
            case "csj":
                LoadCSJAd(context, adSubType, size, listener, failListener);
                break;
            default:
                if (failListener != null) failListener.OnAdFail(-1, "Unknown AD Type " + type);
                return false;
        }
        return true;
    }

    /**
     * Only "csj" supports reward video; any other type fails with -1.
     */
    public boolean FetchAdRewardData(Activity context, String type, Ad.AdSubType adSubType, int size, AdRewardLoadListener listener, AdNetworkFailListener failListener) {
        if (TextUtils.isEmpty(type) || context == null) return false;
        LogUtil.d(TAG + " Fetch ADReward type: " + type + "; subType: " + adSubType);
        switch (type) {
            case "csj":
                LoadCSJRewardAd(context, adSubType, size, listener, failListener);
                break;
            default:
                if (failListener != null) failListener.OnAdFail(-1, "Unknown AD Type " + type);
                return false;
        }
        return true;
    }

    /**
     * setAppSid is called before the BaiduNative request is built. The whole request is skipped
     * without calling either listener when there is no "bd" code or no code id for the subtype.
     */
    public void LoadBaiduAd(Context context, Ad.AdSubType subType, int size, final AdNetworkLoadListener loadListener, final AdNetworkFailListener failListener) {
        AdCode adCode = getAdCode(context, "bd");
        String codeid = adCode != null ? getSubCodeId(adCode, subType) : null;
        if (adCode != null && !TextUtils.isEmpty(codeid)) {
            BaiduNative.setAppSid(context, adCode.appid);
            BaiduNative baiduNative = new BaiduNative(context, codeid, new BaiduNative.BaiduNativeNetworkListener() {
                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    LogUtil.w("FeedNativeListViewActivity  onNativeFail reason:" + nativeErrorCode.name());
                    if (failListener != null)
                        failListener.OnAdFail(nativeErrorCode.ordinal(), "error baidu ad");
                }

                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    if (loadListener != null) loadListener.OnAdLoad(list);
                    LogUtil.d(TAG + " Baidu adList: " + list + "; size: " + list.size());
                }
            });

            RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(2).build();
            baiduNative.makeRequest(requestParameters);
        }

    }

    /**
     * The getAdCode("csj") call attempts the SDK init before getAdManager is used. The TTAdNative
     * is created from the first caller's context and reused for every later call; the ad count
     * follows the size argument.
     */
    public void LoadCSJAd(Context context, Ad.AdSubType subType, int size, final AdNetworkLoadListener loadListener, final AdNetworkFailListener failListener) {
        AdCode adCode = getAdCode(context, "csj");
        String codeid = adCode != null ? getSubCodeId(adCode, subType) : null;
        if (adCode != null && !TextUtils.isEmpty(codeid)) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeid) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(160, 160)
                    .setAdCount(size)
                    .build();
            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            if (ttAdNative == null) ttAdNative = ttAdManager.createAdNative(context);
            ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int index, String error) {
                    if (failListener != null) failListener.OnAdFail(index, error);
                    LogUtil.d(TAG + " CSJ feeds failed, index=" + index + ", error=" + error);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    if (loadListener != null) loadListener.OnAdLoad(list);
                    LogUtil.d(TAG + " CSJ adList: " + list + "; size: " + list.size());
                }
            });
        }
    }


    /**
     * Fails with -1 when the code, appid or reward is missing or the SDK has not been initialised,
     * and then refreshes the config from the network without a callback so a later call can
     * succeed. A new TTAdNative bound to this activity is made on each call, and the video is
     * shown as soon as it is cached.
     */
    public void LoadCSJRewardAd(Activity activity, Ad.AdSubType subType, int size, final AdRewardLoadListener listener, final AdNetworkFailListener failListener) {
        AdCode adCode = getAdCode(activity, "csj");
        AdCode.AdReward reward = getReward(adCode, subType);
        if (adCode == null || adCode.appid == null || reward == null || reward.id == null || !cjsInited) {
            if (failListener != null) failListener.OnAdFail(-1, "Cannot find adCode or reward");
            getNewADConfig(null);
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(reward.id) //广告位id
                .setSupportDeepLink(true)
                .setAdCount(size)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName(reward.name) //奖励的名称
                .setRewardAmount(reward.count)  //奖励的数量
                .setUserID("") //用户id
                .setOrientation(1) //期望视频的播放方向
                .setMediaExtra("song_download") //用户透传的信息
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Keeps the loaded ad between onRewardVideoAdLoad and the cached callback, which is
            // where it is shown.
            TTRewardVideoAd ttRewardVideoAd = null;

            @Override
            public void onError(int code, String message) {
                if (failListener != null) failListener.OnAdFail(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ttRewardVideoAd = ad;
                // The download listener only logs progress; it does not reach the caller's
                // listener.
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        LogUtil.d("DOWNLOAD_AD onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("DOWNLOAD_AD onDownloadActive totalBytes=" + totalBytes + ", currBytes=" + currBytes + ", fileName=" + fileName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("DOWNLOAD_AD onDownloadPaused totalBytes=" + totalBytes + ", currBytes=" + currBytes + ", fileName=" + fileName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.d("DOWNLOAD_AD onDownloadFailed totalBytes=" + totalBytes + ", currBytes=" + currBytes + ", fileName=" + fileName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.d("DOWNLOAD_AD onDownloadFinished totalBytes=" + totalBytes + ", fileName=" + fileName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.d("DOWNLOAD_AD onInstalled fileName=" + fileName);
                    }
                });

            }


            //视频资源缓存到本地后播放，流畅不阻塞
            @Override
            public void onRewardVideoCached() {
                LogUtil.d("DOWNLOAD_AD onRewardVideoCached");
                if (ttRewardVideoAd != null) {
                    ttRewardVideoAd.showRewardVideoAd(activity);
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.d("DOWNLOAD_AD onRewardVideoCached");
            }
        });
    }

    /**
     * Maps a subtype to its code id within one network's AdCode; any subtype not listed yields
     * null, which makes LoadBaiduAd and LoadCSJAd skip the request.
     */
    private String getSubCodeId(AdCode adCode, Ad.AdSubType subType) {
        switch (subType) {
            case AD_FULL_SCREEN:
                return adCode.full_screen;
            case AD_ALBUM_DETAIL:
                return adCode.album_detail;
            case AD_DISC:
                return adCode.disc;
            case AD_DISC_BANNER:
                return adCode.disc_banner;
            case AD_MV_LOADING:
                return adCode.mv_loading;
            case AD_SERMON_FEEDS:
                return adCode.sermon_feeds;
        }
        return null;
    }

    private AdCode.AdReward getReward(AdCode adCode, Ad.AdSubType subType) {
        return null;
    }
}
