/*
 * Runs the app's start and main screen under Robolectric through an AppDriver that each test
 * creates in setUp and shuts down in tearDown, so tests share no driver. Tests launch an intent
 * with driver.launch, pick up the next started activity with driver.follow, and poll with
 * driver.settle until a condition holds or a timeout passes; assertShows wraps settle for
 * on-screen text. They cover privacy consent and its refusal, deep links into IndexActivity, every
 * main tab, recreation, the unread badges set by MessageCenterService polls, and an offered update
 * through to the installer intent.
 */
package com.velvivex.foge.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonParser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.utils.MD5Util;
import com.velvivex.foge.AppDriver;
import com.velvivex.foge.R;
import com.velvivex.foge.service.MessageCenterService;
import com.velvivex.ksing.utils.SharedPreferencesUtil;
import com.velvivex.stubs.server.FogeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The start (IndexActivity → MainActivity) and the main screen's tabs, run as the app runs, against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Made fresh for each test and shut down after it, so each test starts from its own driver
     * state.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.shutdown();
    }

    /** Waits for the screen to show all the texts. */
    private void assertShows(Activity activity, String... texts) {
        List<String> wanted = Arrays.asList(texts);
        // settle's boolean is asserted rather than ignored, so a timeout fails with both the
        // wanted texts and the texts actually on screen.
        boolean shown = driver.settle(() -> AppDriver.visibleTexts(activity).containsAll(wanted), 10000);
        assertTrue(wanted + " not in " + AppDriver.visibleTexts(activity), shown);
    }

    @Test
    public void firstRunAsksForConsentThenOpensTheHymnTab() throws Exception {
        // With no consent stored, the launcher start opens the privacy dialog first.
        Activity index = driver.launch(driver.launcherIntent());
        Dialog privacy = AppDriver.latestDialog();
        String text = ((TextView) privacy.findViewById(R.id.title_tv)).getText().toString();
        assertTrue(text, text.contains("《用户隐私政策》"));

        privacy.findViewById(R.id.commit_btn).performClick();
        // The one-second splash shows its picture (bg_index), not a blank screen.
        assertTrue(index.findViewById(R.id.index_top_layout).getBackground() instanceof BitmapDrawable);
        // follow waits up to 10000 ms for MainActivity to be started after the splash.
        MainActivity main = driver.follow(MainActivity.class, 10000);

        // Agreeing stores the consent, so later starts skip the dialog.
        assertTrue(SharedPreferencesUtil.isPrivacyConfirmed(driver.app));
        assertShows(main, "赞美诗", "新歌", "奇异恩典", "耶稣爱我");
        // The served event shows as the banner; a tap opens its link.
        View banner = main.findViewById(R.id.ad_banner);
        // The banner is hidden until the event arrives, so its visibility is awaited before the
        // tap.
        assertTrue(driver.settle(() -> banner.getVisibility() == View.VISIBLE, 10000));
        banner.performClick();
        assertShows(driver.follow(AlbumDetialActivity.class, 10000), "古典圣诗");
    }

    @Test
    public void decliningTwiceExits() throws Exception {
        Activity index = driver.launch(driver.launcherIntent());
        // The first refusal does not exit; it shows a second dialog warning that the app will
        // close.
        AppDriver.latestDialog().findViewById(R.id.cancel_btn).performClick();
        Dialog beforeExit = AppDriver.latestDialog();
        assertEquals("不同意将无法使用我们的产品和服务，并会退出App。",
                ((TextView) beforeExit.findViewById(R.id.title_tv)).getText().toString());

        // exitStatusOf runs the click and returns the exit status it caused; 0 is expected, with
        // no consent saved and no activity started after it.
        assertEquals(Integer.valueOf(0), AppDriver.exitStatusOf(() -> beforeExit.findViewById(R.id.cancel_btn).performClick()));
        assertFalse(SharedPreferencesUtil.isPrivacyConfirmed(driver.app));
        assertNull(shadowOf(driver.app).getNextStartedActivity());
    }

    @Test
    public void anAlbumLinkOpensThatAlbum() throws Exception {
        // Consent is set beforehand, so IndexActivity skips the dialog and goes straight to the
        // link.
        SharedPreferencesUtil.setPrivacyConfirmed(driver.app);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("foge://app/album?id=a001"));
        // The explicit class name sends the link to IndexActivity without any intent resolution.
        link.setClassName(driver.app, IndexActivity.class.getName());
        driver.launch(link);

        AlbumDetialActivity album = driver.follow(AlbumDetialActivity.class, 10000);
        assertShows(album, "古典圣诗", "奇异恩典", "耶稣爱我");
    }

    @Test
    public void aLinkToAnUnknownSongGoesOnToTheMainScreen() throws Exception {
        SharedPreferencesUtil.setPrivacyConfirmed(driver.app);
        // The song id is unknown to the server, so the only check is that the start still reaches
        // the main screen.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("foge://app/playsong?id=nosuchsong"));
        link.setClassName(driver.app, IndexActivity.class.getName());
        driver.launch(link);

        driver.follow(MainActivity.class, 10000);
    }

    @Test
    public void theMessageLinkOpensOnlyTheMessageTab() throws Exception {
        SharedPreferencesUtil.setPrivacyConfirmed(driver.app);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("foge://app/message"));
        link.setClassName(driver.app, IndexActivity.class.getName());
        driver.launch(link);

        MainActivity main = driver.follow(MainActivity.class, 10000);
        assertShows(main, "听佛歌", "听讲经");
        // The splash's own jump (1 s) does not follow: no login screen after the link.
        driver.settle(() -> false, 1500);
        // Drains every queued started intent and fails on any one aimed at LoginActivity.
        for (Intent next; (next = shadowOf(driver.app).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /**
     * Each tab row gives a view id name, resolved at run time with getIdentifier, then the texts
     * that must show after clicking it; copyOfRange drops the id name.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp") // the my tab's pages sit below its header and tab strip
    public void eachTabShowsItsFirstPage() throws Exception {
        AppDriver.login(driver.app, "mary", "grace456");
        MainActivity main = (MainActivity) driver.launch(new Intent(driver.app, MainActivity.class));
        assertShows(main, "奇异恩典");

        String[][] tabs = {
                {"nav_album_rb", "推荐专辑", "古典圣诗", "新歌集"},
                {"nav_sermon_rb", "好撒玛利亚人", "比喻系列"},
                {"nav_msg_rb", "听佛歌", "听讲经", "彼得", "阿们"},
                {"nav_my_rb", "马利亚", "你真伟大"},
        };
        for (String[] tab : tabs) {
            main.findViewById(main.getResources().getIdentifier(tab[0], "id", driver.app.getPackageName())).performClick();
            assertShows(main, Arrays.copyOfRange(tab, 1, tab.length));
        }

        // clearAndOpenWeiBo starts a new MainActivity on the sing screen, which follow then picks
        // up.
        MainActivity.clearAndOpenWeiBo(main);
        MainActivity sing = driver.follow(MainActivity.class, 10000);
        assertShows(sing, "群侃", "最新", "关注", "清晨的歌");
        // The sing button switches the sing screen's content to the lists named in the next
        // assertion.
        sing.findViewById(R.id.sing_btn).performClick();
        assertShows(sing, "动态", "清唱", "奇异恩典");
    }

    @Test
    public void aRecreatedMainScreenShowsOneTab() throws Exception {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(driver.app, MainActivity.class)).setup();
        controller.get().findViewById(R.id.nav_album_rb).performClick();
        // After recreate the fragment manager restores its fragments; exactly one visible fragment
        // in main_frame shows that restored and newly added tab fragments do not both show.
        controller.recreate();
        long shown = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_frame && !f.isHidden()).count();
        // The controller is torn down before the assertion, so the activity is destroyed whether
        // or not the count matches.
        controller.pause().stop().destroy();
        assertEquals(1, shown);
    }

    @Test
    public void aNotifyPollShowsTheUnreadBadges() throws Exception {
        AppDriver.login(driver.app, "mary", "grace456");
        MainActivity main = (MainActivity) driver.launch(new Intent(driver.app, MainActivity.class));

        // MainActivity starts MessageCenterService, whose first poll counts one reply to mary's song
        // comment and the three sermons of the pastor she follows.
        assertTrue(driver.settle(() -> main.navSermonTagIv.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_msg_tag_iv).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_my_tag_iv).getVisibility());

        // mary reads the replies to her song comment; john follows her anew (as his app does: unfollow, follow).
        main.findViewById(R.id.nav_msg_rb).performClick();
        assertShows(main, "阿们");
        // Logs a second user in directly: the password sent is md5 of the username followed by md5
        // of the password, and the returned sig signs the follow calls.
        String john = NetClient.getApi().loginWithUsernamePassword(UrlManager.get().getUrlByKey("user_login"), "john",
                MD5Util.md5("john" + MD5Util.md5("amen123"))).toBlocking().single().getSig();
        // Unfollowing then following user 10002 gives the server a new follow to report on the
        // next poll.
        for (String key : new String[]{"user_followdel", "user_follownew"}) {
            NetClient.getApi().followAndUnFollowUser(UrlManager.get().getUrlByKey(key), "10002", john).toBlocking().single();
        }
        // The next poll lights the my tab's dot; john's comment on her topic 5001 keeps the message dot.
        MessageCenterService.startCommand(main, MessageCenterService.ACTION_NOTIFY_REFRESH);
        View myDot = main.findViewById(R.id.nav_my_tag_iv);
        assertTrue(driver.settle(() -> myDot.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_msg_tag_iv).getVisibility());

        // Reading her fans list clears the my tab's dot.
        main.findViewById(R.id.nav_my_rb).performClick();
        assertShows(main, "马利亚");
        main.findViewById(R.id.fans_ll).performClick();
        assertShows(driver.follow(FansListActivity.class, 10000), "约翰牧师");
        MessageCenterService.startCommand(main, MessageCenterService.ACTION_NOTIFY_REFRESH);
        assertTrue(driver.settle(() -> myDot.getVisibility() == View.GONE, 10000));

        // Once the sermon tab's feed is seen, the next poll finds no newer sermon: the dot stays off.
        main.findViewById(R.id.nav_sermon_rb).performClick();
        assertShows(main, "好撒玛利亚人");
        MessageCenterService.startCommand(main, MessageCenterService.ACTION_NOTIFY_REFRESH);
        // A fixed one-second wait, since a dot that stays hidden gives no change to wait for.
        driver.settle(() -> false, 1000);
        assertEquals(View.GONE, main.navSermonTagIv.getVisibility());
    }

    @Test
    public void anOfferedUpdateIsDownloadedCheckedAndInstalled() throws Exception {
        // force 0 makes the update optional; the change log becomes the dialog's message and file
        // names a resource the server serves as the download.
        FogeServer.get().getState().setUpdate(new JsonParser().parse("{\"version\": \"2.0\", \"chang_log\": \"修正错误\","
                + " \"force\": 0, \"file\": \"cover.png\", \"release_ts\": 1700000000}").getAsJsonObject());
        driver.launch(new Intent(driver.app, MainActivity.class));
        assertTrue(driver.settle(() -> AppDriver.latestDialog() instanceof AlertDialog, 10000));
        AlertDialog dialog = (AlertDialog) AppDriver.latestDialog();
        assertEquals("修正错误", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // 更新: the download's MD5 matches the stand-in's, so the package installer is asked to open it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent it dequeued, because a lambda can
        // only capture effectively final locals.
        Intent[] install = new Intent[1];
        // Keeps dequeuing started intents until a VIEW intent appears or 10000 ms pass.
        assertTrue(driver.settle(() -> (install[0] = shadowOf(driver.app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()), 10000));
        // The installer is asked by the Android package MIME type, and the file it points at must
        // match the served resource byte for byte.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(FogeServer.get().getState().readResource("cover.png"),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }
}
