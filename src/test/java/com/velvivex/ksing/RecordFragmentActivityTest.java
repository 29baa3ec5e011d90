package com.velvivex.ksing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.MySongSheet;
import com.velvivex.foge.AppDriver;
import com.velvivex.foge.ui.BanZouDetailActivity;
import com.velvivex.foge.ui.MyRecordActivity;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.fragment.RecordMakeFragment;
import com.velvivex.ksing.fragment.RecordMusicFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

/**
 * Singing an accompaniment: 唱 on its page opens the recording screen, which fetches the accompaniment and its
 * original from the server stand-in and then offers 开始; a take sung to the end goes to the make screen, and
 * saving it keeps the work in 我的录音.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        ContextHolder.get().setContext(driver.app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(driver.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        driver.shutdown();
    }

    /**
     * Opens the page of an accompaniment of the server, taps 唱 and waits until the recording screen offers 开始.
     */
    private RecordFragmentActivity singFromItsPage(String banZouMid) throws Exception {
        KBanZou banZou = NetClient.getApi()
                .banzouDetial(UrlManager.get().getUrlByKey("search_banzou_detail"), banZouMid)
                .toBlocking().single().getResult();
        BanZouDetailActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), banZou);
        driver.follow(BanZouDetailActivity.class, 10000).findViewById(com.velvivex.foge.R.id.sing_btn).performClick();
        RecordFragmentActivity activity = driver.follow(RecordFragmentActivity.class, 10000);
        final TextView start = activity.findViewById(R.id.download_button);
        assertTrue(driver.settle(() -> "开始".contentEquals(start.getText()), 10000));
        return activity;
    }

    @Test
    public void singOpensRecordingScreenReadyToStart() throws Exception {
        RecordFragmentActivity activity = singFromItsPage("b001");

        assertFalse(activity.findViewById(R.id.download_button).isSelected());
        assertEquals("奇异恩典", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_start_bottom).getVisibility());
    }

    @Test
    public void takeSungToTheEndIsSavedAsAWork() throws Exception {
        final RecordFragmentActivity activity = singFromItsPage("7b6f22ac0234b2d6");

        activity.findViewById(R.id.download_button).performClick();
        assertTrue(driver.settle(() -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.hot_frag) instanceof RecordMakeFragment, 10000));
        Fragment make = activity.getSupportFragmentManager().findFragmentById(R.id.hot_frag);
        make.getView().findViewById(R.id.record_btn_save).performClick();
        driver.follow(MyRecordActivity.class, 10000);

        assertTrue(activity.isFinishing());
        List<MySongSheet> works = DBManager.get().getMySongSheetDao().loadAll();
        assertEquals(1, works.size());
        Song work = Song.fromMySongSheet(works.get(0));
        assertEquals("清唱", work.name);
        assertTrue(new File(work.fileURL).length() > 0);
    }

    /**
     * 重录 on the make screen opens the recording screen, which sings the song again without 开始 and comes back to
     * a new make screen; 返回 there, confirmed, gives up.
     */
    @Test
    public void reRecordSingsAgainThenBackGivesUp() throws Exception {
        final RecordFragmentActivity activity = singFromItsPage("7b6f22ac0234b2d6");
        activity.findViewById(R.id.download_button).performClick();
        assertTrue(driver.settle(() -> hotFrag(activity) instanceof RecordMakeFragment, 10000));
        final Fragment first = hotFrag(activity);

        first.getView().findViewById(R.id.record_btn_rerecord).performClick();
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.settle(() -> hotFrag(activity) instanceof RecordMusicFragment, 10000));
        assertTrue(driver.settle(() -> hotFrag(activity) instanceof RecordMakeFragment && hotFrag(activity) != first,
                10000));

        hotFrag(activity).getView().findViewById(R.id.head_back).performClick();
        ((android.app.AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.settle(activity::isFinishing, 1000));
    }

    private static Fragment hotFrag(RecordFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.hot_frag);
    }
}
