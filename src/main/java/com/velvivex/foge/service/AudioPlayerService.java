/*
 * Runs as an Android service that sets up the AudioPlayer, MediaSessionManager and Notifier
 * singletons with itself as their context when it is created. Bound clients get the service
 * instance through a binder. A stop action, sent through startCommand, releases the player and
 * cancels every notification.
 */
package com.velvivex.foge.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.velvivex.foge.ui.view.Notifier;

public class AudioPlayerService extends Service {
    public static final String ACTION_STOP = "audioplayer.action.stop";
    private final String TAG = "AudioPlayerService";

    @Override
    public void onCreate() {
        super.onCreate();
        AudioPlayer.getInstance().init(this);
        MediaSessionManager.get().init(this);
        Notifier.get().init(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }

    /**
     * Hands bound clients a direct reference to this running service instance.
     */
    public class PlayBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_STOP:
                    stop();
                    break;
            }
        }
        // START_NOT_STICKY keeps the system from recreating the service with a null intent after
        // it kills the process.
        return START_NOT_STICKY;
    }

    private void stop() {
        AudioPlayer.getInstance().release();
        Notifier.get().cancelAll();
    }

    /**
     * Builds an explicit intent so only this service receives the action.
     */
    public static void startCommand(Context context, String action) {
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.setAction(action);
        context.startService(intent);
    }
}
