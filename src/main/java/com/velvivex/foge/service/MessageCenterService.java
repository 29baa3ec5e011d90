/*
 * Polls a notification endpoint on a main-thread Handler timer, using the last seen topic ids from
 * shared preferences and the session's signature. Each reply sets the next polling interval and is
 * re-sent as a local ACTION_COMMON_NOTIFY broadcast carrying six counts. Actions arrive through
 * startCommand: REFRESH runs one extra query, and STOP or destroy cancels pending requests and the
 * timer.
 */
package com.velvivex.foge.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.base.utils.SessionUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MessageCenterService extends Service {
    /**
     * Collects each in-flight request so that stop() can unsubscribe them together. clear() leaves
     * the composite usable for later requests.
     */
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * 普通消息更新
     */
    public static final String ACTION_COMMON_NOTIFY = "ACTION_COMMON_NOTIFY";

    /**
     * 消息参数
     */
    public static final String PARAM_AMOUNT_FRIEND_TOPIC = "PARAM_AMOUNT_FRIEND_TOPIC";      //关注的人发布的新帖子
    public static final String PARAM_AMOUNT_REPLY = "PARAM_AMOUNT_REPLY";                     //关注的帖子新回复
    public static final String PARAM_AMOUNT_SONG_REPLY = "PARAM_AMOUNT_SONG_REPLY";         //歌曲回复
    public static final String PARAM_AMOUNT_FANS = "PARAM_AMOUNT_FANS";         //粉丝
    public static final String PARAM_AMOUNT_POSTOR_FRIEND_TOPIC = "PARAM_AMOUNT_POSTOR_FRIEND_TOPIC";        //我参与讨论的热帖的新回复
    public static final String PARAM_AMOUNT_POSTOR_REPLY = "PARAM_AMOUNT_POSTOR_REPLY";            //我发布的帖子新回复
    /**
     * 服务动作
     */
    public static final String ACTION_NOTIFY_STOP = "ACTION_NOTIFY_STOP"; //休眠，暂停
    public static final String ACTION_NOTIFY_REFRESH = "ACTION_NOTIFY_REFRESH";

    private Runnable refreshRunnable;
    /**
     * Polling interval in seconds, replaced by the value from each server reply.
     */
    private int interval = 100;
    /**
     * Created while the service is constructed on the main thread, so the timer runs on the main
     * looper.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d("#### queryFriendsTopicUpdate " + System.currentTimeMillis() / 1000);
                queryFriendsTopicUpdate();
                // A stored interval above 5 is used as given, and anything else falls back to 10
                // seconds. For example, 3 gives 10 s and 100 gives 100 s. The reply arrives
                // asynchronously, so a new interval takes effect only on the following tick.
                mHandler.postDelayed(this, (interval > 5 ? interval : 10) * 1000);
            }
        };
        // The first query runs as soon as the service is created.
        mHandler.post(refreshRunnable);
    }

    //查询好友动态
    private void queryFriendsTopicUpdate() {
        String lately_friend_tid = ParseUtils.parseString(SPUtils.get(this, "LATELY_FRIEND_TID", ""));
        // Turns a null or empty preference into an empty string, so the request never carries
        // null.
        lately_friend_tid = TextUtils.isEmpty(lately_friend_tid) ? "" : lately_friend_tid;
        String lately_postor_friend_tid = ParseUtils.parseString(SPUtils.get(this, "LATELY_POSTOR_FRIEND_TID", ""));
        lately_postor_friend_tid = TextUtils.isEmpty(lately_postor_friend_tid) ? "" : lately_postor_friend_tid;
        KUser kUser = SessionUtil.getSession(this);
        // With no logged-in session the query is skipped, but the timer keeps rescheduling.
        if (kUser == null) {
            return;
        }

        String common_notify = UrlManager.get().getUrlByKey("common_notify");
        if (TextUtils.isEmpty(common_notify)) {
            return;
        }

        // Runs the request on a new thread and delivers the reply on the main thread. Errors are
        // dropped, and polling simply continues.
        Subscription subscription = NetClient.getApi().checkNotify(common_notify, lately_friend_tid, lately_postor_friend_tid, kUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.CheckNotify>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RespBody.CheckNotify newNotify) {
                        if (newNotify == null || newNotify.getResult() == null) {
                            return;
                        }
                        // The interval is updated before the broadcast, so it changes even if
                        // building the broadcast fails.
                        interval = newNotify.getResult().getInterval();

                        try {
                            Intent intent = new Intent(ACTION_COMMON_NOTIFY);
                            intent.putExtra(PARAM_AMOUNT_FRIEND_TOPIC, newNotify.getResult().getFriend_topic());
                            intent.putExtra(PARAM_AMOUNT_REPLY, newNotify.getResult().getReply());
                            intent.putExtra(PARAM_AMOUNT_SONG_REPLY, newNotify.getResult().getSong_reply());
                            intent.putExtra(PARAM_AMOUNT_FANS, newNotify.getResult().getFans());
                            intent.putExtra(PARAM_AMOUNT_POSTOR_FRIEND_TOPIC, newNotify.getResult().getPostor_friend_topic());
                            intent.putExtra(PARAM_AMOUNT_POSTOR_REPLY, newNotify.getResult().getPostor_reply());
                            // A local broadcast reaches only receivers inside this app.
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        } catch (Exception e) {
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // REFRESH queries once without touching the timer. After STOP the service keeps
            // running but stops polling until it is created again.
            switch (action) {
                case ACTION_NOTIFY_STOP:
                    stop();
                    break;
                case ACTION_NOTIFY_REFRESH:
                    queryFriendsTopicUpdate();
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Cancels in-flight requests and the pending tick. Because run() reposts itself only when it
     * executes, removing the callback ends the cycle.
     */
    private void stop() {
        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }
        if (mHandler != null && refreshRunnable != null) {
            mHandler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Uses the ContextHolder context when none is passed, does nothing if that is null too, and
     * swallows any exception thrown while starting the service.
     */
    public static void startCommand(Context context, String action) {
        try {
            if (context == null) {
                context = ContextHolder.get().getContext();
            }

            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, MessageCenterService.class);
            intent.setAction(action);
            context.startService(intent);
        } catch (Exception e) {

        }
    }


    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stop();
    }

}
