/*
 * Checks the album screens against FogeServer using the start, tap, waitFor and next helpers of
 * LibraryJobTest. The detail page of album a001 loads a header and two songs. Pulling up for page
 * 2 adds nothing and shows a toast. The header's play-all button starts the player with the album
 * as a loop-mode queue and opens AudioPlayerActivity. A second test reaches the more-albums list
 * from the main screen's album tab and opens the first album's detail.
 */
package com.velvivex.foge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.utils.SPUtils;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An album's detail page lists the stand-in's songs page by page; play-all starts the player. */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobTest extends LibraryJobTest {

    @Test
    public void albumDetailPagesItsSongsAndPlayAllStartsThePlayer() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KAlbum album = new KAlbum();
        album.setMid("a001");
        AlbumDetialActivity.open(host, album);
        // Robolectric does not launch activities, so next builds the detail screen from the intent
        // the host asked to start.
        AlbumDetialActivity detail = next(host, AlbumDetialActivity.class);

        RecyclerView rv = (RecyclerView) detail.findViewById(R.id.main_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 3); // header + s001, s002
        // Measuring and laying out at 1080 by 4000 px creates view holders for the rows, so
        // findViewHolderForAdapterPosition returns non-null for positions 0 and 1.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        TextView count = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_count_tv);
        assertEquals("(共 2 首歌)", count.getText().toString());
        TextView first = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_title_tv);
        assertEquals("奇异恩典", first.getText().toString());

        // The next page is empty: the list stays, the user is told.
        // Pulling up asks for page 2, which is empty: the list stays, the user is told.
        SmartRefreshLayout refresh = (SmartRefreshLayout) detail.findViewById(R.id.refresh_layout);
        // The load-more listener is private inside SmartRefreshLayout; calling it directly does
        // what the pull-up gesture does, with no scrolling.
        OnLoadMoreListener pullUp = ReflectionHelpers.getField(refresh, "mLoadMoreListener");
        pullUp.onLoadMore(refresh);
        waitFor(() -> "没有更多内容".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Still 3, the header and two songs, so the empty page neither cleared nor added rows.
        assertEquals(3, rv.getAdapter().getItemCount());

        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_play_all_ll));
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        assertEquals("s001", AudioPlayer.getInstance().getCurrentMusic().getMid());
        waitFor(() -> DBManager.get().querySongPlayListToKSong().size() == 2); // the whole album is the queue
        // With -1 as the default an unset preference would fail this check; 0 is the stored loop
        // mode.
        assertEquals(0, (int) SPUtils.get(detail, "PLAY_MODE", -1)); // loop
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The played source is the song's file on FogeServer, whose path ends in /res/silence.wav.
        assertTrue(AudioPlayer.getInstance().getMediaPlayer().getDataSource().contains("/res/silence.wav"));
    }

    @Test
    public void theAlbumTabReachesTheMoreAlbumsList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.nav_album_rb));
        tap(main.findViewById(R.id.album_more_tv));
        AlbumRecommendMoreActivity more = next(main, AlbumRecommendMoreActivity.class);
        RecyclerView rv = (RecyclerView) more.findViewById(R.id.main_rv);
        // Three albums on the first page; the load-more call below must leave the count at 3.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);

        SmartRefreshLayout refresh = (SmartRefreshLayout) more.findViewById(R.id.refresh_layout);
        ((OnLoadMoreListener) ReflectionHelpers.getField(refresh, "mLoadMoreListener")).onLoadMore(refresh);
        waitFor(() -> "没有更多内容".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, rv.getAdapter().getItemCount());

        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        // Position 0 is the first album, whose detail must show a header and its two songs.
        tap(rv.findViewHolderForAdapterPosition(0).itemView);
        AlbumDetialActivity detail = next(more, AlbumDetialActivity.class);
        RecyclerView songs = (RecyclerView) detail.findViewById(R.id.main_rv);
        waitFor(() -> songs.getAdapter().getItemCount() == 3); // header + the first album's two songs
    }
}
