/*
 * Drives the login screens under Robolectric against FogeServer, which setUp starts and points the
 * app at and tearDown shuts down, so each test sees the same accounts. Each test begins with no
 * stored session, because setUp removes it. Screens are chained by taking the intent the previous
 * activity started from its shadow and building that activity with Robolectric: openLogin starts
 * LoginActivity, and accountLogin goes on from it to LoginAccountActivity. Results travel back
 * only when a test hands them to LoginActivity with receiveResult. Network replies arrive
 * asynchronously, so the tests poll with SearchTest.waitFor.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.SearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvivex.base.bean.KUser;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Each login path (password, pastor code, WeChat through the sign-in stand-in, skip) stores the session and
 * goes on to MainActivity; a wrong password shows the server's message; log out clears the session.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears any session left by an earlier test, so a null session later means the code under
        // test stored none.
        SessionUtil.remove(app);
        FogeServer.get().startAndPoint(app);
        // Screens that bind AudioPlayerService get the binder of this directly set-up service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.setupService(AudioPlayerService.class).onBind(null));
        // A plain Activity acts as the caller: LoginActivity.open starts from it, and its shadow
        // records the started intent.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // ButterKnife turns clicks back on by a post to the main looper: let it run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        FogeServer.get().shutdown();
    }

    private LoginActivity openLogin() {
        // getNextStartedActivity pops the intent it returns, so a second call would see the next
        // start, not this one.
        LoginActivity.open(host, true, true);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void assertOpens(Activity from, Class<?> target) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only the class name is compared, so extras and flags on the started intent do not affect
        // the check.
        assertEquals(target.getName(), next.getComponent().getClassName());
    }

    /** Fills in the account screen LoginActivity opened and sends it; returns it. */
    private LoginAccountActivity accountLogin(LoginActivity login, String user, String password) {
        // The account button starts LoginAccountActivity for a result, so its intent has to be
        // read with getNextStartedActivityForResult and not getNextStartedActivity.
        login.findViewById(R.id.account_login_btn).performClick();
        LoginAccountActivity account = Robolectric.buildActivity(LoginAccountActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) account.findViewById(R.id.et_userName)).setText(user);
        ((EditText) account.findViewById(R.id.et_password)).setText(password);
        // On the account screen this id is the send button; the click starts the network login and
        // returns before the reply, so callers wait on isFinishing.
        account.findViewById(R.id.code_login_btn).performClick();
        return account;
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = openLogin();
        LoginAccountActivity account = accountLogin(login, "john", "amen123");
        // The checks below assume the session is already saved by the time the account screen is
        // finishing.
        waitFor(account::isFinishing);
        assertEquals(LoginAccountActivity.RESULT_CODE_LOGIN_SUCCESS, shadowOf(account).getResultCode());
        KUser session = SessionUtil.getSession(app);
        // 10001 is john's uid on FogeServer; the pastor-code test expects the same uid.
        assertEquals("10001", session.getUid());
        assertFalse(session.getSig().isEmpty());

        // Hands the result to LoginActivity the way onActivityResult would receive it; the success
        // code is what makes LoginActivity open MainActivity and finish.
        shadowOf(login).receiveResult(account.getIntent(), shadowOf(account).getResultCode(), null);
        assertOpens(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginFromTheMyTabReturnsToIt() throws Exception {
        // Here MainActivity is the caller, as when a user taps login on the My tab.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.nav_my_rb).performClick();
        // The login button exists only after the My tab's view is built, so wait until it is
        // present and shown before clicking.
        waitFor(() -> main.findViewById(R.id.login_btn) != null && main.findViewById(R.id.login_btn).isShown());
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        LoginAccountActivity account = accountLogin(login, "mary", "grace456");
        waitFor(account::isFinishing);
        shadowOf(login).receiveResult(account.getIntent(), shadowOf(account).getResultCode(), null);
        assertTrue(login.isFinishing());
        // Back on the tab it came from, not on a second MainActivity.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            // Drains every intent LoginActivity started; none may name MainActivity, because the
            // first one is still underneath.
            assertFalse(String.valueOf(next.getComponent()).contains(MainActivity.class.getName()));
        }
        // Pausing and resuming MainActivity mimics coming back to it; the My tab should then show
        // the logged-in user's nickname.
        controller.pause().resume();
        android.widget.TextView name = (android.widget.TextView) main.findViewById(R.id.user_name_tv);
        waitFor(() -> "马利亚".contentEquals(name.getText()));
    }

    @Test
    public void aRecreatedLoginScreenStillAsksToLogIn() throws Exception {
        // Opens LoginActivity as usual, then recreates it, as on a rotation.
        LoginActivity.open(host, true, true);
        ActivityController<LoginActivity> controller =
                Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        controller.recreate();
        // After recreate the screen stays open and has started nothing, so it did not go on to
        // MainActivity by itself.
        assertFalse(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginAccountActivity account = accountLogin(openLogin(), "john", "wrong");
        // The toast text comes from the server's error reply; waitFor polls until that toast is
        // the latest one.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the account screen open and stores no session.
        assertFalse(account.isFinishing());
        assertNull(SessionUtil.getSession(app));
    }

    @Test
    public void pastorCodeLoginStoresACodeSession() throws Exception {
        LoginActivity login = openLogin();
        // The pastor-code button on LoginActivity starts LoginCodeActivity for a result.
        login.findViewById(R.id.code_login_btn).performClick();
        LoginCodeActivity code = Robolectric.buildActivity(LoginCodeActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) code.findViewById(R.id.code_et)).setText("730521");
        // The assertions below show that the code typed above is one FogeServer accepts for uid
        // 10001.
        code.findViewById(R.id.code_login_btn).performClick();
        waitFor(code::isFinishing);
        assertEquals(LoginCodeActivity.RESULT_CODE_LOGIN_SUCCESS, shadowOf(code).getResultCode());
        KUser session = SessionUtil.getSession(app);
        assertEquals("10001", session.getUid());
        // The code-login flag is what sets this session apart from a password login to the same
        // uid.
        assertTrue(session.isIs_code_login());
    }

    @Test
    public void weChatLoginRegistersThroughTheSignInStandIn() throws Exception {
        LoginActivity login = openLogin();
        // No second screen is involved: LoginActivity finishes by itself once the sign-in reply is
        // stored.
        login.findViewById(R.id.wx_login_btn).performClick();
        waitFor(login::isFinishing);
        KUser session = SessionUtil.getSession(app);
        // The nickname comes from the server's reply for the new WeChat user.
        assertEquals("微信用户", session.getNickname());
        assertOpens(login, MainActivity.class);
    }

    @Test
    public void skipGoesToMainWithoutASessionAndLogOutClearsOne() throws Exception {
        LoginActivity login = openLogin();
        // Skip opens MainActivity right away with no network call, so no wait is needed.
        login.findViewById(R.id.login_cancel_btn).performClick();
        assertOpens(login, MainActivity.class);
        assertNull(SessionUtil.getSession(app));

        // Uses a fresh LoginActivity from the host, because the first one has already gone on to
        // MainActivity.
        LoginAccountActivity account = accountLogin(openLogin(), "mary", "grace456");
        waitFor(account::isFinishing);
        // SettingsActivity works from the session the login above saved; log out must remove that
        // session and send the user back to LoginActivity.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logout_btn).performClick();
        assertNull(SessionUtil.getSession(app));
        assertOpens(settings, LoginActivity.class);
    }
}
