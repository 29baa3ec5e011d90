/*
 * Drives the user zone and user info screens against FogeServer as mary, logging in with a direct
 * API call in loginAs instead of going through the login screens. setUp removes any session,
 * starts the server, binds AudioPlayerService and builds a host Activity. start reads the intent
 * the host last started, checks its class and builds that activity. Counts and texts arrive from
 * asynchronous server replies, so each change is awaited with SearchTest.waitFor.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.SearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.MD5Util;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.stubs.server.FogeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Follow then unfollow a user from the user's zone and see the fans count follow; edit the nickname and the
 * gender and see them kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SessionUtil.remove(app);
        FogeServer.get().startAndPoint(app);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.setupService(AudioPlayerService.class).onBind(null));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // ButterKnife turns clicks back on by a post to the main looper: let it run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        FogeServer.get().shutdown();
    }

    /** Logs in as LoginAccountActivity does. */
    static void loginAs(Application app, String username, String password) {
        // The password is sent as md5(username + md5(password)): the hash of the password is
        // appended to the username and the result is hashed again. The call blocks until the first
        // reply.
        RespBody.Login login = NetClient.getApi().loginWithUsernamePassword(UrlManager.get().getUrlByKey("user_login"),
                username, MD5Util.md5(username + MD5Util.md5(password))).toBlocking().first();
        // Saves the user, the new-user flag and the sig from the reply, with the last argument
        // passed as true.
        SessionUtil.save(app, login.getResult(), login.getNew(), login.getSig(), true);
    }

    /**
     * Pops the host's next started intent, so each open must be followed by exactly one start; the
     * test fails if that intent names another class.
     */
    private <T extends Activity> T start(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void followThenUnfollowUpdatesTheCounts() throws Exception {
        loginAs(app, "mary", "grace456");
        // The wait below shows that mary does not follow user 10003 at first and that this user
        // has no fans.
        UserActivity.open(host, "10003");
        UserActivity zone = start(UserActivity.class);
        TextView status = (TextView) zone.findViewById(R.id.user_follower_status_tv);
        TextView fans = (TextView) zone.findViewById(R.id.user_fans_count_tv);
        // Waits for both texts together, because the status and the count load separately from the
        // server.
        waitFor(() -> "关注".contentEquals(status.getText()) && "0".contentEquals(fans.getText()));

        // Not a pastor: the zone's pager holds the songs and the accompaniments.
        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager) zone.findViewById(R.id.main_my_vp);
        // There are two pages, and the title of the second shows it is the accompaniment page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("TA的伴奏", pager.getAdapter().getPageTitle(1).toString());

        // Following should flip the status text and raise the fans count from 0 to 1.
        status.performClick();
        waitFor(() -> "已关注".contentEquals(status.getText()) && "1".contentEquals(fans.getText()));
        // The fans list opened from the zone should now hold exactly one row.
        zone.findViewById(R.id.fans_ll).performClick();
        FansListActivity fansList = Robolectric.buildActivity(FansListActivity.class,
                shadowOf(zone).getNextStartedActivity()).setup().get();
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) fansList.findViewById(R.id.main_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        fansList.finish();

        // Unfollowing asks for confirmation: idle so the dialog shows, then press its positive
        // button.
        status.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "关注".contentEquals(status.getText()) && "0".contentEquals(fans.getText()));
    }

    @Test
    public void nicknameAndGenderEditsAreKept() throws Exception {
        loginAs(app, "mary", "grace456");
        BaseActivity.open(host, UserInfoActivity.class);
        UserInfoActivity info = start(UserInfoActivity.class);

        // The nickname row opens an edit dialog once the looper idles; android.R.id.button1 is
        // that dialog's positive button.
        info.findViewById(R.id.setting_nickname_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_et)).setText("玛丽");
        dialog.findViewById(android.R.id.button1).performClick();
        // The new nickname is checked in the stored session, not on the screen.
        waitFor(() -> "玛丽".equals(SessionUtil.getSession(app).getNickname()));

        info.findViewById(R.id.setting_sex_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView items = ((AlertDialog) dialog).getListView();
        // Picks the first gender item; the session then holds gender "1", which a fresh screen
        // shows as 男.
        items.performItemClick(null, 0, 0);
        waitFor(() -> "1".equals(SessionUtil.getSession(app).getGender()));

        // Kept by the server: a fresh log-in reads them back.
        SessionUtil.remove(app);
        // Logging in again rebuilds the session from the server's reply, so the screen below shows
        // what the server kept.
        loginAs(app, "mary", "grace456");
        BaseActivity.open(host, UserInfoActivity.class);
        UserInfoActivity again = start(UserInfoActivity.class);
        assertEquals("玛丽", ((TextView) again.findViewById(R.id.user_nickname_tv)).getText().toString());
        assertEquals("男", ((TextView) again.findViewById(R.id.user_sex_tv)).getText().toString());
    }
}
