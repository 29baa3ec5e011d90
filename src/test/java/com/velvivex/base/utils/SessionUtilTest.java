/*
 * Saves a user with a sig, the new-user flag and the code-login flag, then reads it back after
 * clearing the in-memory copy so that the value comes from persistent storage. After logout the
 * stored session is gone and isLogin reports false.
 */
package com.velvivex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvivex.base.bean.KUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login session: kept across restarts, gone after logout. */
@RunWith(RobolectricTestRunner.class)
public class SessionUtilTest {

    @Test
    public void savedUserIsReadBackAfterARestartAndGoneAfterLogout() {
        Context context = RuntimeEnvironment.getApplication();
        KUser user = new KUser();
        user.setUid("42");
        user.setNickname("慧明");
        // The arguments after the user are the new-user flag, the sig and whether the login used a
        // code.
        SessionUtil.save(context, user, 1, "sig-42", true);

        // Clearing the static cache forces getSession to read from storage.
        SessionUtil.memoryCahce = null; // as after a restart
        KUser read = SessionUtil.getSession(context);
        assertEquals("42", read.getUid());
        assertEquals("慧明", read.getNickname());
        assertEquals("sig-42", read.getSig());
        assertEquals(1, read.getNew());
        assertTrue(read.isIs_code_login());
        assertTrue(SessionUtil.isLogin(context, false));

        SessionUtil.logout(context);
        // Cleared again so that the null below reflects storage, not the copy from before logout.
        SessionUtil.memoryCahce = null;
        assertNull(SessionUtil.getSession(context));
        assertFalse(SessionUtil.isLogin(context, false));
    }
}
