/*
 * Exercises the song and MV download managers against FogeServer, then the my-downloads screens
 * built on their results. The listener callbacks append short strings to events, so order is
 * checked by list index. waitFor idles the main looper between checks because downloads finish off
 * the main thread. The first test downloads one song and one MV, plays the song's file, and
 * deletes every MV through multi-select. The second queues three songs, one of them with a path
 * the server cannot serve, and checks that downloads run one after another and that the failure is
 * recorded and offered for retry.
 */
package com.velvivex.foge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.danikula.videocache.utils.DownloadMvManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.MvDownloadSheet;
import com.velvivex.base.storage.db.sheets.SongDownloadSheet;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.fragment.MvDownloadFragment;
import com.velvivex.foge.ui.fragment.SongDownloadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Songs and MVs download one at a time with progress, are listed, played and deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest extends LibraryJobTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Blocking request for page 1 of an album with up to 20 entries; only its song list is kept.
     */
    private List<KSong> albumSongs(String mid) {
        return NetClient.getApi().albumDetail(UrlManager.get().getUrlByKey("search_album_detail"), mid, 1, 20)
                .toBlocking().single().getResult().getSongs();
    }

    private DownloadManagerUtil.OnDownloadListener songEvents() {
        return new DownloadManagerUtil.OnDownloadListener() {
            public void onStart(String mid) { events.add("start " + mid); }
            public void onProgress(String mid, long cur, long total) {
                // Only the final progress call is logged, where cur equals a positive total, so
                // the event list does not depend on how many chunks arrive; a total of 0 never
                // counts as complete.
                if (cur == total && total > 0) events.add("100% " + mid);
            }
            public void onFinish(String mid) { events.add("done " + mid); }
            public void onError(String mid) { events.add("error " + mid); }
        };
    }

    @Test
    public void songAndMvDownloadWithProgressAreListedPlayedAndDeleted() throws Exception {
        List<KSong> songs = albumSongs("a001"); // s001, s002 (s002 has an MV)
        DownloadManagerUtil.get().setOnDownloadListener(songEvents());
        DownloadManagerUtil.get().downloadSong(app, songs.get(0));
        DownloadMvManagerUtil.get().setOnDownloadListener(new DownloadMvManagerUtil.OnDownloadListener() {
            public void onStart(String mid) { events.add("mv start " + mid); }
            public void onProgress(String mid, long cur, long total) {
                if (cur == total && total > 0) events.add("mv 100% " + mid);
            }
            public void onFinish(String mid) { events.add("mv done " + mid); }
            public void onError(String mid) { events.add("mv error " + mid); }
        });
        DownloadMvManagerUtil.get().downloadSong(songs.get(1));
        waitFor(() -> events.contains("done s001") && events.contains("mv done s002"));
        // indexOf gives -1 for a missing event, so the order check fails then too, and the message
        // prints every event to show which one is absent.
        assertTrue(events.toString(), events.indexOf("start s001") < events.indexOf("100% s001"));
        assertTrue(events.toString(), events.indexOf("mv 100% s002") < events.indexOf("mv done s002"));
        assertTrue(DownloadManagerUtil.get().checkMidDownload("s001"));
        assertTrue(DownloadMvManagerUtil.get().checkMidDownload("s002"));

        // My downloads: songs in the first tab, MVs in the second
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivity.open(host, DownloadSongActivity.class);
        ActivityController<DownloadSongActivity> downloadsScreen =
                Robolectric.buildActivity(DownloadSongActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        DownloadSongActivity downloads = downloadsScreen.get();
        // fragment only returns a fragment that already has a view, so this waits until the MV tab
        // is built before both tabs are read.
        waitFor(() -> fragment(downloads, MvDownloadFragment.class) != null);
        View songTab = fragment(downloads, SongDownloadFragment.class).getView();
        View mvTab = fragment(downloads, MvDownloadFragment.class).getView();
        // One downloaded song and one downloaded video, shown in each tab's header text.
        assertEquals("播放全部（1）", ((TextView) songTab.findViewById(R.id.play_all_tv)).getText().toString());
        assertEquals("1 个视频", ((TextView) mvTab.findViewById(R.id.play_all_tv)).getText().toString());

        // Playing a downloaded song plays its file
        RecyclerView songRv = (RecyclerView) songTab.findViewById(R.id.main_rv);
        tap(layout(songRv).findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> AudioPlayer.getInstance().isPlaying());
        SongDownloadSheet row = DBManager.get().getSongDownloadSheetDao().load("s001");
        // The data source equals the stored local path, so the downloaded file is played instead
        // of the server URL.
        assertEquals(row.getLocalpath(), AudioPlayer.getInstance().getMediaPlayer().getDataSource());

        // Multi-select: all MVs, delete, confirm
        tap(mvTab.findViewById(R.id.manager_song_iv));
        MVDownloadMultSelectActivity select = next(downloads, MVDownloadMultSelectActivity.class);
        tap(select.findViewById(R.id.select_all_tv));
        tap(select.findViewById(R.id.remove_parent_ll));
        // The delete confirmation is the latest dialog; its positive button carries out the
        // delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        MvDownloadSheet gone = DBManager.get().getMvDownloadSheetDao().load("s002");
        assertEquals(null, gone);
        assertFalse(DownloadMvManagerUtil.get().checkMidDownload("s002"));

        // Back on my downloads the deleted MV is no longer listed, and 管理 opens nothing
        downloadsScreen.pause().resume();
        assertEquals(0, ((RecyclerView) mvTab.findViewById(R.id.main_rv)).getAdapter().getItemCount());
        shadowOf(app).clearNextStartedActivities();
        tap(mvTab.findViewById(R.id.manager_song_iv));
        assertEquals(null, shadowOf(downloads).getNextStartedActivity());
    }

    @Test
    public void queuedSongsDownloadInOrderAndAFailureReportsItsSongAndMovesOn() throws Exception {
        List<KSong> songs = albumSongs("a002"); // s003, s004
        KSong broken = albumSongs("a003").get(0); // s005, whose file the server lacks
        // Keeps only the scheme, host and port of the album-detail URL and appends /res/none.mp3,
        // a path the server does not serve, so this song's download fails.
        broken.setPath(UrlManager.get().getUrlByKey("search_album_detail").replaceAll("^(https?://[^/]+).*$", "$1") + "/res/none.mp3");
        DownloadManagerUtil.get().setOnDownloadListener(songEvents());
        // Queued as s005, s004, s003; the events must follow that order, each song ending before
        // the next one starts.
        DownloadManagerUtil.get().downloadSong(app, broken);
        DownloadManagerUtil.get().downloadSong(app, songs.get(1));
        DownloadManagerUtil.get().downloadSong(app, songs.get(0));
        waitFor(() -> events.contains("done s003"));
        // Progress events are removed first, since a failed song logs none; what remains shows
        // queue order and that an error does not stop the queue.
        assertEquals("[start s005, error s005, start s004, done s004, start s003, done s003]",
                events.toString().replaceAll(", 100% s00\\d", ""));
        // A failed song keeps a row marked DOWNLOAD_STATUS_FAIL, so it is still listed, while
        // checkMidDownload stays false for it.
        assertEquals(Integer.valueOf(DownloadManagerUtil.DOWNLOAD_STATUS_FAIL),
                DBManager.get().getSongDownloadSheetDao().load("s005").getDownloadStatus());
        assertFalse(DownloadManagerUtil.get().checkMidDownload("s005"));
        assertTrue(new File(DBManager.get().getSongDownloadSheetDao().load("s004").getLocalpath()).exists());

        // My downloads lists the failed song with 重新下载; a tap tries again (and fails again)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivity.open(host, DownloadSongActivity.class);
        DownloadSongActivity downloads = next(host, DownloadSongActivity.class);
        waitFor(() -> fragment(downloads, SongDownloadFragment.class) != null);
        RecyclerView rows = layout((RecyclerView) fragment(downloads, SongDownloadFragment.class).getView().findViewById(R.id.main_rv));
        // Three rows: the two finished songs and the failed one.
        assertEquals(3, rows.getAdapter().getItemCount());
        View retry = null;
        // Row order is not assumed; the row whose status view is visible must read 重新下载 and
        // becomes the retry target.
        for (int i = 0; i < 3; i++) {
            View status = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_download_status_tv);
            if (status.getVisibility() == View.VISIBLE) {
                assertEquals("重新下载", ((TextView) status).getText().toString());
                retry = status;
            }
        }
        tap(retry);
        // The path still points at nothing, so the retry fails again and shows the 下载失败 toast.
        waitFor(() -> "下载失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Returns the first added fragment of the type that already has a view, or null while the
     * screen has not created it yet.
     */
    private static Fragment fragment(DownloadSongActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
        }
        return null;
    }

    /**
     * Measures and lays out at 1080 by 4000 px so view holders exist for the rows, and returns the
     * same RecyclerView for chaining.
     */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }
}
