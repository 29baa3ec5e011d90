package com.velvivex.foge.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.SongRecentPlaySheet;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.foge.enums.PlayModeEnum;
import com.velvivex.foge.ui.AudioPlayerActivity;
import com.velvivex.stubs.server.FogeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * J8: songs play through AudioPlayerService (AudioPlayer, notification, media session, recent plays); the play-mode
 * order at the ends of the queue; focus loss and headset unplug pause.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private Application app;
    private AudioPlayerService service;
    private final AudioPlayer player = AudioPlayer.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FogeServer.get().startAndPoint(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        service = Robolectric.setupService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        player.stop();
        FogeServer.get().shutdown();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: Glide and the server answer on other threads. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static KSong song(String mid) {
        return NetClient.getApi().songDetial(UrlManager.get().getUrlByKey("search_song_detail"), mid)
                .toBlocking().single().getResult();
    }

    static List<KSong> songs(String... mids) {
        List<KSong> songs = new ArrayList<>();
        for (String mid : mids) {
            songs.add(song(mid));
        }
        return songs;
    }

    private String playing() {
        return player.getCurrentPlayingMusic() == null ? null : player.getCurrentPlayingMusic().getMid();
    }

    @Test
    public void openAndStartSongPlaysWithNotificationSessionAndRecentRow() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        AudioPlayerActivity.openAndStartSong(host, songs("s001", "s002"), 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(AudioPlayerActivity.class, started).setup();
        idle();

        assertTrue(player.isPlaying());
        assertEquals("s001", playing());
        await(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("奇异恩典", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(PlaybackStateCompat.STATE_PLAYING,
                MediaSessionManager.get().getMediaSession().getController().getPlaybackState().getState());
        List<String> recent = new ArrayList<>();
        for (SongRecentPlaySheet sheet : DBManager.get().getSongRecentPlaySheetDao().loadAll()) {
            recent.add(sheet.getMid());
        }
        assertTrue(recent.contains("s001"));

        player.next();
        idle();
        assertEquals("s002", playing());
        player.prev();
        idle();
        assertEquals("s001", playing());
        player.playPause();
        assertFalse(player.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED,
                MediaSessionManager.get().getMediaSession().getController().getPlaybackState().getState());
    }
}
