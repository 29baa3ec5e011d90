/*
 * Drives the sermon player end to end under Robolectric against a local FogeServer. setUp points
 * the app at that server, gives every MediaPlayer source a 60-second clip, and registers binders
 * for the two player services. Each test launches a screen through the app's own entry points,
 * pops the started Intent with next and builds the activity from it, so a screen must have been
 * launched before next is called. Test time passes only by idling the main looper. bind and
 * waitFor are static because SermonRecordTest imports them.
 */
package com.velvivex.foge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.SermonHistorySheet;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.ADManager;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.vendor.media.LttPlayer;
import com.velvivex.foge.vendor.media.MediaPlayerService;
import com.velvivex.stubs.server.FogeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** A sermon from the feed plays, the album's next topic follows, quitting keeps history, history resumes. */
@RunWith(RobolectricTestRunner.class)
public class SermonPlayTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        // MediaInfo(60000, 0) gives each source a 60000 ms duration and no preparation delay,
        // which is why idling 61 seconds below runs a topic past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The binder comes from a service built in the test; registering it under an Intent for
        // the service class makes a later bindService with that Intent connect to it.
        bind(app, MediaPlayerService.class, Robolectric.setupService(MediaPlayerService.class).onBind(null));
        bind(app, AudioPlayerService.class, Robolectric.setupService(AudioPlayerService.class).onBind(null));
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so each test runs against a server of its own.
        FogeServer.get().shutdown();
    }

    static void bind(Application app, Class<?> service, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), binder);
    }

    /**
     * Polls up to 1000 rounds. Each round moves the main looper's clock on 20 ms and runs what
     * falls due, checks done, then sleeps 20 ms of real time so work finishing off the main thread
     * can land. The limit is therefore 20 s of looper time and about 20 s of real sleep before it
     * throws "timed out".
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Pops the oldest Intent the application recorded as started, fails if there is none or it
     * targets another class, then creates, starts and resumes an activity of that type with that
     * Intent.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The comment input's hint carries the current topic as "评论：" plus its name; a missing hint
     * reads as "", so string comparisons inside waitFor never hit null.
     */
    private static String hint(Activity act) {
        CharSequence hint = ((TextView) act.findViewById(R.id.room_message_input)).getHint();
        return hint == null ? "" : hint.toString();
    }

    @Test
    public void feedSermonPlaysFollowsOnAndResumesFromHistory() throws Exception {
        MainActivity.clearAndOpenSermonWeiBo(app);
        MainActivity main = next(MainActivity.class);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.main_video_rv);
        // The feed adapter fills after the server answers, so the test polls until it is set and
        // has at least one item.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the RecyclerView has made no view holders, and
        // findViewHolderForAdapterPosition would return null.
        feed.measure(0, 0);
        feed.layout(0, 0, 1080, 1920);
        // Drops the MainActivity launch and anything else recorded so far, so next below picks up
        // only what the row click starts.
        shadowOf(app).clearNextStartedActivities();
        // The feed lists the video topics newest first: 好撒玛利亚人 (album 比喻系列), then 登山宝训 (主日讲道).
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();

        SermonPlayerActivity player = next(SermonPlayerActivity.class);
        LttPlayer ltt = (LttPlayer) player.findViewById(R.id.ltt_video);
        waitFor(() -> ltt.isPlaying());
        // Position 1 is 登山宝训, so the player opens on that topic.
        assertEquals("评论：登山宝训", hint(player));

        // The topic runs to its end; the album's next topic plays.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Waiting for both the new hint and isPlaying makes sure the next topic has been started
        // and not only named.
        waitFor(() -> hint(player).equals("评论：浪子回头") && ltt.isPlaying());

        // Twenty more seconds of looper time must move playback to at least 15000 ms; the message
        // shows the actual position when it is lower.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        int at = ltt.getCurrentPosition();
        assertTrue("" + at, at >= 15000);
        // The back key goes straight to onKeyDown; the finishing player is what writes the history
        // row checked below.
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());

        List<SermonHistorySheet> history = DBManager.get().getSermonHistorySheetDao().loadAll();
        assertEquals(1, history.size());
        // No looper time passes after the back press, so the stored position must equal at
        // exactly.
        assertEquals(at, history.get(0).getCurrentPlayAt().intValue());
        // substring(3) drops the three characters of "评论：", e.g. "评论：浪子回头" gives "浪子回头", the name
        // the history row must hold.
        assertEquals(hint(player).substring(3), history.get(0).getCurrentSermonName());

        // MainActivity is still alive, so its history button opens the history list.
        main.findViewById(R.id.sermon_history_tv).performClick();
        SermonHistoryActivity list = next(SermonHistoryActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.main_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // The one history row is at position 0; clicking it relaunches the player.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        SermonPlayerActivity resumed = next(SermonPlayerActivity.class);
        LttPlayer again = (LttPlayer) resumed.findViewById(R.id.ltt_video);
        waitFor(() -> again.isPlaying());
        assertEquals(hint(player), hint(resumed));
        // The resumed player must be on the same topic and within 1000 ms of the saved position.
        assertTrue("" + again.getCurrentPosition(), Math.abs(again.getCurrentPosition() - at) < 1000);
    }

    /**
     * Parses an ad config in the server's reply shape and stores it through ADManager, so a test
     * controls which ad setup the app reads.
     */
    private void adConfig(String json) {
        ADManager.SaveAdProperty(app, new Gson().fromJson(json, RespBody.Property.class));
    }

    @Test
    public void sermonPlaysWhenThePreRollHasNoFill() throws Exception {
        // Points the mv_loading slot at the bd entry of codes, so the player first asks for a
        // pre-roll that never fills.
        adConfig("{\"code\":0,\"result\":{\"ad\":{\"mv_loading\":\"bd\"},\"codes\":{\"bd\":{\"appid\":\"a\",\"mv_loading\":\"m\"}}}}");
        try {
            // The ActivityController is kept, rather than only the activity, so
            // configurationChange can be driven on it below.
            SermonPlayerActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), "701", "6002");
            ActivityController<SermonPlayerActivity> screen =
                    Robolectric.buildActivity(SermonPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            SermonPlayerActivity player = screen.get();
            LttPlayer ltt = (LttPlayer) player.findViewById(R.id.ltt_video);
            waitFor(() -> ltt.isPlaying());
            assertEquals("评论：浪子回头", hint(player));

            // Turned to landscape, the same screen plays on at full height; portrait gives back 224dp.
            RuntimeEnvironment.setQualifiers("+land");
            screen.configurationChange();
            // Robolectric recreates the activity unless it handles the change itself, so
            // assertSame holds only if the same instance lives on.
            assertSame(player, screen.get());
            assertTrue(ltt.isPlaying());
            // In landscape the player container takes the full screen height in pixels.
            assertEquals(DisplayUtil.getScreenHeight(player), player.recordPlayerRL.getLayoutParams().height);
            RuntimeEnvironment.setQualifiers("+port");
            screen.configurationChange();
            // Back in portrait the container height is 224 dp converted to pixels for this
            // display.
            assertEquals(DisplayUtil.dp2px(player, 224), player.recordPlayerRL.getLayoutParams().height);
        } finally {
            // Clears the slot and codes in finally, so later tests in the same process never see
            // the bd entry.
            adConfig("{\"code\":0,\"result\":{\"ad\":{\"mv_loading\":\"\"},\"codes\":{}}}");
        }
    }
}
