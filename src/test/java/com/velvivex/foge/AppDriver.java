package com.velvivex.foge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.MD5Util;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.stubs.server.FogeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as Android would: activities and services are created when the app
 * starts them, and the main looper runs (its clock going with real time) while the app waits on the
 * server stand-in.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();

    /**
     * Points the app at a fresh server stand-in; no one is signed in. The player service the screens
     * bind to is created, and a bind gets its binder.
     */
    public AppDriver() throws Exception {
        FogeServer.get().startAndPoint(app);
        SessionUtil.remove(app);
        Intent intent = new Intent(app, AudioPlayerService.class);
        Service player = service(intent).get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), player.onBind(intent));
    }

    /** Ends the app: its screens are destroyed (what they hold in statics is let go), the server stops. */
    public void shutdown() {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mActivities.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        FogeServer.get().shutdown();
        SessionUtil.memoryCahce = null;
    }

    /** The launcher's intent for the app, as the home screen sends it. */
    public Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        mActivities.add(controller);
        return controller.setup().get();
    }

    /**
     * Follows the activities the app starts (a splash that jumps on, a screen that forwards) until
     * one of the given class is up, and returns it.
     */
    public <T extends Activity> T follow(Class<T> target, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                step();
                continue;
            }
            Activity activity = launch(next);
            if (target.isInstance(activity)) {
                return target.cast(activity);
            }
        }
        throw new AssertionError("no " + target.getSimpleName() + " within " + timeoutMs + " ms");
    }

    /** Runs the app until the condition holds; false when it doesn't within the time. */
    public boolean settle(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        startServices();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service(intent).withIntent(intent).startCommand(0, 1);
        }
    }

    /** The running service an intent names, created on first use. */
    @SuppressWarnings("unchecked")
    public ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> controller = mServices.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            mServices.put(name, controller);
        }
        return controller;
    }

    /** The status the app exits with while running the action, or null when it doesn't exit. */
    @SuppressWarnings("removal")
    public static Integer exitStatusOf(Runnable action) {
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** Logs in as the login screen does (user_login, then SessionUtil.save). */
    public static void login(Application app, String username, String password) {
        String sig = MD5Util.md5(username + MD5Util.md5(password));
        RespBody.Login login = NetClient.getApi().loginWithUsernamePassword(
                UrlManager.get().getUrlByKey("user_login"), username, sig).toBlocking().single();
        SessionUtil.save(app, login.getResult(), login.getNew(), login.getSig(), false);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts shown in a view tree, in order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // Off screen or clipped away (a refresh header above the list) counts as not shown.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
