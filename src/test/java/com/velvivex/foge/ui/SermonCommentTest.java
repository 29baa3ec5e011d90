/*
 * A Robolectric test drives the comment flow on one sermon with two accounts against the
 * FogeServer stub: one user comments from the sermon player, then the pastor finds that comment
 * among his replies, opens its thread, replies, likes it and deletes the reply. setUp gives every
 * media source a 60000 ms duration and binds both MediaPlayerService and AudioPlayerService before
 * any screen opens. login stores a session and returns its sig, next builds the activity from the
 * next intent started on the application, and send fills and submits the message box of the latest
 * dialog.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.SermonPlayTest.bind;
import static com.velvivex.foge.ui.SermonPlayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KSongComment;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayerService;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A comment on a sermon, then in its thread a reply, a like and the reply's deletion. */
@RunWith(RobolectricTestRunner.class)
public class SermonCommentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        bind(app, MediaPlayerService.class, Robolectric.setupService(MediaPlayerService.class).onBind(null));
        bind(app, AudioPlayerService.class, Robolectric.setupService(AudioPlayerService.class).onBind(null));
    }

    @After
    public void tearDown() {
        SessionUtil.remove(app);
        FogeServer.get().shutdown();
    }

    /**
     * Returns the session sig, which the direct API call in the test needs.
     */
    private String login(String name, String password) {
        AppDriver.login(app, name, password);
        return SessionUtil.getSession(app).getSig();
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Builds the started activity from its own intent so the screen receives the extras that
        // the open helper put there.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void send(String text) {
        // Relies on the reply tap having just shown the message dialog; any other latest dialog
        // lacks these views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_input_et)).setText(text);
        dialog.findViewById(R.id.message_send_btn).performClick();
    }

    private static int count(Activity act, int id) {
        RecyclerView rv = (RecyclerView) act.findViewById(id);
        // Returns -1 while the list has no adapter yet, so a waitFor condition reads a number
        // instead of failing on null.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    public void commentThenReplyLikeAndDeleteInTheThread() throws Exception {
        login("mary", "grace456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SermonPlayerActivity.open(host, "701", "6001");
        SermonPlayerActivity player = next(SermonPlayerActivity.class);
        // More than one row means the player has loaded its comments; the posted comment must then
        // add exactly one row.
        waitFor(() -> count(player, R.id.main_rv) > 1);
        int before = count(player, R.id.main_rv);
        // Tapping the reply area opens the message dialog that send fills.
        player.findViewById(R.id.reply_parent_ll).performClick();
        send("愿主同在");
        waitFor(() -> count(player, R.id.main_rv) == before + 1);

        // The pastor finds the comment among the replies to him and opens its thread.
        SessionUtil.remove(app);
        String sig = login("john", "amen123");
        KSongComment comment = null;
        // The pastor's replies are fetched straight from the API, blocking for the single result,
        // and the comment is matched by its content; if several match, the last one is kept.
        for (KSongComment c : NetClient.getApi().queryUserReply(UrlManager.get().getUrlByKey("sermontopic_user_reply"),
                0, 0, sig).toBlocking().single().getResult().getPosts()) {
            if ("愿主同在".equals(c.getContent())) {
                comment = c;
            }
        }
        assertNotNull(comment);
        SermonCommentDetailActivity.open(host, comment);
        SermonCommentDetailActivity thread = next(SermonCommentDetailActivity.class);
        // The new comment's thread starts with no replies.
        waitFor(() -> count(thread, R.id.main_rv) == 0);

        thread.findViewById(R.id.reply_parent_ll).performClick();
        send("阿们");
        waitFor(() -> count(thread, R.id.main_rv) == 1);

        TextView likes = (TextView) thread.findViewById(R.id.digg_count_tv);
        // The like count reads 0 before the tap and must read 1 after one tap.
        assertEquals("0", likes.getText().toString());
        thread.findViewById(R.id.digg_iv).performClick();
        waitFor(() -> "1".equals(likes.getText().toString()));

        RecyclerView replies = (RecyclerView) thread.findViewById(R.id.main_rv);
        replies.measure(0, 0);
        // Layout creates the view holder of the only reply so its text view can be long-pressed.
        replies.layout(0, 0, 1080, 1920);
        replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_content_tv).performLongClick();
        // The long press shows a confirmation dialog, and its positive button deletes the reply,
        // which empties the list again.
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(thread, R.id.main_rv) == 0);
        // A final idle runs any main-looper work left by the deletion before tearDown stops the
        // server.
        ShadowLooper.idleMainLooper();
    }
}
