/*
 * Inflates the real my-song fragment layout and switches its MultiStateView through numbered
 * states. The test checks which child is visible in each state and that taps on the empty and
 * error texts call the retry listener.
 */
package com.velvivex.foge.ui.view;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvivex.foge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list screens' state view (here fragment_my_song's): the list shows only in the content
 * state, the empty state carries the screen's message, and a tap on the error or empty text
 * retries.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiStateViewTest {

    @Test
    public void switchesStatesAndRetries() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_my_song, null);
        MultiStateView multiStateView = (MultiStateView) page.findViewById(R.id.mult_state_view);
        View list = page.findViewById(R.id.main_rv);
        TextView empty = (TextView) page.findViewById(R.id.multi_state_empty_tv);
        View error = page.findViewById(R.id.multi_state_error_tv);
        View loading = page.findViewById(R.id.multi_state_loading_pb);
        final int[] retries = {0};
        multiStateView.setOnRetryListener(() -> retries[0]++);

        // As this test uses the codes, 3 shows loading, 2 empty, 1 error and 0 content. The list
        // is hidden in every state but 0.
        multiStateView.setViewState(3);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        multiStateView.setViewState(2);
        // The message is set after switching to the empty state and still lands in the empty text.
        multiStateView.setStateMessage("您还没有点过佛歌伴奏哦～");
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("您还没有点过佛歌伴奏哦～", empty.getText().toString());
        // This is the first retry. The tap on the error text below makes the second, hence the
        // count of 2.
        empty.performClick();

        multiStateView.setViewState(1);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        error.performClick();
        assertEquals(2, retries[0]);

        // With the listener cleared, a tap on the error text does nothing and does not throw, so
        // the count stays at 2.
        multiStateView.setOnRetryListener(null);
        error.performClick();
        assertEquals(2, retries[0]);

        multiStateView.setViewState(0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }
}
