/*
 * Drives LrcView under Robolectric with one LRC text. Loading parses the text into timed lines,
 * updateTime picks the current line, and a touch on a laid-out line reports that line's time to
 * the play listener. setUp loads the text and lays the view out at 480x800 before each test, so
 * every test starts from the same four parsed lines.
 */
package com.velvivex.foge.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.velvivex.base.utils.DisplayUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's LRC view: parsing, the line sung at a time, and a tap on a
 * line seeking to it.
 */
@RunWith(RobolectricTestRunner.class)
public class LrcViewTest {

    /**
     * The text covers these parsing cases. The ti and ar tags yield no lines. One line carries two
     * timestamps and becomes two entries. One line ends in \r\n. A fraction may have three digits,
     * so [00:10.123] gives 10123 ms, while [00:05.50] gives 5500 ms. The final [00:15] has no text
     * and yields no entry, which leaves four entries.
     */
    private static final String LRC = "[ti:奇异恩典]\n[ar:诗班]\n"
            + "[00:01.00]第一句\r\n"
            + "[00:05.50][00:20.00]第二句\n"
            + "[00:10.123]第三句\n"
            + "[00:15]\n";

    private Application app;
    private LrcView lrcView;
    private boolean loaded;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        lrcView = new LrcView(app, null);
        // parsesTimedLinesInTimeOrder asserts this callback has already run once setUp returns.
        lrcView.loadLrc(LRC, () -> loaded = true);
        lrcView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lrcView.layout(0, 0, 480, 800);
    }

    @Test
    public void parsesTimedLinesInTimeOrder() {
        assertTrue(loaded);
        assertTrue(lrcView.hasLrc());
        List<LrcEntry> lines = lrcView.getLyricSentences();
        assertEquals(4, lines.size());
        // Entries are sorted by time, so the 20-second copy of 第二句 comes after 第三句.
        long[] times = {1000, 5500, 10123, 20000};
        String[] texts = {"第一句", "第二句", "第三句", "第二句"};
        for (int i = 0; i < 4; i++) {
            assertEquals(times[i], lines.get(i).getTime());
            assertEquals(texts[i], lines.get(i).getText());
        }

        // A text holding only a tag leaves no lines: hasLrc turns false and the current line
        // content is null.
        lrcView.loadLrc("[ti:无歌词]\n", null);
        assertFalse(lrcView.hasLrc());
        assertEquals(null, lrcView.getCurrentLineContent());
    }

    @Test
    public void currentLineFollowsTheTime() {
        lrcView.updateTime(0);
        assertEquals(0, lrcView.getCurrentLineIndex());
        lrcView.updateTime(5499);
        assertEquals("第一句", lrcView.getCurrentLineContent());
        lrcView.updateTime(5500);
        assertEquals(1, lrcView.getCurrentLineIndex());
        lrcView.updateTime(12000);
        assertEquals("第三句", lrcView.getCurrentLineContent());
        lrcView.updateTime(25000);
        assertEquals(3, lrcView.getCurrentLineIndex());
        lrcView.updateTime(2000);
        assertEquals(0, lrcView.getCurrentLineIndex());
    }

    @Test
    public void tapOnALineSeeksToIt() {
        final List<Long> seeks = new ArrayList<>();
        lrcView.setOnPlayClickListener(time -> seeks.add(time));
        float lineHeight = DisplayUtil.dp2px(app, 16.0F) * 2.5f;

        tap(400 + 2 * lineHeight);
        assertEquals(1, seeks.size());
        assertEquals(10123L, (long) seeks.get(0));
        assertEquals(2, lrcView.getCurrentLineIndex());

        // above the first line there is nothing to tap
        tap(400 - 3 * lineHeight);
        assertEquals(1, seeks.size());
    }

    /**
     * Sends a down and an up at the same point, 50 ms apart, at the horizontal centre (x = 240) of
     * the view.
     */
    private void tap(float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 240, y, 0);
        lrcView.dispatchTouchEvent(down);
        lrcView.dispatchTouchEvent(up);
    }
}
