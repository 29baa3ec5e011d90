/*
 * End-to-end tests of the recording screen, run through AppDriver against FogeServer. Each test
 * fetches an accompaniment from the server, opens its detail page and taps sing. It then follows
 * the activities that start and polls with driver.settle until the awaited state appears. setUp
 * sets the shared context, mounts external storage with free blocks and grants the record and
 * camera permissions before any screen opens; tearDown shuts the driver down. Outcomes are read
 * from views, DBManager tables, the recorded file and the server's state.
 */
package com.velvivex.ksing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.MySongSheet;
import com.velvivex.foge.AppDriver;
import com.velvivex.foge.ui.BanZouDetailActivity;
import com.velvivex.foge.ui.EnjoyOwnWorksActivity;
import com.velvivex.foge.ui.MyRecordActivity;
import com.velvivex.foge.ui.SendMessageActivity;
import com.velvivex.foge.ui.fragment.MySongRecordFragment;
import com.pocketmusic.songstudio.BaseSongStudio;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.fragment.RecordMakeFragment;
import com.velvivex.ksing.fragment.RecordMusicFragment;
import com.velvivex.ksing.fragment.RecordVideoMakeFragment;
import com.velvivex.ksing.lyric.Lyric;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricHelper;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.stubs.server.FogeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Singing an accompaniment: 唱 on its page opens the recording screen, which fetches the accompaniment and its
 * original from the server stand-in and then offers 开始; a take sung to the end goes to the make screen, where
 * it is saved in 我的录音 (and from there reviewed and published) or sung again.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentActivityTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        ContextHolder.get().setContext(driver.app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks for the external storage directory, so
        // storage space queries there see room.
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
        // Loads the accompaniment through the app's own API call and blocks for its single result,
        // which the detail page then opens with.
        KBanZou banZou = NetClient.getApi()
                .banzouDetial(UrlManager.get().getUrlByKey("search_banzou_detail"), banZouMid)
                .toBlocking().single().getResult();
        // A bare set-up Activity serves as the context that launches the detail page.
        BanZouDetailActivity.open(Robolectric.buildActivity(Activity.class).setup().get(), banZou);
        driver.follow(BanZouDetailActivity.class, 10000).findViewById(com.velvivex.foge.R.id.sing_btn).performClick();
        RecordFragmentActivity activity = driver.follow(RecordFragmentActivity.class, 10000);
        final TextView start = activity.findViewById(R.id.download_button);
        // download_button doubles as the start control. Its text becomes 开始 only after the
        // screen's fetches complete, so this waits up to 10 s.
        assertTrue(driver.settle(() -> "开始".contentEquals(start.getText()), 10000));
        return activity;
    }

    /** Taps 开始 and waits until the take, sung to the end, is on the make screen. */
    private Fragment singToTheEnd(RecordFragmentActivity activity) {
        activity.findViewById(R.id.download_button).performClick();
        // The hot_frag container holds the screen's current step. It switches to
        // RecordMakeFragment once the take has been sung to the end.
        assertTrue(driver.settle(() -> hotFrag(activity) instanceof RecordMakeFragment, 10000));
        return hotFrag(activity);
    }

    private static Fragment hotFrag(RecordFragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.hot_frag);
    }

    @Test
    public void singOpensRecordingScreenReadyToStart() throws Exception {
        RecordFragmentActivity activity = singFromItsPage("b001");

        // Before recording starts, the start button is not selected and the bottom start bar is
        // visible.
        assertFalse(activity.findViewById(R.id.download_button).isSelected());
        assertEquals("奇异恩典", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_start_bottom).getVisibility());
    }

    @Test
    public void takeSungToTheEndIsSavedAsAWork() throws Exception {
        final RecordFragmentActivity activity = singFromItsPage("7b6f22ac0234b2d6");

        singToTheEnd(activity).getView().findViewById(R.id.record_btn_save).performClick();
        driver.follow(MyRecordActivity.class, 10000);

        // Saving finishes the recording screen and opens MyRecordActivity. It also stores exactly
        // one MySongSheet row, named 清唱, whose file is not empty.
        assertTrue(activity.isFinishing());
        List<MySongSheet> works = DBManager.get().getMySongSheetDao().loadAll();
        assertEquals(1, works.size());
        Song work = Song.fromMySongSheet(works.get(0));
        assertEquals("清唱", work.name);
        assertTrue(new File(work.fileURL).length() > 0);
    }

    @Test
    public void theLineScoresShownThenClosedPutThePlayerControlsBackInPlace() throws Exception {
        RecordMakeFragment make = (RecordMakeFragment) singToTheEnd(singFromItsPage("7b6f22ac0234b2d6"));
        View controls = make.getView().findViewById(R.id.musicControllerContainer);
        ViewParent parent = controls.getParent();
        // The rules are cloned so they stay fixed while the layout params change. Showing the line
        // scores and closing them must leave the controls under the same parent with the same
        // RelativeLayout rules.
        int[] rules = ((RelativeLayout.LayoutParams) controls.getLayoutParams()).getRules().clone();

        make.showLineScore();
        make.getView().findViewById(R.id.head_back).performClick();

        assertSame(parent, controls.getParent());
        assertArrayEquals(rules, ((RelativeLayout.LayoutParams) controls.getLayoutParams()).getRules());
    }

    @Test
    public void aVideoTakeOnItsMakeScreenSurvivesTheScreenBeingRecreated() throws Exception {
        final RecordFragmentActivity activity = singFromItsPage("7b6f22ac0234b2d6");
        // This toggle switches the take to video, so the finished take opens
        // RecordVideoMakeFragment. The wait is allowed 20 s instead of 10.
        activity.findViewById(R.id.record_btn_voice_video).performClick();
        activity.findViewById(R.id.download_button).performClick();
        assertTrue(driver.settle(() -> hotFrag(activity) instanceof RecordVideoMakeFragment, 20000));

        activity.recreate();
        ShadowLooper.idleMainLooper();

        // The recreated screen is a new instance, found among the resumed activities. It comes
        // back at the recording step (RecordMusicFragment), not at the make screen.
        Activity again = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof RecordFragmentActivity).findFirst().get();
        assertTrue(hotFrag((RecordFragmentActivity) again) instanceof RecordMusicFragment);
    }

    /** Follows the lyric line shown, as the recording screen's lyric view does, until the screen drops it. */
    private static class LineProbe implements LyricRender {
        private Lyric mLyric;
        /**
         * The line stays at -1 until a lyric and a time have arrived.
         */
        private int mLine = -1;

        boolean isOn(int line) {
            // Calls addRender on every poll, so the probe is on the controller again each time
            // settle checks it.
            LyricController.getInstance().addRender(this);
            return mLine == line;
        }

        public void setLyric(Lyric lyric) {
            mLyric = lyric;
        }

        public void updateTime(long time, boolean smooth) {
            // Maps the playback time to the index of the lyric line at that time.
            mLine = mLyric == null ? -1 : mLyric.getSentenceIndex(time);
        }

        public void setSeekToCallback(SeekToCallback callback) {
        }

        public void attachChrusDrawableMe(Drawable drawable) {
        }

        public void attachChrusDrawableOther(Drawable drawable) {
        }

        /**
         * Only the line index is read, so the remaining render calls do nothing or return null.
         */
        public List<LyricHelper.LyricSentence> getAllRealSentences() {
            return null;
        }
    }

    @Test
    public void lyricsMoveOnALineIsScoredAndFinishingOpensTheMakeScreen() throws Exception {
        final RecordFragmentActivity activity = singFromItsPage("b001");
        final TextView score = activity.findViewById(R.id.tv_score);
        final LineProbe lyric = new LineProbe();

        activity.findViewById(R.id.download_button).performClick();
        assertTrue(driver.settle(() -> lyric.isOn(0), 10000));
        assertEquals("", score.getText().toString());
        assertTrue(driver.settle(() -> lyric.isOn(1) && score.getText().length() > 0, 20000));
        assertEquals("0分", score.getText().toString());

        activity.findViewById(R.id.record_btn_finish).performClick();
        ((android.app.AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.settle(() -> hotFrag(activity) instanceof RecordMakeFragment, 10000));
    }

    @Test
    public void aPartIsSungFromSixSecondsBeforeItsLineToThreeAfterItsLastWordAndIsNotScored() throws Exception {
        final RecordFragmentActivity activity = singFromItsPage("b001");
        final TextView time = activity.findViewById(R.id.record_time);
        activity.findViewById(R.id.download_button).performClick();
        // The time label ends in /00:20 once the 20-second length of this accompaniment is known.
        assertTrue(driver.settle(() -> time.getText().toString().endsWith("/00:20"), 10000));

        // 接歌 opens its line picker once the lyrics are in
        final View picker = activity.findViewById(R.id.ll_intercept_song);
        // A tap on 接歌 before the lyrics are in does not show the picker, so the tap is repeated on
        // every poll.
        assertTrue(driver.settle(() -> {
            activity.findViewById(R.id.record_btn_jiege).performClick();
            return picker.getVisibility() == View.VISIBLE;
        }, 10000));
        // the handles dragged onto the third line (rows of 120 px under a blank row), which starts at 10 s
        activity.findViewById(R.id.rl_top).setY(3 * 120 - 60);
        activity.findViewById(R.id.rl_bottom).setY(4 * 120 - 60);
        // Setting the handle views' y directly stands for the drag. Tapping here then sings just
        // the chosen part.
        activity.findViewById(R.id.tv_sing_intercept).performClick();
        assertTrue(driver.settle(() -> hotFrag(activity) instanceof RecordMakeFragment, 30000));

        // from 10 s - 6 s to the third line's last character (10 s + 5 s * 8 / 9) + 3 s, at 44.1 kHz, 16 bit
        long takeMs = new File(BaseSongStudio.RecordFilePath).length() * 1000 / (44100 * 2);
        // The start is 10000 − 6000 = 4000 ms. The end is 10000 + 5000 × 8 / 9 + 3000 ≈ 17444 ms.
        // The take should therefore last about 13444 ms, within 2 ms.
        assertEquals(17444 - 4000, takeMs, 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_score).getVisibility());
    }

    @Test
    public void aProblemWithTheAccompanimentIsReportedToTheServer() throws Exception {
        final RecordFragmentActivity activity = singFromItsPage("b001");
        final View report = activity.findViewById(R.id.record_report_btn);
        activity.findViewById(R.id.download_button).performClick();
        assertTrue(driver.settle(() -> report.getVisibility() == View.VISIBLE, 10000));

        report.performClick();
        // Report, then feedback, then the lyric-low item files a feedback. The server records it
        // with type feedback_banzou_lowquality and with the accompaniment's id as uid.
        AppDriver.latestDialog().findViewById(R.id.menu_feedback).performClick();
        AppDriver.latestDialog().findViewById(R.id.menu_feedback_lyric_low).performClick();
        assertTrue(driver.settle(() -> !FogeServer.get().getState().getFeedbacks().isEmpty(), 10000));
        assertEquals("feedback_banzou_lowquality", FogeServer.get().getState().getFeedbacks().get(0).get("type"));
        assertEquals("b001", FogeServer.get().getState().getFeedbacks().get(0).get("uid"));
    }

    /**
     * 重录 on the make screen opens the recording screen, which sings the song again without 开始 and comes back to
     * a new make screen; 返回 there, confirmed, gives up.
     */
    @Test
    public void reRecordSingsAgainThenBackGivesUp() throws Exception {
        final RecordFragmentActivity activity = singFromItsPage("7b6f22ac0234b2d6");
        final Fragment first = singToTheEnd(activity);

        first.getView().findViewById(R.id.record_btn_rerecord).performClick();
        ((AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.settle(() -> hotFrag(activity) instanceof RecordMusicFragment, 10000));
        // Waits for a make fragment other than the first, which shows the take was sung again
        // without tapping 开始.
        assertTrue(driver.settle(() -> hotFrag(activity) instanceof RecordMakeFragment && hotFrag(activity) != first,
                10000));

        hotFrag(activity).getView().findViewById(R.id.head_back).performClick();
        ((android.app.AlertDialog) AppDriver.latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming 返回 finishes the activity within 1 s.
        assertTrue(driver.settle(activity::isFinishing, 1000));
    }

    /** The saved work opens from 我的录音 for review, and 发布 there publishes it to the server as the user's. */
    @Test
    public void savedWorkIsReviewedAndPublished() throws Exception {
        // Logs in as the user whose server uid the published topic must carry (10001).
        AppDriver.login(driver.app, "john", "amen123");
        singToTheEnd(singFromItsPage("7b6f22ac0234b2d6")).getView().findViewById(R.id.record_btn_save).performClick();
        MyRecordActivity mine = driver.follow(MyRecordActivity.class, 10000);
        ((ViewPager) mine.findViewById(com.velvivex.foge.R.id.main_vp)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        Fragment songs = mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MySongRecordFragment).findFirst().get();
        RecyclerView list = songs.getView().findViewById(com.velvivex.foge.R.id.main_rv);
        // Lays the list out so that a view holder exists for position 0 to be clicked.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        TextView publish = (TextView) driver.follow(EnjoyOwnWorksActivity.class, 10000)
                .findViewById(com.velvivex.foge.R.id.record_enjoy_btn_upload);
        assertEquals("发布", publish.getText().toString());
        publish.performClick();
        driver.follow(SendMessageActivity.class, 10000).findViewById(com.velvivex.foge.R.id.head_right).performClick();
        final MySongSheet work = DBManager.get().getMySongSheetDao().loadAll().get(0);
        // Publishing ends with status 2 on the work's row. Each poll reloads the row from the
        // database, because the update happens elsewhere.
        assertTrue(driver.settle(() -> {
            DBManager.get().getMySongSheetDao().refresh(work);
            return work.getStatus() == 2;
        }, 10000));
        // The work's topic JSON carries the server topic id. The topic's file name is the last
        // path segment, and that upload must match the local file byte for byte.
        JsonObject topic = FogeServer.get().getState().findTopic(new JSONObject(work.getTopicJson()).getLong("tid"));
        assertEquals("10001", topic.get("uid").getAsString());
        String file = topic.get("file").getAsString();
        assertArrayEquals(Files.readAllBytes(Paths.get(Song.fromMySongSheet(work).fileURL)),
                FogeServer.get().getState().getUpload(file.substring(file.lastIndexOf('/') + 1)));
    }
}
