/*
 * Checks that SharedPreferencesUtil returns the tuning and voice delays it saved, and how
 * TextUtil.toTime formats a millisecond count as minutes and seconds.
 */
package com.velvivex.ksing.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tuning a singer leaves is the tuning the next recording starts with; the timer's format. */
@RunWith(RobolectricTestRunner.class)
public class KaraokeSettingsTest {

    @Test
    public void savedTuningAndVoiceDelayAreWhereTheNextRecordingStarts() {
        Context context = RuntimeEnvironment.getApplication();
        // The three values come back from getToningSetting in the order given. saveSLDeltaTime
        // takes the value before the context.
        SharedPreferencesUtil.saveLastSaveToningSetting(context, 64, 30, 2);
        SharedPreferencesUtil.saveSLDeltaTime(-120, context);
        SharedPreferencesUtil.saveSLVideoDeltaTime(80, context);

        assertArrayEquals(new Integer[]{64, 30, 2}, SharedPreferencesUtil.getToningSetting(context));
        assertEquals(-120, SharedPreferencesUtil.getSLDeltaTime(context));
        assertEquals(80, SharedPreferencesUtil.getSLVideoDeltaTime(context));
    }

    @Test
    public void timerShowsMinutesAndSeconds() {
        // 83500 ms is 83 s, shown as 01:23 with the fraction dropped. 3665000 ms stays 61:05 with
        // no hour part, and a negative time shows 00:00.
        assertEquals("01:23", TextUtil.toTime(83500));
        assertEquals("61:05", TextUtil.toTime(3665000L));
        assertEquals("00:00", TextUtil.toTime(-300));
    }
}
