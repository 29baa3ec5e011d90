/*
 * Drives sermon recording as the signed-in user "john". The first test records a short take, names
 * it, picks an album, saves it locally, then publishes it with a cover from My recordings and
 * checks the server's topic and both uploads byte for byte. The second test starts a take with
 * album "701" and checks that the three-hour limit ends it once and keeps its album. Every screen
 * is reached by popping the next started Intent or result request, so the steps must run in this
 * order. Service binding and polling come from SermonPlayTest.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.SermonPlayTest.bind;
import static com.velvivex.foge.ui.SermonPlayTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

/** Record a sermon, give it a title and an album, keep it locally, then publish it to the server. */
@RunWith(RobolectricTestRunner.class)
public class SermonRecordTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        bind(app, MediaPlayerService.class, Robolectric.setupService(MediaPlayerService.class).onBind(null));
        bind(app, AudioPlayerService.class, Robolectric.setupService(AudioPlayerService.class).onBind(null));
        // Signs in before any screen opens; tearDown removes the session so it does not carry into
        // other tests in the process.
        AppDriver.login(app, "john", "amen123");
    }

    @After
    public void tearDown() {
        SessionUtil.remove(app);
        FogeServer.get().shutdown();
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks the positive button of the newest dialog, then idles the main looper so work posted
     * by that click runs. The cast fails if that dialog is not an androidx AlertDialog.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Measures and lays the list out at 1080x1920 so holders exist for visible rows. It is called
     * again on each use because rows added since the last layout have no holders yet.
     */
    private static RecyclerView laidOut(Activity act, int id) {
        RecyclerView rv = (RecyclerView) act.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void recordEditSaveThenPublish() throws Exception {
        SermonRecordActivity.open(Robolectric.buildActivity(Activity.class).setup().get());
        SermonRecordActivity record = next(SermonRecordActivity.class);
        // mSongStudio is filled in after setup, so the controls are only used once it is non-null.
        waitFor(() -> record.mSongStudio != null);
        Button play = (Button) record.findViewById(R.id.record_play_btn);
        Button finish = (Button) record.findViewById(R.id.record_finish_btn);
        play.performClick();
        // After 5100 ms of looper time the finish button must be enabled; the take is ended by the
        // click and the confirm dialog.
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        assertTrue(finish.isEnabled());
        finish.performClick();
        confirm();

        SermonRecordEditActivity edit = next(SermonRecordEditActivity.class);
        ((EditText) edit.findViewById(R.id.name_et)).setText("新的讲道");
        edit.findViewById(R.id.album_parent_ll).performClick();
        // The album picker is started for a result from the edit screen, so its Intent is read
        // from the edit activity's shadow, not the application's.
        Intent forAlbum = shadowOf(edit).getNextStartedActivityForResult().intent;
        TopicAlbumListActivity albums = Robolectric.buildActivity(TopicAlbumListActivity.class, forAlbum).setup().get();
        waitFor(() -> laidOut(albums, R.id.main_rv).getAdapter().getItemCount() > 0);
        laidOut(albums, R.id.main_rv).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric does not carry results between activities built separately, so the album
        // list's result Intent is handed to the edit screen by hand as RESULT_OK.
        shadowOf(edit).receiveResult(forAlbum, Activity.RESULT_OK, shadowOf(albums).getResultIntent());
        edit.findViewById(R.id.save_local_btn).performClick();

        List<MySermonSheet> sheets = DBManager.get().getMySermonSheetDao().loadAll();
        assertEquals(1, sheets.size());
        MySermonSheet saved = sheets.get(0);
        assertEquals("新的讲道", saved.getTitle());
        // Row 0 of the album list is album "701", which the saved row must carry as its aid.
        assertEquals("701", saved.getAid());
        File media = new File(saved.getMediaPath());
        // The save must leave a real file at the stored media path before the test writes to it.
        assertTrue(media.getPath(), media.isFile());
        // The engine stand-in captures no sound: the take gets the bytes a microphone would have given.
        byte[] sound = new byte[600 * 1024];
        // 600 KiB = 614400 bytes of (byte)(i * 31); e.g. i = 9 gives 279, which wraps to 23. The
        // changing pattern lets the upload comparison catch lost, cut or reordered bytes.
        for (int i = 0; i < sound.length; i++) {
            sound[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(media)) {
            out.write(sound);
        }

        // My recordings: publish the saved sermon.
        MyRecordActivity mine = next(MyRecordActivity.class);
        RecyclerView list = laidOut(mine, R.id.main_rv);
        // laidOut runs inside the lambda so each poll lays out rows that arrived since the last
        // one.
        waitFor(() -> laidOut(mine, R.id.main_rv).getAdapter().getItemCount() == 1);
        // The upload button on the saved row reopens the edit screen for publishing.
        laidOut(mine, R.id.main_rv).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_upload_btn).performClick();
        SermonRecordEditActivity publish = next(SermonRecordEditActivity.class);
        // The album name fills in after loading; album "701" shows as 主日讲道 here.
        waitFor(() -> ((android.widget.TextView) publish.findViewById(R.id.album_name_tv)).getText().toString().equals("主日讲道"));
        // A cover from the gallery, squared by the crop screen.
        publish.findViewById(R.id.icon_btn_iv).performClick();
        // The first entry of the cover chooser list starts a pick activity for a result.
        shadowOf((android.widget.ListView) ((AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getListView()).performItemClick(0);
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        File picked = new File(app.getCacheDir(), "picked.png");
        byte[] cover = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picked.toPath(), cover);
        // The picked file goes back as the pick result's data Uri.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // Returning the pick makes the screen start a crop for a result, with the output Uri in
        // EXTRA_OUTPUT; the same cover bytes are written to that path as the crop's output.
        Intent crop = shadowOf(publish).getNextStartedActivityForResult().intent;
        android.net.Uri cropped = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), cover);
        shadowOf(publish).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Idles so work posted by the crop result runs before upload is tapped.
        ShadowLooper.idleMainLooper();
        publish.findViewById(R.id.upload_btn).performClick();

        // Polls the database row until its status is 2, the state this test waits for after
        // publishing. The null check is needed because comparing a null Integer with 2 would unbox
        // it and throw.
        waitFor(() -> {
            MySermonSheet row = DBManager.get().getMySermonSheetDao().load(saved.getId());
            return row.getStatus() != null && row.getStatus() == 2;
        });
        MySermonSheet row = DBManager.get().getMySermonSheetDao().load(saved.getId());
        // The row's tid is the server topic id as a string, looked up in the server state.
        JsonObject topic = FogeServer.get().getState().findTopic(Long.parseLong(row.getTid()));
        assertEquals("新的讲道", topic.get("name").getAsString());
        assertEquals("701", topic.get("albumid").getAsString());
        String file = topic.get("file").getAsString();
        // Only the text after the last '/' names the upload; if there is no '/', lastIndexOf gives
        // -1 and substring(0) keeps the whole value.
        assertArrayEquals(sound, FogeServer.get().getState().getUpload(file.substring(file.lastIndexOf('/') + 1)));
        String coverFile = topic.get("cover").getAsString();
        assertArrayEquals(cover, FogeServer.get().getState().getUpload(coverFile.substring(coverFile.lastIndexOf('/') + 1)));
    }

    @Test
    public void threeHoursEndTheTakeOnceAndKeepItsAlbum() throws Exception {
        // Opens the recorder with album "701" given up front, so no album is picked in this test.
        SermonRecordActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), "701");
        SermonRecordActivity record = next(SermonRecordActivity.class);
        waitFor(() -> record.mSongStudio != null);
        record.findViewById(R.id.record_play_btn).performClick();
        // Three hours plus one second, 10801000 ms of looper time, must end the take without any
        // button press.
        ShadowLooper.idleMainLooper(3 * 60 * 60 * 1000L + 1000, TimeUnit.MILLISECONDS);

        SermonRecordEditActivity edit = next(SermonRecordEditActivity.class);
        // After the edit screen is popped nothing else was started, so the time limit opened the
        // edit screen only once.
        assertNull(shadowOf(app).getNextStartedActivity());
        waitFor(() -> ((android.widget.TextView) edit.findViewById(R.id.album_name_tv)).getText().toString().equals("主日讲道"));
        ((EditText) edit.findViewById(R.id.name_et)).setText("长讲道");
        edit.findViewById(R.id.save_local_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The saved row keeps the album passed to open, shown as 主日讲道.
        assertEquals("主日讲道", DBManager.get().getMySermonSheetDao().loadAll().get(0).getAlbumName());
    }
}
