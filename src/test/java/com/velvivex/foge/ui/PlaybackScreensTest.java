/*
 * Exercises the playback screens against FogeServer using AudioPlayer's shared instance, the
 * songs, idle and await helpers from AudioPlayerTest, and two services bound by intent:
 * AudioPlayerService for songs and MediaPlayerService for video. setUp sets the player's
 * audioFocusManager to null through reflection and makes every MediaPlayer source three minutes
 * long; tearDown stops the player, because the instance outlives each test. Each test starts
 * playback or opens a screen, idles the loopers, then checks the player, the database or the
 * server.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.service.AudioPlayerTest.await;
import static com.velvivex.foge.service.AudioPlayerTest.idle;
import static com.velvivex.foge.service.AudioPlayerTest.songs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.SongRecentPlaySheet;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.ui.view.LrcView;
import com.velvivex.foge.vendor.media.MediaPlayerService;
import com.velvivex.stubs.server.FogeServer;
import com.velvivex.foge.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep timer, the lock screen, recent plays, MV and short video: each from the screen a user starts it on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackScreensTest {
    private Application app;
    private MediaPlayerService videoService;
    /**
     * getInstance returns one player shared by every test, so anything a test leaves playing
     * carries over unless tearDown stops it.
     */
    private final AudioPlayer player = AudioPlayer.getInstance();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FogeServer.get().startAndPoint(app);
        // MediaInfo(180000, 0) means three minutes long with no preparation delay; every position
        // used below falls inside that length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Sets audioFocusManager to null on the shared player through reflection, so playback in
        // these tests does not go through it.
        java.lang.reflect.Field focus = AudioPlayer.class.getDeclaredField("audioFocusManager");
        focus.setAccessible(true);
        focus.set(player, null);
        AudioPlayerService service = Robolectric.setupService(AudioPlayerService.class);
        // The binder is registered for this exact intent, so a bindService call with an intent for
        // AudioPlayerService gets the binder of the service set up above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayerService.class),
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        // The video service is kept in a field so tests can check its MediaPlayer directly.
        videoService = Robolectric.setupService(MediaPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlayerService.class),
                new ComponentName(app, MediaPlayerService.class), videoService.onBind(null));
    }

    @After
    public void tearDown() {
        player.stop();
        FogeServer.get().shutdown();
    }

    private String playing() {
        // Returns null when nothing is current, so asserts can compare the mid without a null
        // check of their own.
        return player.getCurrentPlayingMusic() == null ? null : player.getCurrentPlayingMusic().getMid();
    }

    @Test
    public void sleepTimerPausesWhenItRunsOut() throws Exception {
        player.addAndPlayList(songs("s001"), 0);
        idle();
        assertTrue(player.isPlaying());
        AlarmCloseActivity screen = Robolectric.buildActivity(AlarmCloseActivity.class).setup().get();
        ListView times = (ListView) screen.findViewById(R.id.alarm_lv);
        times.performItemClick(null, 1, 1); // 10分钟后

        // Reads the alarm that the click scheduled in AlarmManager, rather than trusting the
        // screen's text.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Adding 30000 ms before dividing by 60000 rounds to the nearest minute; for example, a
        // trigger 599900 ms away gives (599900 + 30000) / 60000 = 10.
        long minutes = (alarm.getTriggerAtMs() - System.currentTimeMillis() + 30000) / 60000;
        assertEquals(10, minutes);
        assertTrue(((TextView) screen.findViewById(R.id.alarm_time_tv)).getText().toString().endsWith("停止播放"));
        // Sending the alarm's PendingIntent fires the timer now instead of after ten minutes.
        alarm.operation.send();
        idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void timerSetToEndWithTheSongLetsItFinishAndPausesTheNext() throws Exception {
        player.addAndPlayList(songs("s001", "s002"), 0);
        idle();
        AlarmCloseActivity screen = Robolectric.buildActivity(AlarmCloseActivity.class).setup().get();
        ((android.widget.CheckBox) screen.findViewById(R.id.song_finish_cb)).setChecked(true);
        ListView times = (ListView) screen.findViewById(R.id.alarm_lv);
        // This is the same ten-minute choice as above, but with song-finish checked the timer
        // should let the current song end.
        times.performItemClick(null, 1, 1);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        idle();
        // After the alarm fires, s001 keeps playing because it has not ended yet.
        assertTrue(player.isPlaying());

        player.next(true); // the song completes
        idle();
        // The pause lands on the next song: s002 is current but not playing.
        assertFalse(player.isPlaying());
        assertEquals("s002", player.getCurrentMusic().getMid());
    }

    @Test
    public void lockScreenOpensOnScreenOffAndItsButtonsDriveThePlayer() {
        player.addAndPlayList(songs("s001", "s002"), 0);
        idle();
        // A screen-off broadcast while music plays makes the app start LockScreenActivity, and the
        // intent is recorded on the application's shadow.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        TextView title = (TextView) screen.findViewById(R.id.title_tv);
        // The title shows the current song and changes with it when the lock screen's buttons are
        // used.
        assertEquals("奇异恩典", title.getText().toString());

        screen.findViewById(R.id.next_btn_iv).performClick();
        idle();
        assertEquals("s002", playing());
        assertEquals("耶稣爱我", title.getText().toString());
        screen.findViewById(R.id.pre_btn_iv).performClick();
        idle();
        assertEquals("s001", playing());
        // The play button toggles, so while a song plays a click pauses it.
        screen.findViewById(R.id.play_btn_iv).performClick();
        idle();
        assertFalse(player.isPlaying());
    }

    @Test
    public void recentListPlaysAllAndDeletesARow() {
        player.addAndPlayList(songs("s001", "s002"), 0);
        idle();
        // Playing two songs in turn records both in the recent-play table; stop leaves the rows in
        // place with nothing playing.
        player.next();
        idle();
        player.stop();
        RecentPlayActivity screen = Robolectric.buildActivity(RecentPlayActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.main_rv);
        assertEquals(2, list.getAdapter().getItemCount());

        // Play all starts the stored list and opens AudioPlayerActivity from this screen.
        screen.findViewById(R.id.item_play_all_btn_ll).performClick();
        idle();
        assertEquals(AudioPlayerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("s002", playing()); // newest first

        // Lays out the list so getChildAt returns rows; with newest first, child 1 is s001.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performLongClick();
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0); // 删除
        idle();
        // The deleted row leaves both the adapter and the table, so only s002 remains.
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> rows = new ArrayList<>();
        for (SongRecentPlaySheet sheet : DBManager.get().getSongRecentPlaySheetDao().loadAll()) {
            rows.add(sheet.getMid());
        }
        assertEquals("[s002]", rows.toString());
    }

    private static String url(String key) {
        return com.velvivex.base.net.UrlManager.get().getUrlByKey(key);
    }

    private static String serverFavourites(String sig) {
        // Queries FogeServer directly and blocks on the Rx call for the favourites of the user
        // with this sig; the asserts below show the mids come back as one string, empty when there
        // are none.
        return com.velvivex.base.net.NetClient.getApi().queryFavoriteSheetDetail(url("songlist_favorite_detail"), sig)
                .toBlocking().single().getResult().getSongs();
    }

    @Test
    public void favouriteAddedAndRemovedInThePlayerReachesTheServer() throws Exception {
        AppDriver.login(app, "john", "amen123");
        // This sig identifies john in the direct server queries below.
        String sig = SessionUtil.getSession(app).getSig();
        try {
            Activity host = Robolectric.setupActivity(Activity.class);
            AudioPlayerActivity.openAndStartSong(host, songs("s001", "s002"), 0);
            AudioPlayerActivity screen = Robolectric.buildActivity(AudioPlayerActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            idle();
            View favourite = screen.findViewById(R.id.play_favorite_btn);
            favourite.performClick();
            idle();
            assertTrue(favourite.isSelected());
            Robolectric.buildActivity(MyFavoriteListActivity.class).setup(); // 我喜欢 syncs the list
            // await polls until the sync reaches the server; the assert then checks that s001 is
            // the only favourite.
            await(() -> serverFavourites(sig).contains("s001"));
            assertEquals("s001", serverFavourites(sig));

            // Removing a favourite asks for confirmation first, and the positive button confirms
            // it.
            favourite.performClick();
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定
            idle();
            assertFalse(favourite.isSelected());
            Robolectric.buildActivity(MyFavoriteListActivity.class).setup();
            await(() -> !serverFavourites(sig).contains("s001"));
            assertEquals("", serverFavourites(sig));
        } finally {
            // Removes the session even when an assert fails, because setUp in this class does not
            // clear it.
            SessionUtil.remove(app);
        }
    }

    @Test
    public void lyricLineFollowsThePositionAndATapSeeks() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        AudioPlayerActivity.openAndStartSong(host, songs("s001"), 0);
        AudioPlayerActivity screen = Robolectric.buildActivity(AudioPlayerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        LrcView lrc = (LrcView) screen.findViewById(R.id.lrc_view_full);
        // Lyrics load asynchronously, so wait until the view has them before seeking.
        await(lrc::hasLrc);

        // idleFor advances the main looper's clock by 100 ms, so updates due by then run before
        // the line index is read.
        player.seekTo(11000L);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(2, lrc.getCurrentLineIndex());
        assertEquals("前我失丧 今被寻回", lrc.getCurrentLineContent());

        screen.onPlayClick(15000); // the line tapped in the lyric view
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The position is compared in whole seconds, so the 100 ms clock advance does not matter:
        // 15100 ms / 1000 gives 15.
        assertEquals(15, player.getCurrentPosition() / 1000);
        assertEquals(3, lrc.getCurrentLineIndex());
    }

    @Test
    public void mvAndShortVideoStartPlaying() throws Exception {
        player.addAndPlayList(songs("s001"), 0);
        idle();
        Activity host = Robolectric.setupActivity(Activity.class);
        // The MV is opened while a song plays, to show that the song is paused for the video.
        MVPlayerActivity.open(host, songs("s002").get(0));
        MVPlayerActivity mv = Robolectric.buildActivity(MVPlayerActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        idle();
        assertFalse(player.isPlaying()); // the song gives way to the MV
        assertTrue(videoService.getMediaPlayer().isPlaying());
        // 下载 saves this MV, not the song that was playing
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download relies on the write permission granted above and runs after the click, so
        // await polls the MV download table.
        mv.findViewById(R.id.download_btn).performClick();
        await(() -> !DBManager.get().getMvDownloadSheetDao().loadAll().isEmpty());
        assertEquals("s002", DBManager.get().getMvDownloadSheetDao().loadAll().get(0).getMid());

        // The short video plays through the same MediaPlayerService as the MV.
        ZVideoPlayActivity.open(host, songs("s003").get(0));
        Robolectric.buildActivity(ZVideoPlayActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        idle();
        assertTrue(videoService.getMediaPlayer().isPlaying());
    }
}
