/*
 * Turns a push message into a system notification whose tap opens the message's scheme URI within
 * this app. The helper is reached through a lazily created shared instance.
 */
package com.velvivex.foge.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.velvivex.base.bean.KGTMessage;
import com.velvivex.foge.R;

public class PushHelper {


    private static PushHelper instance;


    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static PushHelper shareInstance() {
        if (instance == null) {
            instance = new PushHelper();
        }
        return instance;
    }

    public final static String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    public final static String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public final static String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public final static String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    public void init(Context ctx) {

    }

    public void sendNotification(Context ctx, KGTMessage message) {

        // A missing context, message part, title, body or scheme drops the message silently.
        if (ctx == null || message == null || message.getAps() == null || message.getAps().getAlert() == null
                || message.getData() == null
                || TextUtils.isEmpty(message.getAps().getAlert().getTitle())
                || TextUtils.isEmpty(message.getAps().getAlert().getBody())
                || TextUtils.isEmpty(message.getData().getScheme())) {

            return;
        }
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The scheme string becomes the data of a VIEW intent, and setPackage limits resolution to
        // activities in this app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getData().getScheme()));
        intent.setPackage(ctx.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT: a matching earlier PendingIntent is reused and
        // its extras are updated.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())//发通知的时间
                .setShowWhen(true)// 通知是否在通知项中显示发送时间
                .setContentTitle(message.getAps().getAlert().getTitle())//标题
                .setContentText(message.getAps().getAlert().getBody())//主体内容
                .setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // Fixed id 0, so each new notification replaces the previous one instead of stacking.
        manager.notify(0, notification);
    }

    public String getClientID(Context ctx) {
        return "";
    }

    public void bindAlias(Context ctx, String alias) {

    }

    public void unBindAlias(Context ctx, String alias) {

    }
}
