/*
 * Sends player commands as a local broadcast on Const.ACTION_AUDIO_PLAYER_CONTROL, with the
 * command code as an int extra, so only receivers registered inside this app process get them.
 */
package com.velvivex.base.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvivex.base.Const;

public class AudioPlayUtil {

    /**
     * Asks the background player to act: Const.ACTION_AUDIO_PLAYER_CONTROL_PLAY (2) toggles,
     * _PAUSE (4) pauses, _STOP (8) stops.
     */
    public static void sendControlExtra(Context context, int extra) {
        Intent intent = new Intent(Const.ACTION_AUDIO_PLAYER_CONTROL);
        intent.putExtra(Const.ACTION_AUDIO_PLAYER_CONTROL_EXTRA, extra);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
