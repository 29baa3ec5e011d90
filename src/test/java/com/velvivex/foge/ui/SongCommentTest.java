/*
 * Drives the song comment screens against FogeServer. setUp points the app at the server and binds
 * both player services through bindServices, which is static for use elsewhere. Tests open
 * AudioPlayCommentActivity for a KSong, then find rows by their text with row, poll with waitFor
 * and post through MessageInputDialog with sendInDialog. One test runs a comment's whole life as
 * "john", one shuts the server down and checks the refresh spinner stops, and one taps play for a
 * song with no mid while another song is queued.
 */
package com.velvivex.foge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KSong;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.service.AudioPlayerTest;
import com.velvivex.foge.ui.dialog.MessageInputDialog;
import com.velvivex.foge.ui.view.ClassicsFooter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** A song's comments: post one, see it listed and counted, like it, reply in its thread, delete it, report another. */
@RunWith(RobolectricTestRunner.class)
public class SongCommentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        bindServices(app);
    }

    /** The screens bind the song player (BaseActivity) and the video player (LttPlayer). */
    static void bindServices(Application app) {
        // Every media source reports 60000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // AudioPlayerService is matched by Intent and component; MediaPlayerService below is
        // matched by component alone.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayerService.class),
                new ComponentName(app, AudioPlayerService.class),
                Robolectric.setupService(AudioPlayerService.class).onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class),
                Robolectric.setupService(MediaPlayerService.class).onBind(null));
    }

    @After
    public void tearDown() {
        FogeServer.get().shutdown();
    }

    /**
     * Up to 300 rounds; each runs main-looper tasks already due without moving the clock, checks
     * done, then sleeps 20 ms, about 6 s of real time in all. Delayed posts do not run here unless
     * done itself moves the clock, as stopped below does.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Types into the open MessageInputDialog and taps send. */
    static void sendInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the newest dialog is not the message input.
        assertTrue(dialog instanceof MessageInputDialog);
        ((EditText) dialog.findViewById(R.id.message_input_et)).setText(text);
        dialog.findViewById(R.id.message_send_btn).performClick();
    }

    /**
     * Lays the list out 5000 px tall so more rows get holders, then scans every position for one
     * whose content text matches. It returns null both when no such comment exists and when its
     * row has no holder, so the == null checks below rely on all rows fitting in that height.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, String content) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder != null && content.equals(text(holder.itemView, R.id.item_content_tv))) {
                return holder;
            }
        }
        return null;
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void commentLikeReplyDeleteAndReport() throws Exception {
        // Signs in so posting, liking and deleting are done as john.
        AppDriver.login(app, "john", "amen123");
        KSong song = new KSong();
        song.setMid("s001");
        song.setSid("1001");
        song.setName("奇异恩典");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AudioPlayCommentActivity.open(host, song);
        AudioPlayCommentActivity page = next(AudioPlayCommentActivity.class);
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.main_rv);
        TextView count = (TextView) page.findViewById(R.id.comment_count_tv);
        waitFor(() -> row(rv, "百听不厌") != null);
        // The count label must hold a plain integer, taken as the baseline for the checks below.
        int before = Integer.parseInt(count.getText().toString());
        // The pinned comment (百听不厌) is one row, as each comment is.
        assertEquals(before, rv.getAdapter().getItemCount());

        page.findViewById(R.id.reply_parent_ll).performClick();
        sendInDialog("主的恩典够用");
        waitFor(() -> row(rv, "主的恩典够用") != null);
        // A posted comment adds one row and raises the count by one.
        assertEquals(before + 1, Integer.parseInt(count.getText().toString()));

        RecyclerView.ViewHolder mine = row(rv, "主的恩典够用");
        mine.itemView.findViewById(R.id.item_digg_iv).performClick();
        // The row is looked up afresh on each poll, since the list may rebind it to a new holder
        // after the like.
        waitFor(() -> "1".equals(text(row(rv, "主的恩典够用").itemView, R.id.item_digg_count_tv)));

        // The thread: a reply there is listed under the comment.
        row(rv, "主的恩典够用").itemView.findViewById(R.id.item_content_tv).performClick();
        AudioPlayCommentDetailActivity detail = next(AudioPlayCommentDetailActivity.class);
        RecyclerView replies = (RecyclerView) detail.findViewById(R.id.main_rv);
        detail.findViewById(R.id.reply_parent_ll).performClick();
        sendInDialog("阿们");
        // The replies adapter may not be set yet, so the poll checks it for null before counting.
        waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getItemCount() == 1);
        // Finishing the thread leaves the comment page as the screen the test works on.
        detail.finish();

        // Delete my comment: menu 删除, then confirm.
        row(rv, "主的恩典够用").itemView.findViewById(R.id.item_more_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(rv, "主的恩典够用") == null);
        // Deleting brings the count back to the baseline.
        assertEquals(before, Integer.parseInt(count.getText().toString()));

        // Report mary's comment: 举报 opens the reasons.
        row(rv, "百听不厌").itemView.findViewById(R.id.item_more_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_1).performClick();
        // menu_1 on another user's comment opens the report reasons; the politics reason sends the
        // report.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_report_politics).performClick();
        waitFor(() -> FogeServer.get().getState().getReports().size() == 1);
        Map<String, String> report = FogeServer.get().getState().getReports().get(0);
        // The server must hold exactly one report, against the comment author's uid 10002.
        assertEquals("10002", report.get("uid"));
    }

    @Test
    public void aFailedRefreshOrLoadMoreStopsSpinning() throws Exception {
        // No sign-in here; the list loads without a session.
        KSong song = new KSong();
        song.setMid("s001");
        song.setSid("1001");
        AudioPlayCommentActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), song);
        AudioPlayCommentActivity page = next(AudioPlayCommentActivity.class);
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.main_rv);
        SmartRefreshLayout layout = (SmartRefreshLayout) page.findViewById(R.id.refresh_layout);
        layout.setRefreshFooter(new ClassicsFooter(page)); // as IndexActivity sets for every list
        waitFor(() -> row(rv, "百听不厌") != null);
        // The server stops after the first load, so the refresh and load-more below both fail.
        FogeServer.get().shutdown();
        // Each poll moves the looper clock on 100 ms so delayed state changes run; with waitFor's
        // 300 rounds that allows up to 30 s of looper time.
        Callable<Boolean> stopped = () -> {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            return layout.getState() == RefreshState.None;
        };
        // autoRefresh returns true only when a refresh actually starts, so the stop that follows
        // is a real one.
        assertTrue(layout.autoRefresh());
        waitFor(stopped);
        assertTrue(layout.autoLoadMore());
        waitFor(stopped);
    }

    @Test
    public void playTappedForASongWithoutMidWhileAnotherIsLoaded() throws Exception {
        // A queue holding song s001 is playing before the page opens.
        AudioPlayer.getInstance().addAndPlayList(AudioPlayerTest.songs("s001"), 0);
        KSong song = new KSong();
        // This song has only a sid and no mid.
        song.setSid("1001");
        AudioPlayCommentActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), song);
        AudioPlayCommentActivity page = next(AudioPlayCommentActivity.class);
        page.findViewById(R.id.song_play_state_iv).performClick();
        // The queue is now this one song, which has nothing to play.
        waitFor(() -> AudioPlayer.getInstance().getCurrentMusic() == null);
        // Stops the shared AudioPlayer so its state does not carry into later tests.
        AudioPlayer.getInstance().stop();
    }
}
