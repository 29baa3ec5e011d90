/*
 * Checks the message tab of MainActivity against FogeServer, logging in as two users in turn and
 * opening the tab each time through MainActivity.clearAndOpenMessage. setUp gives ContextHolder
 * the application and binds the player services through SongCommentTest.bindServices before any
 * screen is built. waitForRow polls one page's RecyclerView until some bound row shows the wanted
 * text.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.SongCommentTest.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.ContextHolder;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.fragment.MainMsgSermonCommentFragment;
import com.velvivex.foge.ui.fragment.MainMsgSongFragment;
import com.velvivex.stubs.server.FogeServer;
import com.velvivex.foge.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message tab lists the replies to my song comments and the comments on my sermons. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        SongCommentTest.bindServices(app);
    }

    @After
    public void tearDown() {
        FogeServer.get().shutdown();
    }

    private static void waitForRow(Fragment page, String text) throws Exception {
        assertNotNull(page);
        RecyclerView rv = (RecyclerView) page.getView().findViewById(R.id.main_rv);
        waitFor(() -> {
            // Each poll measures the list and lays it out on a 1080 by 5000 area; without a
            // layout, findViewHolderForAdapterPosition returns null for every row.
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 5000);
            // The adapter is checked on every pass because it may be set only after the server
            // replies; until then the loop ends at once and the poll returns false.
            for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
                if (holder != null && TimelineTopicTest.hasText(holder.itemView, text)) {
                    return true;
                }
            }
            return false;
        });
    }

    private MainActivity openMessages() {
        // clearAndOpenMessage starts MainActivity from the application, so the intent is read from
        // the application's shadow.
        MainActivity.clearAndOpenMessage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void messageTabListsRepliesAndSermonComments() throws Exception {
        AppDriver.login(app, "mary", "grace456");
        MainActivity main = openMessages();
        // For mary the song page should list a reply containing this text.
        waitForRow(TimelineTopicTest.fragment(main.getSupportFragmentManager(), MainMsgSongFragment.class), "阿们");

        // Logging in as john replaces mary's session, and a new MainActivity is built so the tab
        // loads for john.
        AppDriver.login(app, "john", "amen123");
        main = openMessages();
        waitForRow(TimelineTopicTest.fragment(main.getSupportFragmentManager(), MainMsgSermonCommentFragment.class), "很受感动");
    }
}
