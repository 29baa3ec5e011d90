/*
 * Robolectric tests import a sermon audio file and video file from a stubbed device media index,
 * publish them through the edit screen and the FogeServer stub, and check the upload path.
 * MediaIndex answers each query with one row whose first column is a file that setUp wrote and
 * whose second is a duration, and it is registered under the authority media. importAndPublish
 * waits for a tab's single row, taps upload, checks the prefilled title, picks the first album
 * through an activity result, then waits until the local MySermonSheet row reaches status 2 and
 * returns it. Further tests cover a rotated portrait video, leaving the audio page during the file
 * copy, and two uploads running at once.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.SermonPlayTest.bind;
import static com.velvivex.foge.ui.SermonPlayTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.SermonUploadManager;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.ui.fragment.SermonImportAudioFragment;
import com.velvivex.foge.ui.fragment.SermonImportVideoFragment;
import com.velvivex.stubs.server.FogeServer;
import com.velvivex.foge.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** An audio file and a video file on the device are imported as sermons and published. */
@RunWith(RobolectricTestRunner.class)
public class SermonImportTest {
    private Application app;

    /** The device's media index, as the import screens query it: one talk and one video. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static so that the instance Robolectric creates can read the paths that setUp assigns.
         */
        static String audio;
        static String video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each query returns one row built for the requested projection: column 0 holds the
            // file path, column 1 holds 180000 for a URI whose path contains video and 600000
            // otherwise, and any further columns stay null. A projection of fewer than two columns
            // would overflow the row.
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean isVideo = uri.getPath().contains("video");
            Object[] row = new Object[projection.length];
            row[0] = isVideo ? video : audio;
            row[1] = isVideo ? 180000L : 600000L;
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        bind(app, AudioPlayerService.class, Robolectric.setupService(AudioPlayerService.class).onBind(null));
        AppDriver.login(app, "john", "amen123");
        // The paths are set before the provider is registered because query reads these fields.
        MediaIndex.audio = file("讲道录音.mp3").getAbsolutePath();
        MediaIndex.video = file("讲道视频.mp4").getAbsolutePath();
        // Registering under the authority media makes content URIs with that authority resolve to
        // MediaIndex.
        Robolectric.setupContentProvider(MediaIndex.class, "media");
    }

    @After
    public void tearDown() {
        SessionUtil.remove(app);
        FogeServer.get().shutdown();
    }

    /**
     * Creates an app-private Music folder and writes 4096 zero bytes, so the importers see a
     * non-empty file; an existing file of the same name is overwritten.
     */
    private File file(String name) throws Exception {
        File dir = new File(app.getFilesDir(), "Music");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        return file;
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lays the list out on every call so view holders exist for whatever rows the adapter holds at
     * that moment.
     */
    private static RecyclerView list(Fragment fragment) {
        RecyclerView rv = (RecyclerView) fragment.getView().findViewById(R.id.main_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Casts act to SermonRecordImportActivity and returns null while the requested tab has not
     * been created.
     */
    private static Fragment page(Activity act, Class<?> type) {
        for (Fragment f : ((SermonRecordImportActivity) act).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private MySermonSheet importAndPublish(SermonRecordImportActivity imp, Class<?> tab, String title) throws Exception {
        Fragment fragment = page(imp, tab);
        // Each tab lists exactly one file from MediaIndex.
        waitFor(() -> list(fragment).getAdapter().getItemCount() == 1);
        list(fragment).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_upload_btn).performClick();
        // Upload does its work in the background, so the test waits until an activity start is
        // recorded before taking it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        SermonRecordEditActivity edit = next(SermonRecordEditActivity.class);
        // The title field is prefilled from the file name without its extension; for example,
        // 讲道录音.mp3 yields 讲道录音.
        assertEquals(title, ((EditText) edit.findViewById(R.id.name_et)).getText().toString());
        edit.findViewById(R.id.album_parent_ll).performClick();
        // The album picker is started for a result; the test builds it from that intent, taps the
        // first album and feeds the picker's result back with RESULT_OK.
        Intent forAlbum = shadowOf(edit).getNextStartedActivityForResult().intent;
        TopicAlbumListActivity albums = Robolectric.buildActivity(TopicAlbumListActivity.class, forAlbum).setup().get();
        RecyclerView rv = (RecyclerView) albums.findViewById(R.id.main_rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(edit).receiveResult(forAlbum, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        edit.findViewById(R.id.upload_btn).performClick();
        // Status 2 on the local row marks the sermon as published. getStatus returns a boxed
        // value, so it is checked for null before the comparison.
        waitFor(() -> {
            for (MySermonSheet row : DBManager.get().getMySermonSheetDao().loadAll()) {
                if (title.equals(row.getTitle()) && row.getStatus() != null && row.getStatus() == 2) {
                    return true;
                }
            }
            return false;
        });
        // Returns the first row with the title, which the wait above guarantees to exist.
        for (MySermonSheet row : DBManager.get().getMySermonSheetDao().loadAll()) {
            if (title.equals(row.getTitle())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void audioAndVideoImportedAndPublished() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SermonRecordImportActivity.open(host, SermonRecordImportActivity.class);
        SermonRecordImportActivity imp = next(SermonRecordImportActivity.class);

        MySermonSheet audio = importAndPublish(imp, SermonImportAudioFragment.class, "讲道录音");
        JsonObject topic = FogeServer.get().getState().findTopic(Long.parseLong(audio.getTid()));
        // The server topic records media a for the audio import and v for the video import below.
        assertEquals("a", topic.get("media").getAsString());

        ((ViewPager) imp.findViewById(R.id.main_vp)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        MySermonSheet video = importAndPublish(imp, SermonImportVideoFragment.class, "讲道视频");
        topic = FogeServer.get().getState().findTopic(Long.parseLong(video.getTid()));
        assertEquals("v", topic.get("media").getAsString());
        // Each import leaves its own local row, and the two together make exactly two.
        assertEquals(2, DBManager.get().getMySermonSheetDao().loadAll().size());
    }

    @Test
    public void aPortraitPhoneVideoIsListed() throws Exception {
        // A phone stores a portrait video as landscape frames turned by 90 degrees.
        ShadowMediaMetadataRetriever.addMetadata(MediaIndex.video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(MediaIndex.video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(MediaIndex.video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        SermonRecordImportActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), SermonRecordImportActivity.class);
        SermonRecordImportActivity imp = next(SermonRecordImportActivity.class);
        ((ViewPager) imp.findViewById(R.id.main_vp)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment videos = page(imp, SermonImportVideoFragment.class);
        waitFor(() -> list(videos).getAdapter().getItemCount() == 1);
    }

    @Test
    public void leavingTheAudioPageDuringTheCopyDoesNotCrash() throws Exception {
        SermonRecordImportActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), SermonRecordImportActivity.class);
        SermonRecordImportActivity imp = next(SermonRecordImportActivity.class);
        Fragment audio = page(imp, SermonImportAudioFragment.class);
        waitFor(() -> list(audio).getAdapter().getItemCount() == 1);
        // The temporary copy file is deleted first so that its appearance shows the copy has
        // started.
        File copy = FileUtil.getSermonImportTmpFile(app);
        copy.delete();
        list(audio).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_upload_btn).performClick();
        // Polls until the copy begins, then removes the audio fragment while the copy is still
        // running.
        while (!copy.exists()) {
            Thread.sleep(10);
        }
        imp.getSupportFragmentManager().beginTransaction().remove(audio).commitNow();
        // Half a second lets the background copy finish and post its completion before the main
        // looper runs.
        Thread.sleep(500);
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        // While the queued main-looper work runs, an uncaught exception becomes an AssertionError
        // that fails the test; the previous handler is restored afterwards.
        main.setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError(e);
        });
        try {
            ShadowLooper.idleMainLooper();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        // No edit screen may start once the page is gone.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void twoVideosPublishedTogetherEachUploadTheirOwnBytes() throws Exception {
        // Files of 5000 and 7000 bytes filled with 1 and 2 make each upload traceable to its own
        // content.
        byte[][] bytes = {new byte[5000], new byte[7000]};
        MySermonSheet[] sheets = new MySermonSheet[2];
        for (int i = 0; i < 2; i++) {
            Arrays.fill(bytes[i], (byte) (i + 1));
            File media = new File(app.getFilesDir(), "video" + i + ".mp4");
            Files.write(media.toPath(), bytes[i]);
            sheets[i] = new MySermonSheet(100L + i, "视频" + i, "", "701", "主日讲道", media.getAbsolutePath(), null,
                    "mp4", true, (long) bytes[i].length, 180000L, 0, null, System.currentTimeMillis());
            // The rows, with ids 100 and 101, are inserted directly so the upload manager starts
            // from saved sheets without the import screens.
            DBManager.get().getMySermonSheetDao().insertOrReplace(sheets[i]);
        }
        for (MySermonSheet sheet : sheets) {
            // Both tasks are queued before either finishes, so the two uploads run at the same
            // time.
            SermonUploadManager.getInstance().addTaskAndCheckCodec(sheet, SessionUtil.getSession(app), null);
        }
        for (int i = 0; i < 2; i++) {
            long id = sheets[i].getId();
            // A tid on the row means the server created the topic. The last segment of the topic's
            // file path names the stored upload, whose bytes must equal that row's own file.
            waitFor(() -> DBManager.get().getMySermonSheetDao().load(id).getTid() != null);
            String tid = DBManager.get().getMySermonSheetDao().load(id).getTid();
            String file = FogeServer.get().getState().findTopic(Long.parseLong(tid)).get("file").getAsString();
            assertArrayEquals(bytes[i], FogeServer.get().getState().getUpload(file.substring(file.lastIndexOf('/') + 1)));
        }
    }
}
