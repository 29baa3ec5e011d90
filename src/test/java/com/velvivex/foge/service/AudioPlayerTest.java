/*
 * Drives the AudioPlayer singleton through a bound AudioPlayerService under Robolectric, with
 * FogeServer answering the song-detail requests that the song helpers block on. setUp clears the
 * singleton's audioFocusManager field and registers the service's binder, so binding to
 * AudioPlayerService reaches the instance created here. Each test then starts a queue and idles
 * the main looper so posted work runs. It then checks the player, the foreground notification, the
 * media session state, the recent-play table or the PLAY_MODE preference. tearDown stops the
 * player and shuts the server down, so the next test begins with a stopped singleton.
 */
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
 * Songs play through AudioPlayerService (AudioPlayer, notification, media session, recent plays); the play-mode
 * order at the ends of the queue; focus loss and headset unplug pause.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private Application app;
    private AudioPlayerService service;
    /**
     * The player is a process-wide singleton shared by every test in this class, which is why
     * setUp resets its focus manager and tearDown stops it.
     */
    private final AudioPlayer player = AudioPlayer.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FogeServer.get().startAndPoint(app);
        // Every data source reports a 180000 ms duration and no preparation delay, so playback
        // starts without real media and a seek to 60 s lands inside the track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // a new process: the singleton's focus manager is made again on this test's AudioManager
        java.lang.reflect.Field focus = AudioPlayer.class.getDeclaredField("audioFocusManager");
        focus.setAccessible(true);
        // Once the field is null, the next focus request is made on this test's AudioManager,
        // which is where focusLossAndHeadsetUnplugPause reads the last request from.
        focus.set(player, null);
        service = Robolectric.setupService(AudioPlayerService.class);
        // A bindService to AudioPlayerService now receives the binder of the service created here,
        // so the notification read through shadowOf(service) is the one the bound code posts.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        player.stop();
        FogeServer.get().shutdown();
    }

    /**
     * Runs every task already queued on the paused main looper; work posted by the player and the
     * UI runs only when this is called.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds: Glide and the server answer on other threads. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times with a 50 ms sleep, about five seconds, then returns without
        // failing, leaving the caller's next assert to report it; sleeping before idling lets
        // other threads post their results first.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Blocks on the song-detail request and returns its single result; the URL is looked up under
     * search_song_detail, so FogeServer must already be started and pointed at.
     */
    public static KSong song(String mid) {
        return NetClient.getApi().songDetial(UrlManager.get().getUrlByKey("search_song_detail"), mid)
                .toBlocking().single().getResult();
    }

    /**
     * One blocking request per mid, kept in argument order, which is the queue order the tests
     * count positions in.
     */
    public static List<KSong> songs(String... mids) {
        List<KSong> songs = new ArrayList<>();
        for (String mid : mids) {
            songs.add(song(mid));
        }
        return songs;
    }

    /**
     * Reads MediaSessionManager's private callback so tests can call onSeekTo, onPlay and onPause
     * directly, as the system would for lock-screen or headset commands.
     */
    private static android.support.v4.media.session.MediaSessionCompat.Callback sessionCallback() throws Exception {
        java.lang.reflect.Field field = MediaSessionManager.class.getDeclaredField("callback");
        field.setAccessible(true);
        return (android.support.v4.media.session.MediaSessionCompat.Callback) field.get(MediaSessionManager.get());
    }

    /**
     * Null when nothing is loaded, otherwise the current song's mid, so asserts compare plain
     * strings.
     */
    private String playing() {
        return player.getCurrentPlayingMusic() == null ? null : player.getCurrentPlayingMusic().getMid();
    }

    @Test
    public void openAndStartSongPlaysWithNotificationSessionAndRecentRow() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // openAndStartSong only asks the host to start AudioPlayerActivity; the intent is taken
        // from the host and built into a real activity below, and playback begins once the looper
        // idles.
        AudioPlayerActivity.openAndStartSong(host, songs("s001", "s002"), 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), started.getComponent().getClassName());
        AudioPlayerActivity screen = Robolectric.buildActivity(AudioPlayerActivity.class, started).setup().get();
        idle();

        assertTrue(player.isPlaying());
        assertEquals("s001", playing());
        // The notification appears only after work off the main thread, so this polls instead of
        // reading once.
        await(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The title comes from the details of s001 served by FogeServer.
        assertEquals("奇异恩典", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(PlaybackStateCompat.STATE_PLAYING,
                MediaSessionManager.get().getMediaSession().getController().getPlaybackState().getState());
        List<String> recent = new ArrayList<>();
        for (SongRecentPlaySheet sheet : DBManager.get().getSongRecentPlaySheetDao().loadAll()) {
            recent.add(sheet.getMid());
        }
        assertTrue(recent.contains("s001"));

        // the notification's buttons (上一曲, 暂停, 下一曲) and the session's controls drive the player
        notification.actions[2].actionIntent.send();
        idle();
        assertEquals("s002", playing());
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        idle();
        assertEquals("s001", playing());
        // the system hands a seek (in ms) to the session's callback
        sessionCallback().onSeekTo(60000);
        idle();
        // 60000 ms over 1000 gives 60 s, which lies within the 180000 ms duration set in setUp.
        assertEquals(60, player.getCurrentPosition() / 1000);
        // the session's play and pause commands (lock screen, headset) do what they say
        sessionCallback().onPlay();
        idle();
        assertTrue(player.isPlaying());
        sessionCallback().onPause();
        idle();
        assertFalse(player.isPlaying());
        // A second pause while already paused must leave it paused, so the session's pause is not
        // a toggle; the same holds for play below.
        sessionCallback().onPause();
        idle();
        assertFalse(player.isPlaying());
        sessionCallback().onPlay();
        idle();
        assertTrue(player.isPlaying());
        // 播放模式: LOOP → SHUFFLE → SINGLE, and a song that ends in SINGLE plays again
        android.widget.ImageButton mode = (android.widget.ImageButton) screen.findViewById(com.velvivex.foge.R.id.play_mode_btn);
        // Each click saves the new mode under PLAY_MODE and shows it as the button drawable's
        // level; both are compared with PlayModeEnum.SINGLE.value() after the second click.
        mode.performClick();
        idle();
        mode.performClick();
        idle();
        assertEquals(PlayModeEnum.SINGLE.value(), (int) SPUtils.get(app, "PLAY_MODE", 0));
        assertEquals(PlayModeEnum.SINGLE.value(), mode.getDrawable().getLevel());
        // next(true) marks a finished track; in SINGLE it replays s001 instead of moving on to
        // s002.
        player.next(true);
        idle();
        assertEquals("s001", playing());
        // Action 1 is the pause button; the session state has to follow the player to
        // STATE_PAUSED.
        shadowOf(service).getLastForegroundNotification().actions[1].actionIntent.send();
        idle();
        assertFalse(player.isPlaying());
        assertEquals(PlaybackStateCompat.STATE_PAUSED,
                MediaSessionManager.get().getMediaSession().getController().getPlaybackState().getState());
    }

    @Test
    public void queueDialogPlaysATappedSongAndDeletesOne() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        AudioPlayerActivity.openAndStartSong(host, songs("s001", "s002", "s003"), 0);
        AudioPlayerActivity screen = Robolectric.buildActivity(AudioPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        // The queue reaches the play-list table off the main thread, so the test waits for all
        // three rows before opening the queue dialog.
        await(() -> DBManager.get().querySongPlayListToKSong().size() == 3);
        screen.findViewById(com.velvivex.foge.R.id.song_list_btn).performClick();
        idle();
        android.widget.ListView list = (android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(com.velvivex.foge.R.id.play_list_lv);
        assertEquals(3, list.getAdapter().getCount());

        // Position 2 is the third song of s001, s002, s003, so s003 plays.
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals("s003", playing());
        // Deleting row 0 removes s001 from the list; the adapter drops to 2 while s003 keeps
        // playing.
        list.getAdapter().getView(0, null, list).findViewById(com.velvivex.foge.R.id.item_play_list_delete_tv).performClick();
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("s003", playing());
        // The remaining queue is s002, s003, so moving on from s003 reaches s002 only if the
        // deletion also changed the player's queue.
        player.next();
        idle();
        assertEquals("s002", playing()); // s001 is gone from the queue
    }

    /**
     * Writes the mode before the queue starts; position is the index into s001, s002, s003 to
     * begin at.
     */
    private void playQueue(PlayModeEnum mode, int position) {
        SPUtils.put(app, "PLAY_MODE", mode.value());
        player.addAndPlayList(songs("s001", "s002", "s003"), position);
        idle();
    }

    @Test
    public void loopWrapsAtBothEndsAndSingleRepeatsOnlyOnCompletion() {
        // Starting at index 2 (s003), next wraps to index 0 (s001), and prev from index 0 wraps
        // back to index 2.
        playQueue(PlayModeEnum.LOOP, 2);
        assertEquals("s003", playing());
        player.next();
        idle();
        assertEquals("s001", playing());
        player.prev();
        idle();
        assertEquals("s003", playing());

        // Only the preference changes, and next(true) already obeys it, so the player reads
        // PLAY_MODE at each move; a manual next() in SINGLE still advances, wrapping from s003 to
        // s001.
        SPUtils.put(app, "PLAY_MODE", PlayModeEnum.SINGLE.value());
        player.next(true);
        idle();
        assertEquals("s003", playing());
        player.next();
        idle();
        assertEquals("s001", playing());
    }

    @Test
    public void focusLossAndHeadsetUnplugPause() {
        playQueue(PlayModeEnum.LOOP, 0);
        assertTrue(player.isPlaying());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the last focus request Robolectric recorded, so playback must
        // have requested focus on this AudioManager.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // A transient loss pauses and a later gain resumes; a permanent loss pauses, and no focus
        // event in this test undoes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player.isPlaying());

        // After resuming by hand, ACTION_AUDIO_BECOMING_NOISY, the broadcast sent when a headset
        // is unplugged, pauses playback once the looper delivers it.
        player.playPause();
        assertTrue(player.isPlaying());
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(player.isPlaying());
    }
}
