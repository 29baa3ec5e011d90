package com.velvivex.ksing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.MySongSheet;
import com.velvivex.foge.ui.MyRecordActivity;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.fragment.RecordMakeFragment;
import com.velvivex.stubs.server.FogeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Singing an accompaniment: RecordFragmentActivity.launch opens the recording screen, which fetches the
 * accompaniment and its original from the server stand-in and then offers 开始; a take sung to the end goes to the
 * make screen, and saving it keeps the work in 我的录音.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        FogeServer.get().shutdown();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Launches the recording screen for an accompaniment of the server and waits until its start button offers 开始.
     */
    private RecordFragmentActivity openReady(String banZouMid) throws Exception {
        KBanZou banZou = NetClient.getApi()
                .banzouDetial(UrlManager.get().getUrlByKey("search_banzou_detail"), banZouMid)
                .toBlocking().single().getResult();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecordFragmentActivity.launch(host, banZou);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        RecordFragmentActivity activity = Robolectric.buildActivity(RecordFragmentActivity.class, intent)
                .setup().get();
        final TextView start = activity.findViewById(R.id.download_button);
        waitFor(() -> "开始".contentEquals(start.getText()));
        return activity;
    }

    @Test
    public void launchOpensRecordingScreenReadyToStart() throws Exception {
        RecordFragmentActivity activity = openReady("b001");

        TextView start = activity.findViewById(R.id.download_button);
        assertEquals("开始", start.getText().toString());
        assertFalse(start.isSelected());
        assertEquals("奇异恩典", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_start_bottom).getVisibility());
    }

    @Test
    public void takeSungToTheEndIsSavedAsAWork() throws Exception {
        final RecordFragmentActivity activity = openReady("7b6f22ac0234b2d6");

        activity.findViewById(R.id.download_button).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.hot_frag) instanceof RecordMakeFragment);
        Fragment make = activity.getSupportFragmentManager().findFragmentById(R.id.hot_frag);
        assertTrue(make instanceof RecordMakeFragment);

        make.getView().findViewById(R.id.record_btn_save).performClick();
        waitFor(() -> !DBManager.get().getMySongSheetDao().loadAll().isEmpty() && activity.isFinishing());

        List<MySongSheet> works = DBManager.get().getMySongSheetDao().loadAll();
        assertEquals(1, works.size());
        Song work = Song.fromMySongSheet(works.get(0));
        assertEquals("清唱", work.name);
        assertTrue(new File(work.fileURL).length() > 0);
        assertTrue(activity.isFinishing());
        assertEquals(MyRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
