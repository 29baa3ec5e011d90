package com.velvivex.foge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.service.AudioPlayerService;

/**
 * 通知栏按钮: the buttons Notifier puts on the playing notification send STATUS_BAR_ACTIONS with the button's
 * name in "extra"; each drives the player. Closing stops playback and removes the notification.
 */
public class StatusBarReceiver extends BroadcastReceiver {
    public static final String ACTION_STATUS_BAR = "com.velvivex.foge.STATUS_BAR_ACTIONS";
    public static final String EXTRA = "extra";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_STATUS_BAR.equals(intent.getAction())) {
            return;
        }
        String extra = intent.getStringExtra(EXTRA);
        if ("play_pause".equals(extra)) {
            AudioPlayer.getInstance().playPause();
        } else if ("next".equals(extra)) {
            AudioPlayer.getInstance().next();
        } else if ("pre".equals(extra)) {
            AudioPlayer.getInstance().prev();
        } else if ("close".equals(extra)) {
            AudioPlayerService.startCommand(context, AudioPlayerService.ACTION_STOP);
        }
    }
}
