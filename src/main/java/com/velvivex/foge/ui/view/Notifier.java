/*
 * Builds and posts the playback notification for the audio player service. The single instance
 * from get() must receive the service through init before showPlay, showPause or cancelAll runs,
 * because all three use it. showPlay and showPause load the song's singer picture with Glide at
 * 128x128 and, whether the load succeeds or fails, post a notification through startForeground,
 * with the cover or without it. showPause then leaves the foreground state but keeps the
 * notification posted. buildNotification adds a tap intent, broadcast actions for previous,
 * play/pause, next and close, and a MediaStyle bound to the shared media session.
 */
package com.velvivex.foge.ui.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.service.MediaSessionManager;
import com.velvivex.foge.ui.AudioPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class Notifier {

    /**
     * The holder class is loaded only on the first call, so the JVM creates the instance once
     * without explicit locking.
     */
    public static Notifier get() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static Notifier instance = new Notifier();
    }

    private NotificationManager notificationManager;
    /**
     * Every startForeground call uses this one id, so each play/pause update replaces the posted
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 273;
    private AudioPlayerService playService;

    private Notifier() {
    }

    /**
     * Must run before any show or cancel call; the service is both the Context used for Glide and
     * the notification, and the target of startForeground/stopForeground.
     */
    public void init(AudioPlayerService playService) {
        this.playService = playService;
        notificationManager = (NotificationManager) playService.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Set only while it is zero, so it holds the time of the first showPlay since the last
     * cancelAll, which resets it.
     */
    public static long notifyShowAtTime = 0;

    public void showPlay(final KSong music) {

        // A null song posts nothing and leaves the service's foreground state unchanged.
        if (music == null) {
            return;
        }

        if (notifyShowAtTime == 0) {
            notifyShowAtTime = System.currentTimeMillis();
        }
        // The Glide load is asynchronous, so the notification appears only when one of the
        // callbacks below fires; an exception thrown while starting the request is logged and
        // nothing is posted.
        try {
            //加载专辑封面 并且显示通知栏
            Glide.with(playService.getApplicationContext()).asBitmap().load(music.getSingerpic())
                    .apply(new RequestOptions().fitCenter().override(128, 128))
                    .into(new SimpleTarget<Bitmap>() {
                        // isPlay true makes the middle action the pause button.
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // 封面加载成功
                            playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, true, resource));
                        }

                        // If the cover fails, the same notification is still posted, just without
                        // a large icon.
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            //封面资源获取失败
                            playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, true, null));
                        }
                    });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Same flow as showPlay, but with isPlay false, so the middle action becomes the play button.
     */
    public void showPause(final KSong music) {
        if (music == null) {
            return;
        }
        try {
            //加载专辑封面 并且显示通知栏
            Glide.with(playService.getApplicationContext()).asBitmap().load(music.getSingerpic())
                    .apply(new RequestOptions().fitCenter().override(128, 128))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // 封面加载成功
                            playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, false, resource));
                            // stopForeground(false) drops the foreground state right after the
                            // post while leaving the notification on screen.
                            playService.stopForeground(false);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            //封面资源获取失败
                            playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, false, null));
                            playService.stopForeground(false);
                        }
                    });
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * stopForeground(true) removes the notification along with the foreground state; the reset
     * timestamp restarts on the next showPlay.
     */
    public void cancelAll() {
        notifyShowAtTime = 0;
        playService.stopForeground(true);
    }


    /**
     * Low importance and a null sound keep the channel silent; the id is returned whether or not a
     * NotificationManager was found.
     */
    private String createNotificationChannel(Context context, String channelID, String channelNAME) {
        NotificationChannel channel = new NotificationChannel(channelID, channelNAME, NotificationManager.IMPORTANCE_LOW);
        channel.setSound(null, null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
            return channelID;
        } else {
            return channelID;
        }
    }

    /**
     * isPlay selects the middle action's icon and label; cover may be null or recycled, in which
     * case no large icon is set.
     */
    private Notification buildNotification(Context context, KSong currentSong, boolean isPlay, Bitmap cover) {
        // Below Android O it stays empty, and the compat builder ignores the channel on those
        // versions.
        String CHANNEL_ID = "";
        //8.0之后通道 Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CHANNEL_ID = createNotificationChannel(context, "com.velvivex.foge.notify.channel.service", "YGBackgroundService");
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);

        builder.setContentTitle(currentSong.getName());
        builder.setContentText(currentSong.getSinger());
        try {
            boolean isHuawei = false;
            // The small icon is skipped only on API 21 or 22 when the manufacturer is HUAWEI; on
            // every other device the launcher icon is set.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                //判断一部分华为设备
                isHuawei = Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
            }

            if (!isHuawei) {
                builder.setSmallIcon(R.drawable.ic_launcher);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);

        // Vibration, sound and lights are cleared so that repeated play/pause updates stay silent,
        // together with the low-importance channel.
        builder.setVibrate(null);
        builder.setSound(null);
        builder.setLights(0, 0, 0);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // A recycled bitmap can no longer be drawn, so it is treated the same as a missing cover.
        if (null != cover && !cover.isRecycled()) {
            builder.setLargeIcon(cover);
        }

        // Tapping the notification opens the player activity; CLEAR_TOP and SINGLE_TOP reuse an
        // existing top instance, and the boolean extra marks the launch as coming from the
        // notification.
        Intent intentActivity = new Intent(context, AudioPlayerActivity.class);
        intentActivity.putExtra("example.music.notification", true);
        intentActivity.setAction(Intent.ACTION_VIEW);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);


        // All four broadcasts share one action and package and differ only in the "extra" string.
        // Intents that differ only in extras match the same PendingIntent, so the distinct request
        // codes 0–3 keep them apart; otherwise FLAG_UPDATE_CURRENT would overwrite one action's
        // extra with another's.
        Intent statusPauseIntent = new Intent("com.velvivex.foge.STATUS_BAR_ACTIONS");
        statusPauseIntent.setPackage(context.getPackageName());
        statusPauseIntent.putExtra("extra", "play_pause");
        PendingIntent piPlayOrPause = PendingIntent.getBroadcast(context, 0, statusPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent statusNextIntent = new Intent("com.velvivex.foge.STATUS_BAR_ACTIONS");
        statusNextIntent.setPackage(context.getPackageName());
        statusNextIntent.putExtra("extra", "next");
        PendingIntent piNext = PendingIntent.getBroadcast(context, 1, statusNextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent statusPreIntent = new Intent("com.velvivex.foge.STATUS_BAR_ACTIONS");
        statusPreIntent.setPackage(context.getPackageName());
        statusPreIntent.putExtra("extra", "pre");
        PendingIntent piPrev = PendingIntent.getBroadcast(context, 2, statusPreIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent statusCloseIntent = new Intent("com.velvivex.foge.STATUS_BAR_ACTIONS");
        statusCloseIntent.setPackage(context.getPackageName());
        statusCloseIntent.putExtra("extra", "close");
        PendingIntent piClose = PendingIntent.getBroadcast(context, 3, statusCloseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // The order matters: previous, play/pause and next become action indices 0, 1 and 2, which
        // setShowActionsInCompactView refers to below.
        builder.addAction(R.drawable.ic_notify_pre, "上一曲", piPrev);
        builder.addAction(getPlayIconRes(isPlay), isPlay ? "暂停" : "开始", piPlayOrPause);
        builder.addAction(R.drawable.ic_notify_next, "下一曲", piNext);


        //这里使用了NotificationCompat，所以要用MediaStyle -> MediaStyle()
        //如果使用系统的notifycation则要用 Notification.MediaStyle()
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
        // Relies on MediaSessionManager already holding a session when the first notification is
        // built.
        mediaStyle.setMediaSession(MediaSessionManager.get().getMediaSession().getSessionToken());
        // The collapsed view shows all three added actions.
        mediaStyle.setShowActionsInCompactView(0, 1, 2);
        mediaStyle.setShowCancelButton(true);
        // The cancel button sends the "close" broadcast.
        mediaStyle.setCancelButtonIntent(piClose);
        builder.setStyle(mediaStyle);

        return builder.build();
    }

    private int findTextColor(ViewGroup layout) {
        List<TextView> textViews = new ArrayList<>();
        findTextView(layout, textViews);
        TextView textView = null;
        for (TextView temp : textViews) {
            float size = temp.getTextSize();
            if (size > -1f) {
                textView = temp;
            }
        }
        return textView != null ? textView.getCurrentTextColor() : Color.BLACK;
    }

    private void findTextView(View v, List<TextView> textViews) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); ++i) {
                findTextView(vg.getChildAt(i), textViews);
            }
        } else if (v instanceof TextView) {
            textViews.add((TextView) v);
        }
    }


    /**
     * While playing, the button offers pause; otherwise it offers play.
     */
    private int getPlayIconRes(boolean isPlay) {
        if (isPlay) {
            return R.drawable.ic_notity_pause;
        } else {
            return R.drawable.ic_notify_play;
        }
    }
}
