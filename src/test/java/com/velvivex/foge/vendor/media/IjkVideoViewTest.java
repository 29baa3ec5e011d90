/*
 * Tests IjkVideoView against one MediaPlayerService instance that Robolectric creates. That
 * instance is handed to every bind, and ShadowMediaPlayer is primed with a 60-second clip for the
 * single path. Binding, preparation and broadcast delivery all run as main-looper work, so each
 * step calls idle() before asserting. Pause and close reach the service as broadcasts, and each
 * view reports pause and playing through its status listener.
 */
package com.velvivex.foge.vendor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The video views' shared player (MediaPlayerService): a sermon resumes at its saved position, a video pauses when a
 * song starts and stops when a screen closes it, and the player screen takes over the topic the feed plays.
 */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {
    private static final String PATH = "http://127.0.0.1/sermon.mp4";
    private Application app;
    private MediaPlayerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The MediaInfo gives a 60000 ms duration and a preparation delay of 0, so preparing
        // completes on the next looper idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 0));
        service = Robolectric.setupService(MediaPlayerService.class);
        // Any bindService to MediaPlayerService gets this instance's binder. All views therefore
        // share the service that the test later inspects through getMediaPlayer.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlayerService.class), service.onBind(null));
    }

    /**
     * Runs the queued main-looper work: service connections, preparation callbacks and delivered
     * broadcasts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IjkVideoView playingView(List<String> status) {
        IjkVideoView view = new IjkVideoView(app);
        view.setmOnIjkVideoViewStatusListener(recorder(status));
        // The first idle lets the new view's bind complete before a path is set. The second lets
        // the player prepare and start.
        idle();
        view.setVideoPath(PATH);
        view.play();
        idle();
        return view;
    }

    private static MediaPlayerService.OnIjkVideoViewStatusListener recorder(List<String> status) {
        return new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void pause() {
                status.add("pause");
            }

            @Override
            public void playing() {
                status.add("playing");
            }
        };
    }

    @Test
    public void seekBeforePreparedIsKeptUntilPrepared() {
        IjkVideoView view = new IjkVideoView(app);
        idle();
        view.setVideoPath(PATH);
        view.play();
        // The seek is issued before the player is prepared. The 25000 ms position is kept and
        // applied once preparation ends, so after the idle the position reads 25000 with the 60000
        // duration.
        view.seekTo(25000);
        idle();

        assertTrue(view.isPlaying());
        assertEquals(25000, view.getCurrentPosition());
        assertEquals(60000, view.getDuration());
    }

    @Test
    public void songStartPausesAndScreenCloseReleases() {
        List<String> status = new ArrayList<>();
        IjkVideoView view = playingView(status);
        assertTrue(view.isPlaying());
        assertEquals("playing", status.get(status.size() - 1));

        // The pause broadcast stops playback but keeps the player, and the listener hears pause.
        app.sendBroadcast(new Intent("ijk_videoview_pause"));
        idle();
        assertFalse(view.isPlaying());
        assertEquals("pause", status.get(status.size() - 1));

        view.start();
        // After a restart, the close broadcast releases the player: the service's media player
        // becomes null, and the last status heard is still pause.
        app.sendBroadcast(new Intent("ijk_videoview_close"));
        idle();
        assertFalse(view.isPlaying());
        assertNull(service.getMediaPlayer());
        assertEquals("pause", status.get(status.size() - 1));
    }

    @Test
    public void viewConnectingLaterTakesOverThePlayingTopic() {
        List<String> feedStatus = new ArrayList<>();
        IjkVideoView feed = playingView(feedStatus);
        List<String> screenStatus = new ArrayList<>();
        // This second view sets no path, yet after connecting it reports playing, because it takes
        // over what the shared player already plays.
        IjkVideoView screen = new IjkVideoView(app);
        screen.setmOnIjkVideoViewStatusListener(recorder(screenStatus));
        idle();

        assertTrue(screen.isPlaying());
        int feedHeard = feedStatus.size();
        // Pausing through the second view notifies only that view's listener, so the feed's list
        // keeps its size. The shared player stops, so the feed no longer plays either.
        screen.pause();
        assertEquals("pause", screenStatus.get(screenStatus.size() - 1));
        assertEquals(feedHeard, feedStatus.size());
        assertFalse(feed.isPlaying());
    }
}
