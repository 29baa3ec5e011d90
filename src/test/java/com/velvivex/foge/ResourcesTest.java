package com.velvivex.foge;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline (aapt, the resource APK and Robolectric's test_config) reaches a Context. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appResourcesAreReadThroughAContext() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("佛歌", context.getString(R.string.app_name));
        assertEquals("com.velvivex.foge", context.getPackageName());
    }
}
