/*
 * Checks the song-sheet manager adapter inside a real RecyclerView laid out under Robolectric. Row
 * clicks reach the adapter, which reports each tapped song to its listener and toggles that song
 * in its selection. swapped(from, to) reorders the list the adapter was built with, so the
 * assertions read the same data list after each move.
 */
package com.velvivex.foge.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.bean.KSong;
import com.velvivex.foge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The song-sheet manager's rules its delete and reorder rest on: taps tick rows, the ticked songs
 * come back in list order, and a drag moves one song with the others shifting.
 */
@RunWith(RobolectricTestRunner.class)
public class SongSheetManagerRecyclerAdapterTest {

    @Test
    public void tappedRowsAreTheSelectionAndADragMovesOneSong() {
        KSong a = song("a"), b = song("b"), c = song("c");
        List<KSong> data = new ArrayList<>(Arrays.asList(a, b, c));
        SongSheetManagerRecyclerAdapter adapter = new SongSheetManagerRecyclerAdapter(data);
        final List<KSong> clicked = new ArrayList<>();
        adapter.setListener(new SongSheetManagerRecyclerAdapter.OnItemListener() {
            @Override
            public void onStartDrags(RecyclerView.ViewHolder holder) {
            }

            @Override
            public void onItemClick(KSong song) {
                clicked.add(song);
            }
        });
        RecyclerView rv = new RecyclerView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);
        // Rows exist as children only after measure and layout. At 480x800 all three rows are laid
        // out, so getChildAt(0..2) maps to list positions 0..2.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);

        // Tapping c then a shows the two orders apart: the listener hears clicks in tap order [c,
        // a], while getSelectedSongs returns them in list order [a, c].
        rv.getChildAt(2).performClick();
        rv.getChildAt(0).performClick();
        assertEquals(Arrays.asList(c, a), clicked);
        assertEquals(Arrays.asList(a, c), adapter.getSelectedSongs());
        assertEquals(2, adapter.getSelectedSongsCount());
        assertFalse(adapter.isSelectedAll());

        // Ticking b selects all three rows. A second tap on the same row unticks it, so a tap
        // toggles.
        rv.getChildAt(1).performClick();
        assertTrue(adapter.isSelectedAll());
        rv.getChildAt(1).performClick();
        assertEquals(Arrays.asList(a, c), adapter.getSelectedSongs());

        // swapped moves one song and shifts the rest. Moving a from index 0 to index 2 turns [a,
        // b, c] into [b, c, a], where a plain exchange would give [c, b, a]. Then swapped(2, 1)
        // moves a back to index 1, giving [b, a, c].
        adapter.swapped(0, 2);
        assertEquals(Arrays.asList(b, c, a), data);
        adapter.swapped(2, 1);
        assertEquals(Arrays.asList(b, a, c), data);
    }

    private static KSong song(String mid) {
        KSong song = new KSong();
        song.setMid(mid);
        song.setName(mid);
        return song;
    }
}
