/*
 * Follows the app from an accompaniment's detail screen into the recording screen under
 * Robolectric, then checks video mode and the tuning popup there. Before opening the detail
 * screen, setUp mounts external storage with free space, grants audio and camera permissions and
 * registers two cameras. It then taps sing and waits until the recording screen's download button
 * reads "开始". Both tests act on that one activity. tearDown shuts the driver after each test, so
 * every test starts from a fresh app.
 */
package com.velvivex.ksing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.foge.AppDriver;
import com.velvivex.foge.ui.BanZouDetailActivity;
import com.velvivex.ksing.fragment.RecordMusicFragment;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * On the recording screen: the video mode with its camera and filter strip, and the tuning popup.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingTuningTest {
    /**
     * Created anew in each setUp and shut down in tearDown. follow waits for the next screen and
     * settle polls a condition, each with the 10000 limit passed here.
     */
    private AppDriver driver;
    /**
     * The recording screen reached at the end of setUp, shared by both tests.
     */
    private RecordFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        ContextHolder.get().setContext(driver.app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reports 100000 blocks as total, free and available on external storage, so a space check
        // on it finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(driver.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Two cameras with default info are registered; the video test expects the switch button
        // that appears when there are two.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        // Fetches accompaniment "b001" synchronously (toBlocking().single()) and opens its detail
        // screen from a bare host activity.
        BanZouDetailActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), NetClient.getApi()
                .banzouDetial(UrlManager.get().getUrlByKey("search_banzou_detail"), "b001")
                .toBlocking().single().getResult());
        driver.follow(BanZouDetailActivity.class, 10000).findViewById(com.velvivex.foge.R.id.sing_btn).performClick();
        activity = driver.follow(RecordFragmentActivity.class, 10000);
        final TextView start = activity.findViewById(R.id.download_button);
        // setUp fails here if the button never reads "开始" within the limit, so neither test runs
        // on a screen that is not ready.
        assertTrue(driver.settle(() -> "开始".contentEquals(start.getText()), 10000));
    }

    @After
    public void tearDown() {
        driver.shutdown();
    }

    @Test
    public void videoModeFilmsThroughTheCameraAndKeepsTheChosenFilter() {
        // Switches the screen from voice to video recording.
        activity.findViewById(R.id.record_btn_voice_video).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_video).getVisibility());
        // the camera input is built and, with two cameras, offers to switch
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_btn_camera_switch).getVisibility());

        activity.findViewById(R.id.ll_record_btn_filter).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_filter).getVisibility());
        ViewGroup strip = activity.findViewById(R.id.scrollview_content_layout);
        // The second chip of the filter strip is "电眼" and starts out selected.
        assertEquals("电眼", ((TextView) strip.getChildAt(1).findViewById(R.id.record_filter_name)).getText());
        assertTrue(strip.getChildAt(1).findViewById(R.id.record_filter_name).isSelected());
        strip.getChildAt(0).performClick();
        // The default of 1 differs from the expected 0, so this passes only if tapping the first
        // chip stored filter id 0.
        assertEquals(0, PreferencesUtils.loadPrefInt(driver.app, "filter_id", 1));
    }

    @Test
    public void tuningIsAppliedKeptAndShownAgain() {
        activity.findViewById(R.id.download_button).performClick();
        activity.findViewById(R.id.record_btn_tonging).performClick();
        // The popup's content is read from the app's latest popup window, because the test has no
        // other handle on it.
        View popup = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        ((SeekBar) popup.findViewById(R.id.audio_process_rensheng)).setProgress(40);
        popup.findViewById(R.id.btn_diao_add).performClick();
        popup.findViewById(R.id.tonging_btn_finish).performClick();

        RecordMusicFragment fragment = (RecordMusicFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.hot_frag);
        assertEquals(1, fragment.mSongStudio.getPitch());
        assertEquals(7, RecordFragmentActivity.progress);
        // The first element of the saved tuning is the voice level set on the seek bar (40).
        assertEquals(40, (int) SharedPreferencesUtil.getToningSetting(driver.app)[0]);

        // Reopening the popup builds a new window, so its content view is fetched again before the
        // checks.
        activity.findViewById(R.id.record_btn_tonging).performClick();
        popup = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        // The reopened popup shows the saved values rather than defaults: the 40 as "40%" and the
        // key as "升1调".
        assertEquals("40%", ((TextView) popup.findViewById(R.id.audio_process_rensheng_num)).getText().toString());
        assertEquals("升1调", ((TextView) popup.findViewById(R.id.audio_process_key_num)).getText().toString());
    }
}
