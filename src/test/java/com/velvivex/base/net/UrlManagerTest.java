/*
 * Checks how UrlManager resolves keys. Without a cached map it answers from UrlKey.defaultUrls,
 * and an unknown key gives an empty string. After the stub server starts, each key maps to base +
 * "/" + key. A new map written to preferences takes effect on the very next lookup.
 */
package com.velvivex.base.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.stubs.server.FogeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UrlManager reads the cached URL map and falls back to the built-in defaults without one. */
@RunWith(RobolectricTestRunner.class)
public class UrlManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
    }

    @After
    public void tearDown() {
        // Also runs after the test that never started the stub.
        FogeServer.get().shutdown();
    }

    @Test
    public void withoutACachedMapTheDefaultsAnswer() {
        assertEquals(UrlKey.defaultUrls.get("user_login"), UrlManager.get().getUrlByKey("user_login"));
        // A missing key yields "" rather than null.
        assertEquals("", UrlManager.get().getUrlByKey("no_such_key"));
    }

    @Test
    public void theCachedMapPointsEveryKeyAtTheStandIn() throws Exception {
        String base = FogeServer.get().startAndPoint(app);
        assertEquals(base + "/user_login", UrlManager.get().getUrlByKey("user_login"));
        assertEquals(base + "/topic_upload", UrlManager.get().getUrlByKey("topic_upload"));
        // a later map replaces the one read before
        SPUtils.put(app, SPUtils.KEY.CACHE_URL_CONFIG, "{\"user_login\":\"http://localhost:1/login\"}");
        assertEquals("http://localhost:1/login", UrlManager.get().getUrlByKey("user_login"));
    }
}
