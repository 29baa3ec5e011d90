/*
 * A Robolectric test drives a logged-in pastor through the sermon album flow against the
 * FogeServer stub: the album list starts with two albums, the create screen adds a third, and the
 * new album is picked from the list and opened in its detail screen. setUp sets the ContextHolder
 * context, starts the server, hands the AudioPlayerService binder to SermonPlayTest.bind and logs
 * in, and tearDown clears the session and stops the server. next takes the next started intent
 * recorded on the application and asserts that it targets the expected activity.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.SermonPlayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.stubs.server.FogeServer;
import com.velvivex.foge.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A pastor creates a sermon album; it shows in his album list and in its detail. */
@RunWith(RobolectricTestRunner.class)
public class SermonAlbumTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        SermonPlayTest.bind(app, AudioPlayerService.class, Robolectric.setupService(AudioPlayerService.class).onBind(null));
        AppDriver.login(app, "john", "amen123");
    }

    @After
    public void tearDown() {
        SessionUtil.remove(app);
        FogeServer.get().shutdown();
    }

    /**
     * Fails fast when no activity was started or the wrong one was, so a broken step is reported
     * here and not by a later cast.
     */
    private Intent next(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Counts the rows the adapter holds, not the views laid out, so it works before layout.
     */
    private static int count(Activity act) {
        return ((RecyclerView) act.findViewById(R.id.main_rv)).getAdapter().getItemCount();
    }

    @Test
    public void createdAlbumShowsInListAndDetail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicAlbumListActivity.open(host);
        ActivityController<TopicAlbumListActivity> listController =
                Robolectric.buildActivity(TopicAlbumListActivity.class, next(TopicAlbumListActivity.class)).setup();
        TopicAlbumListActivity list = listController.get();
        // Two albums are expected for this account before anything is created.
        waitFor(() -> count(list) == 2);

        shadowOf(list).clickMenuItem(R.id.action_create);
        TopicAlbumCreateActivity create = Robolectric.buildActivity(TopicAlbumCreateActivity.class,
                next(TopicAlbumCreateActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.name_et)).setText("福音书");
        ((EditText) create.findViewById(R.id.desc_et)).setText("四福音查经");
        shadowOf(create).clickMenuItem(R.id.action_finish);
        // The create screen finishes itself once the album is saved, so the test waits for
        // isFinishing before it returns to the list.
        waitFor(create::isFinishing);

        // The test relies on a pause and resume of the list to refetch the albums, after which the
        // new one makes a third row.
        listController.pause().resume();
        waitFor(() -> count(list) == 3);
        KTopicAlbum created = null;
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.main_rv);
        // measure with unspecified specs and then layout at 1080x1920 create the view holders that
        // findViewHolderForAdapterPosition returns.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < count(list); i++) {
            TextView name = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_title_tv);
            if (name != null && "福音书".equals(name.getText().toString())) {
                rv.findViewHolderForAdapterPosition(i).itemView.performClick();
                // Clicking a row sets the list's result intent to the chosen album, and that album
                // supplies the aid for the detail screen.
                created = shadowOf(list).getResultIntent().getParcelableExtra(TopicAlbumListActivity.RESULT_TOPIC_ALBUM);
            }
        }
        assertNotNull(created);

        TopicAlbumDetialActivity.open(host, created.getAid());
        TopicAlbumDetialActivity detail = Robolectric.buildActivity(TopicAlbumDetialActivity.class,
                next(TopicAlbumDetialActivity.class)).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.album_name_tv);
        TextView desc = (TextView) detail.findViewById(R.id.album_desc_tv);
        // The name appears only after the detail loads, so the test waits for it before checking
        // the description.
        waitFor(() -> "福音书".equals(name.getText().toString()));
        assertEquals("四福音查经", desc.getText().toString());
    }
}
