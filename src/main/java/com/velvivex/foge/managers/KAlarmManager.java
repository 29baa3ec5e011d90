/*
 * Schedules and cancels one wall-clock alarm that broadcasts to AlarmReceiver when a timed pause
 * ends, and keeps the pending pause in preferences under "ALERM_PAUSE_TIME" as "type:endMillis".
 * saveAlarmPauseTime is the entry point: it cancels any earlier alarm, stores the new end time and
 * arms a new alarm when the pause is at least one minute. Each PendingIntent comes from getIntent
 * with the same action and request code, so at most one such alarm exists at a time.
 */
package com.velvivex.foge.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.foge.receiver.AlarmReceiver;

import java.util.Calendar;

/**
 * 定时暂停的管理类
 */
public class KAlarmManager {
    public final static String ALARM_ACTION = "com.velvivex.foge.action.alarmpause";

    public static boolean needCloseNext ;

    /**
     * The holder class defers creating the instance until get() first runs, and JVM class
     * initialisation creates it once.
     */
    private static class SingletonHolder {
        private static KAlarmManager instance = new KAlarmManager();
    }

    public static KAlarmManager get() {
        return SingletonHolder.instance;
    }

    /**
     * timeInMillis is an absolute wall-clock time. RTC does not wake a sleeping device; on API 23+
     * setExactAndAllowWhileIdle can fire during Doze, API 19-22 uses setExact and older releases
     * use set.
     */
    public void createAlarm(Context context, long timeInMillis) {
        PendingIntent sender = getIntent(context);
        if(sender == null){
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        if(am == null){
            return;
        }
        if(Build.VERSION.SDK_INT >= 23){
            am.setExactAndAllowWhileIdle(AlarmManager.RTC,calendar.getTimeInMillis(),sender);
        }else if(Build.VERSION.SDK_INT >= 19){
            am.setExact(AlarmManager.RTC,calendar.getTimeInMillis(),sender);
        }else{
            am.set(AlarmManager.RTC,calendar.getTimeInMillis(),sender);
        }
    }

    public void cancelAlarm(Context context) {
        PendingIntent sender = getIntent(context);
        if(sender == null){
            return;
        }
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * The same component, action and request code 0 give an equal PendingIntent on every call, so
     * a new alarm replaces the previous one and cancel finds it.
     */
    private PendingIntent getIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(ALARM_ACTION);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return sender;
    }

    /**
     * An empty value, or one that does not split into exactly two parts (for instance a type
     * containing ':'), gives "".
     */
    public String getSaveAlarmPauseType(Context context){
        String pauseInfo = ParseUtils.parseString(SPUtils.get(context,"ALERM_PAUSE_TIME" ,""));
        if(!TextUtils.isEmpty(pauseInfo)){
            String[] times = pauseInfo.split(":");
            if(times != null && times.length == 2){
                return times[0];
            }
        }
        return "";
    }

    public long getSaveAlarmPauseTime(Context context){
        String pauseInfo = ParseUtils.parseString(SPUtils.get(context,"ALERM_PAUSE_TIME" ,""));
        if(!TextUtils.isEmpty(pauseInfo)){
            String[] times = pauseInfo.split(":");
            if(times != null && times.length == 2){
                return ParseUtils.parseLong(times[1]);
            }
        }
        return 0;
    }

    /**
     * pauseTime is in minutes. Example: 30 at now = 1,000,000 gives 1,000,000 + 30*60*1000 =
     * 2,800,000, stored as "type:2800000" and armed. With 0 or less, the current time is stored
     * and no alarm is set.
     */
    public long saveAlarmPauseTime(Context context,String type,long pauseTime) {
        cancelAlarm(context);
        long time = System.currentTimeMillis() + pauseTime * 60 * 1000;
        SPUtils.put(context,"ALERM_PAUSE_TIME",type + ":" + time);
        if (pauseTime >= 1) {
            createAlarm(context,time);
        }
        return time;
    }

    /**
     * Stores "close:<now>" and cancels the alarm, so the end time read back later has already
     * passed.
     */
    public void closeAlarmTime(Context context){
        saveAlarmPauseTime(context,"close",0);
    }
}
