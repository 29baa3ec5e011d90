/*
 * Runs as plain JUnit without Robolectric. ParseUtils must turn null, empty or non-numeric input
 * into 0 or "", truncating decimals and trimming spaces. TimeUtil formats durations in
 * milliseconds and relative comment times from timestamps in seconds.
 */
package com.velvivex.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Values read from preferences, views and the server, and the times the lists and players show. */
public class ParseAndTimeRulesTest {

    @Test
    public void badInputParsesToZeroOrEmptyText() {
        assertEquals(0, ParseUtils.parseInt(null));
        assertEquals(0, ParseUtils.parseInt(""));
        assertEquals(0, ParseUtils.parseInt("十二"));
        assertEquals(12, ParseUtils.parseInt(" 12 "));
        // The fraction is cut off, not rounded.
        assertEquals(12, ParseUtils.parseInt("12.7"));
        assertEquals(0L, ParseUtils.parseLong("NaN"));
        // This value is above the int range, so it needs the long parser.
        assertEquals(4294967296L, ParseUtils.parseLong("4294967296"));
        assertEquals(1600000000L, ParseUtils.parseLong(1600000000L));
        assertEquals(0f, ParseUtils.parseFloat(null), 0f);
        assertEquals(1.5f, ParseUtils.parseFloat(1.5f), 0f);
        assertEquals("", ParseUtils.parseString(null));
        assertEquals("7", ParseUtils.parseString(7));
    }

    @Test
    public void playerAndRecorderTimes() {
        // Negative input clamps to zero. 65999 ms drops to 65 s, giving 01:05.
        assertEquals("00:00", TimeUtil.timeFormat(-5));
        assertEquals("01:05", TimeUtil.timeFormat(65_999));
        // 3,725,000 ms is 1 h 2 min 5 s, and the hour appears unpadded. The record format always
        // shows padded hours.
        assertEquals("1:02:05", TimeUtil.timeFormat(3_725_000));
        assertEquals("00:01:05", TimeUtil.timeFormatRecord(65_000));
        assertEquals("01:02:05", TimeUtil.timeFormatRecord(3_725_000));
    }

    @Test
    public void commentTimesReadAsHowLongAgo() {
        // converTime takes seconds since the epoch, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", TimeUtil.converTime(now - 30));
        // 150 s rounds down to 2 minutes.
        assertEquals("2分钟前", TimeUtil.converTime(now - 150));
        assertEquals("3小时前", TimeUtil.converTime(now - 3 * 3600 - 10));
        assertEquals("2天前", TimeUtil.converTime(now - 2 * 24 * 3600 - 10));
        // 36 h after the epoch is January 2 at 12:00 UTC. Time zone offsets of up to 14 hours
        // shift it to January 1, 2 or 3.
        assertTrue(TimeUtil.converTime(36 * 3600).matches("1970-01-0[123]"));
    }
}
