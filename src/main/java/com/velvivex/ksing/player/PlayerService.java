/*
 * Builds a LocalMediaPlayer when the service is created, opens PlayerEngineManager's playlist in
 * it, hands it the manager's listener and registers it as the manager's concrete engine. Each
 * later start intent carries an action string that maps to one engine call. Destroying the service
 * stops the engine and clears the registration.
 */
package com.velvivex.ksing.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvivex.foge.vendor.player.PlayerEngineManager;
import com.velvivex.ksing.view.LocalMediaPlayer;

/**
 * Owns the engine that plays the works playlist; PlayerEngineManager's engine sends it the actions
 * play, next, prev, stop and bind_listener.
 */
public class PlayerService extends Service {
    private LocalMediaPlayer mPlayerEngine;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerEngine = new LocalMediaPlayer();
        mPlayerEngine.openPlaylist(PlayerEngineManager.get().getPlaylist());
        mPlayerEngine.setListener(PlayerEngineManager.get().fetchPlayerEngineListener());
        PlayerEngineManager.get().setConcretePlayerEngine(mPlayerEngine);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches no branch, so the call only returns.
        String action = intent == null ? null : intent.getAction();
        if ("play".equals(action)) {
            mPlayerEngine.play();
        } else if ("next".equals(action)) {
            mPlayerEngine.next();
        } else if ("prev".equals(action)) {
            mPlayerEngine.prev();
        } else if ("stop".equals(action)) {
            mPlayerEngine.stop();
            // stopSelf leads to onDestroy, which calls stop on the engine once more.
            stopSelf();
        } else if ("bind_listener".equals(action)) {
            // Fetches the manager's listener again, for a listener that changed after onCreate.
            mPlayerEngine.setListener(PlayerEngineManager.get().fetchPlayerEngineListener());
        }
        // If the process is killed, the system does not recreate the service until another start
        // intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mPlayerEngine.stop();
        PlayerEngineManager.get().setConcretePlayerEngine(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; control goes through start intents or the manager.
        return null;
    }
}
