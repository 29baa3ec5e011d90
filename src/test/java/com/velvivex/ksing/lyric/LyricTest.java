/*
 * Checks how LyricManager parses LRC and LRCX text into a Lyric of Sentences with timed words, and
 * how getSentenceIndex finds the line for a play time. The last test drives the hymn player's own
 * LyricManager and LyricController into a LyricView. It checks the current line at a time and the
 * seek time for a tapped row. LyricManager is a singleton, so state can carry between tests; the
 * LRCX test clears its listeners before and after.
 */
package com.velvivex.ksing.lyric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.velvivex.foge.lyric.LyricView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The lyric formats the server sends, and which line belongs to a play time. */
@RunWith(RobolectricTestRunner.class)
public class LyricTest {

    /**
     * Reads the classpath resource in one piece, because the "\\A" delimiter makes next() return
     * the whole stream.
     */
    private static String hymnLrc() {
        InputStream in = LyricTest.class.getResourceAsStream("/com/velvivex/stubs/server/res/hymn.lrc");
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void lrcLinesLastUntilTheNextAndTheirCharactersShareTheTime() {
        // With false as the third argument the text is read as plain LRC, where each line lasts
        // until the next begins.
        assertTrue(LyricManager.getInstance().setCurrentLyric(hymnLrc(), null, false));
        Lyric lyric = LyricManager.getInstance().getCurrentLyric();

        assertEquals(4, lyric.getSentences().size());
        Sentence second = lyric.getSentences().get(1);
        assertEquals("我罪已得赦免", second.getContent());
        assertEquals(5000, second.getTimeStart());
        assertEquals(10000, second.getTimeEnd());
        // six characters over five seconds: the last one starts at 5000 + 5000 * 5 / 6
        assertEquals(9166, second.getLastWord().getTimeBegin());
        // The last line has no next line to end it, so it ends at its start (15000) plus
        // LAST_LINE_TIME.
        assertEquals(15000 + LyricHelper.LAST_LINE_TIME, lyric.getSentences().get(3).getTimeEnd());

        assertEquals(0, lyric.getSentenceIndex(4999));
        assertEquals(1, lyric.getSentenceIndex(5000));
        assertEquals(3, lyric.getSentenceIndex(60000));
    }

    @Test
    public void lrcxWordsKeepTheirOwnTimes() {
        String lrcx = "[ti:test]\n"
                + "[00:12.50]<00:12.50>奇异<00:13.20>恩典<00:14.00>\n"
                + "[00:10.00][00:20.00]<00:10.00>何等<00:11.00>甘甜\n"
                + "[00:15.000]\n";
        List<Lyric> changes = new ArrayList<>();
        // Removes listeners left on the singleton by other uses before this test adds its own.
        LyricManager.getInstance().cleanListener();
        LyricManager.getInstance().addListener(changes::add);
        // the two-argument form reads LRCX
        assertTrue(LyricManager.getInstance().setCurrentLyric(lrcx, null));
        // The lyric handed to the listener is checked, rather than one fetched from the manager.
        Lyric lyric = changes.get(0);

        // the line with two tags stands at both times, in time order
        assertEquals(3, lyric.getSentences().size());
        // Neither the title tag nor the empty 15-second line becomes a sentence, so the lyric
        // starts at the earliest tag, 10000.
        assertEquals(10000, lyric.getTimeStart());
        Sentence first = lyric.getSentences().get(0);
        assertEquals("何等甘甜", first.getContent());
        assertEquals(11000, first.getLastWord().getTimeBegin());
        // The line at 10000 has no closing word tag, so it ends where the next line starts, 12500.
        assertEquals(12500, first.getTimeEnd());
        Sentence second = lyric.getSentences().get(1);
        assertEquals(2, second.getWords().size());
        assertEquals(13200, second.getLastWord().getTimeBegin());
        // This line's closing tag <00:14.00> gives its end.
        assertEquals(14000, second.getTimeEnd());
        // half of 恩典 is sung at 13600
        assertEquals(3f, second.getSungLength(13600), 0.001f);
        assertEquals(20000, lyric.getSentences().get(2).getTimeStart());

        // A time before the first line (10000) gives -1.
        assertEquals(-1, lyric.getSentenceIndex(9999));
        // after a line's end and before the next, the line is still the last started
        assertEquals(1, lyric.getSentenceIndex(17000));

        // Text with only a title yields no lyric. The call returns false, clears the current lyric
        // and passes null to the listener.
        assertFalse(LyricManager.getInstance().setCurrentLyric("[ti:only a title]", null));
        assertNull(LyricManager.getInstance().getCurrentLyric());
        assertNull(changes.get(1));
        // Removes the test's listener so it does not outlive the test.
        LyricManager.getInstance().cleanListener();
    }

    @Test
    public void theHymnPlayerSharesTheLineOfThePlayTimeAndSeeksToATappedLine() {
        com.velvivex.foge.lyric.LyricManager manager = com.velvivex.foge.lyric.LyricManager.getInstance();
        com.velvivex.foge.lyric.LyricController controller = com.velvivex.foge.lyric.LyricController.getInstance();
        LyricManager.getInstance().setCurrentLyric((Lyric) null);
        LyricView view = new LyricView(RuntimeEnvironment.getApplication(), null);
        controller.addRender(view);
        // With no lyric attached, the view's current sentence is the empty string.
        assertEquals("", view.getCurrentSentenceContent());

        assertTrue(manager.setCurrentLyric(hymnLrc(), null));
        controller.onLyricChangge(manager.getCurrentLyric());
        // The hymn's lines start at 0, 5000, 10000 and 15000, so 11000 falls in the line at index
        // 2.
        controller.updateByTime(11000);

        assertEquals(2, view.getCurrentLineIndex());
        assertEquals("前我失丧 今被寻回", view.getCurrentSentenceContent());

        // a tap on the row below the current line plays from the next line
        List<Long> seeks = new ArrayList<>();
        view.setSeekToCallback(seeks::add);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1600);
        // Two rows' height: 2 × 18sp in pixels. Added to 800, the middle of the 1600-pixel view,
        // it places the tap one row below the current line.
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 800 + row, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 500, 800 + row, 0));
        // The line after index 2 starts at 15000, which is passed to the seek callback.
        assertEquals("[15000]", seeks.toString());
        // the karaoke lyric is apart from the hymn player's
        assertNull(LyricManager.getInstance().getCurrentLyric());
        controller.removeRender(view);
    }
}
