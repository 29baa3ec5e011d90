/*
 * Checks settings navigation, the about and code pages, the share dialog and the VIP and donation
 * screens against FogeServer. setUp starts each test signed out with a binder for
 * AudioPlayerService. click taps a view, drains the main looper and returns the Intent that view's
 * activity started, so most checks look only at the destination class and extras; pages are built
 * only where their content is read. loginAs and waitFor come from ProfileTest and SearchTest.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.ProfileTest.loginAs;
import static com.velvivex.foge.ui.SearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.ui.fragment.SupportCustomInputDialog;
import com.velvivex.stubs.server.FogeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each settings row opens its page, the pastor's code page shows the code, the share dialog hears back from the
 * share stand-in. The VIP and donation screens show unpaid, and a payment the billing stand-in leaves unpaid
 * opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndPaymentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Removing the session first means every test starts signed out; tests that need a user
        // sign in themselves.
        SessionUtil.remove(app);
        FogeServer.get().startAndPoint(app);
        // Registered by ComponentName alone, so any bindService aimed at that component gets this
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.setupService(AudioPlayerService.class).onBind(null));
    }

    @After
    public void tearDown() {
        // ButterKnife turns clicks back on by a post to the main looper: let it run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        FogeServer.get().shutdown();
    }

    /**
     * Returns null when nothing was started; the getComponent call after it then throws and fails
     * the test.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachSettingsRowOpensItsPage() throws Exception {
        loginAs(app, "john", "amen123");
        // A pastor signed in other than by the one-time code sees the row of his code.
        KUser john = SessionUtil.getSession(app);
        // Re-saves the same user with its new and sig values, changing only the last argument to
        // false, before SettingsActivity is built.
        SessionUtil.save(app, john, john.getNew(), john.getSig(), false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals(UserInfoActivity.class.getName(), click(settings, R.id.user_nickname_tv).getComponent().getClassName());
        Intent about = click(settings, R.id.about_tv);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about page is built from its Intent only to read version_tv, which must show "版本
        // 1.0".
        TextView version = (TextView) Robolectric.buildActivity(AboutActivity.class, about).setup().get().findViewById(R.id.version_tv);
        assertEquals("版本 1.0", version.getText().toString());
        assertEquals(UserVipActivity.class.getName(), click(settings, R.id.remove_ad_rl).getComponent().getClassName());
        // Each of these four rows must open H5Activity with a URL extra; only the feedback page is
        // built, to check that its WebView loaded a URL under the server's base URL.
        for (int row : new int[]{R.id.feedback_tv, R.id.privacy_tv, R.id.account_close, R.id.reg_priest_tv}) {
            Intent page = click(settings, row);
            assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.hasExtra(H5Activity.PARAM_H5_URL));
            if (row == R.id.feedback_tv) {
                H5Activity web = Robolectric.buildActivity(H5Activity.class, page).setup().get();
                android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.activity_h5_webview);
                assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(FogeServer.get().getBaseUrl() + "/feedback_feedback"));
            }
        }
        Intent code = click(settings, R.id.priest_code_rl);
        assertEquals(LoginCodeDetailActivity.class.getName(), code.getComponent().getClassName());
        LoginCodeDetailActivity detail = Robolectric.buildActivity(LoginCodeDetailActivity.class, code).setup().get();
        TextView codeTv = (TextView) detail.findViewById(R.id.code_tv);
        // The code page fills code_tv after a server call, so the test polls until it shows
        // 730521.
        waitFor(() -> "730521".contentEquals(codeTv.getText()));
    }

    @Test
    public void shareDialogHearsBackFromTheShareStandIn() {
        // Clears earlier logs so only this test's log lines are searched.
        ShadowLog.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KSong song = new KSong();
        song.setMid("s001");
        song.setName("奇异恩典");
        DialogUtils.showShareDialog(activity, song);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Success is seen only as an INFO log "分享成功" under tag "foge".
        assertTrue(ShadowLog.getLogsForTag("foge").stream()
                .anyMatch(log -> log.type == Log.INFO && "分享成功".equals(log.msg)));
    }

    @Test
    public void vipAndDonationStayUnpaid() throws Exception {
        loginAs(app, "mary", "grace456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserVipActivity.open(host);
        UserVipActivity vip = Robolectric.buildActivity(UserVipActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        TextView state = (TextView) vip.findViewById(R.id.vip_state_tv);
        // The VIP state arrives from the server, so the test polls until it reads 未开通会员.
        waitFor(() -> "未开通会员".contentEquals(state.getText()));
        vip.findViewById(R.id.vip_month_btn).performClick();
        waitFor(() -> "支付未完成，会员未开通".equals(ShadowToast.getTextOfLatestToast()));
        // After the unpaid toast the state text is still 未开通会员.
        assertEquals("未开通会员", state.getText().toString());

        SupportOfferActivity.open(host);
        SupportOfferActivity offer = Robolectric.buildActivity(SupportOfferActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        offer.findViewById(R.id.support_custom_btn).performClick();
        // The input dialog is a DialogFragment whose transaction commits through the main looper,
        // so the looper is idled before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment input = (DialogFragment) offer.getSupportFragmentManager()
                .findFragmentByTag(SupportCustomInputDialog.TAG);
        ((EditText) input.getView().findViewById(R.id.custom_et)).setText("600");
        // With 600 typed, the commit button reads 大额捐献.
        assertEquals("大额捐献", ((TextView) input.getView().findViewById(R.id.commit_btn)).getText().toString());
        input.getView().findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "支付未完成，未能捐助".equals(ShadowToast.getTextOfLatestToast()));
    }
}
