/*
 * Checks MyRecordActivity, whose pager holds a sermon recordings page and a song recordings page.
 * The test writes one sermon row, with an existing media file, to the database and saves one song
 * locally, then counts the rows of both lists. It then clicks the sermon row to preview it and
 * long-clicks it to delete it, and checks that the list row, the database row and the file are all
 * gone. setUp gives every MediaPlayer source a 60-second length, binds AudioPlayerService and logs
 * in as john; tearDown removes the session and shuts FogeServer down.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.SermonPlayTest.bind;
import static com.velvivex.foge.ui.SermonPlayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.ui.fragment.MySermonRecordFragment;
import com.velvivex.foge.ui.fragment.MySongRecordFragment;
import com.velvivex.ksing.bean.Song;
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

import java.io.File;
import java.io.FileOutputStream;

/** My recordings list the sermons and the songs kept here; a sermon previews and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        // Every MediaPlayer source reports 60000 ms and no preparation delay, the same as the
        // sermon's duration below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        bind(app, AudioPlayerService.class, Robolectric.setupService(AudioPlayerService.class).onBind(null));
        AppDriver.login(app, "john", "amen123");
    }

    @After
    public void tearDown() {
        SessionUtil.remove(app);
        FogeServer.get().shutdown();
    }

    private static RecyclerView list(Fragment fragment) {
        RecyclerView rv = (RecyclerView) fragment.getView().findViewById(R.id.main_rv);
        // Measures the list and lays it out on a 1080 by 1920 area so that view holders exist;
        // callers call list again after each change to see the new rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static Fragment page(MyRecordActivity act, Class<?> type) {
        // Searches only the fragments already added, so it returns null for a page the pager has
        // not created; that is why a page is shown and the looper idled before this is called.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void bothKindsListedSermonPreviewsAndIsDeleted() throws Exception {
        // Writes a 1024-byte file under the cache dir so the sermon has a path that exists; after
        // the delete, exists() shows whether the file was removed.
        File media = new File(app.getCacheDir(), "sermon.mp4");
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(new byte[1024]);
        }
        MySermonSheet sermon = new MySermonSheet();
        sermon.setId(1L);
        sermon.setTitle("主日信息");
        sermon.setMediaPath(media.getAbsolutePath());
        sermon.setDuration(60000L);
        sermon.setCreateAt(System.currentTimeMillis());
        // insertOrReplace with id 1 keeps a single row even if a row with that id already exists.
        DBManager.get().getMySermonSheetDao().insertOrReplace(sermon);
        Song work = new Song();
        work.uid = "w1";
        work.name = "奇异恩典";
        // saveLocal keeps the song here so the song page lists it; only uid and name are set.
        work.saveLocal();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyRecordActivity.open(host, MyRecordActivity.class);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MyRecordActivity mine = Robolectric.buildActivity(MyRecordActivity.class, intent).setup().get();
        // Idles the main looper so the pager creates its first page and the lists load before they
        // are read.
        ShadowLooper.idleMainLooper();
        Fragment sermons = page(mine, MySermonRecordFragment.class);
        assertNotNull(sermons);
        assertEquals(1, list(sermons).getAdapter().getItemCount());
        ((ViewPager) mine.findViewById(R.id.main_vp)).setCurrentItem(1);
        // Moving to item 1 makes the pager add the song page; idling lets that page attach and
        // load.
        ShadowLooper.idleMainLooper();
        Fragment songs = page(mine, MySongRecordFragment.class);
        assertEquals(1, list(songs).getAdapter().getItemCount());
        ((ViewPager) mine.findViewById(R.id.main_vp)).setCurrentItem(0);
        // Goes back to the sermon page before clicking its row.
        ShadowLooper.idleMainLooper();

        View item = list(sermons).findViewHolderForAdapterPosition(0).itemView;
        item.performClick();
        View playIv = item.findViewById(R.id.item_preview_play_iv);
        // waitFor polls until the preview started by the click has marked the row's play icon as
        // selected.
        waitFor(playIv::isSelected);

        item.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first item of the long-click menu; the checks below show it deletes the
        // recording.
        dialog.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        // The delete must reach all three places: the adapter, the sermon table and the media
        // file.
        assertEquals(0, list(sermons).getAdapter().getItemCount());
        assertTrue(DBManager.get().getMySermonSheetDao().loadAll().isEmpty());
        assertFalse(media.exists());
    }
}
