package com.velvivex.foge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvivex.base.utils.SPUtils;
import com.velvivex.foge.managers.KAlarmManager;
import com.velvivex.foge.service.AudioPlayer;

/**
 * 定时关闭: the sleep timer KAlarmManager set has run out. Playback pauses now, or, with "play the song to its end"
 * on (SP ALARM_UNTIL_SONE_FINISH), when the current song ends (AudioPlayer pauses the next one as it starts). The
 * timer is then cleared.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!KAlarmManager.ALARM_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean untilSongFinish = Boolean.TRUE.equals(SPUtils.get(context, "ALARM_UNTIL_SONE_FINISH", false));
        if (untilSongFinish && AudioPlayer.getInstance().isPlaying()) {
            KAlarmManager.needCloseNext = true;
        } else {
            AudioPlayer.getInstance().pause();
        }
        KAlarmManager.get().closeAlarmTime(context);
    }
}
