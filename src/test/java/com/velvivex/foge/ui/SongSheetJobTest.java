/*
 * Drives one song sheet through its whole life in the real activities under Robolectric, checking
 * after each phase both the local SongSetSheet row and what the server returns for it. The static
 * helpers call NetClient's API in blocking form for the server view and reload the local row with
 * the DAO's cache detached, so repeated polls see fresh data. The single test must run in order:
 * create with a name and cropped cover, add two recent plays, reorder and trim in the manager,
 * then delete from the list. Before each phase compares the local row with the server, it waits
 * for the row's asynStatus to be 0.
 */
package com.velvivex.foge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.draglist.ItemTouchHelperCallback;
import com.velvivex.foge.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** A song sheet made, filled from recent plays, reordered, trimmed and deleted, kept in step with the server. */
@RunWith(RobolectricTestRunner.class)
public class SongSheetJobTest extends LibraryJobTest {

    private static List<KSongSheet> serverSheets(Activity a) {
        // Lists the sheets for user id 10001, signed with the current session's sig;
        // toBlocking().single() waits for the one response, and getResult unwraps its payload.
        return NetClient.getApi().querySongSheetList(UrlManager.get().getUrlByKey("songlist_get_songlist"), "10001",
                SessionUtil.getSession(a).getSig()).toBlocking().single().getResult();
    }

    /**
     * Fetches one sheet by its server id, which is the id stored on the local row, not the local
     * row's numeric key.
     */
    private static KSongSheet serverSheet(String id) {
        return NetClient.getApi().querySongSheetDetail(UrlManager.get().getUrlByKey("songlist_songlist_detail"), id)
                .toBlocking().single().getResult();
    }

    /**
     * detachAll drops the DAO's cached entities so load reads the row from the database again;
     * without it a polled waitFor could keep seeing the same stale in-memory object.
     */
    private static SongSetSheet local(long id) {
        DBManager.get().getSongSetSheetDao().detachAll();
        return DBManager.get().getSongSetSheetDao().load(id);
    }

    /**
     * A linear scan of every local row by server id; it returns null when no row carries that id,
     * which is how the sheet's local deletion is detected near the end of the test.
     */
    private static SongSetSheet localByServerId(String id) {
        DBManager.get().getSongSetSheetDao().detachAll();
        for (SongSetSheet sheet : DBManager.get().getSongSetSheetDao().loadAll()) {
            if (id.equals(sheet.getId())) return sheet;
        }
        return null;
    }

    /**
     * measure and a 1080 by 4000 layout make the RecyclerView bind its rows, so
     * findViewHolderForAdapterPosition returns holders instead of null. Each call lays out again,
     * so calling list() after the adapter changes picks up new rows.
     */
    private static RecyclerView list(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.main_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    @Test
    public void sheetIsCreatedFilledFromRecentPlaysReorderedTrimmedAndDeleted() throws Exception {
        AppDriver.login(app, "john", "amen123");
        // Two songs played: they are the recent plays (newest first: s002, s001)
        List<KSong> album = NetClient.getApi().albumDetail(UrlManager.get().getUrlByKey("search_album_detail"), "a001", 1, 20)
                .toBlocking().single().getResult().getSongs();
        // The first song plays at once and the second about five milliseconds later, so the recent
        // plays list puts the second song first.
        AudioPlayer.getInstance().addAndPlayList(album, 0);
        Thread.sleep(5); // a later play time
        AudioPlayer.getInstance().play(1);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SongSheetListActivity.open(host);
        Intent listIntent = shadowOf(host).getNextStartedActivity();
        ActivityController<SongSheetListActivity> listController = Robolectric.buildActivity(SongSheetListActivity.class, listIntent).setup();
        SongSheetListActivity sheets = listController.get();
        // Position 0 is the list's header row, which holds the create button.
        waitFor(() -> list(sheets).findViewHolderForAdapterPosition(0) != null);
        tap(list(sheets).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.create_songsheet_ll));

        // Name and cover (picked from the gallery, then cropped), then 创建
        SongSheetCreateActivity create = next(sheets, SongSheetCreateActivity.class);
        ((EditText) create.findViewById(R.id.name_et)).setText("晚祷");
        // The cover picker is a list dialog; item 0 is the gallery choice.
        tap(create.findViewById(R.id.icon_parent_ll));
        ListView choices = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0); // 相册
        File picked = new File(app.getCacheDir(), "picked.png");
        // No gallery app runs, so the test writes a small file itself to stand as the picked
        // image.
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // Answering the gallery request with RESULT_OK and the file's Uri makes the screen start a
        // crop request next.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(create).getNextStartedActivityForResult().intent;
        // The crop request names its output file in EXTRA_OUTPUT; the test writes that file
        // itself, creating its folder first, then answers with null data because the screen reads
        // the cropped image from that path.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // compressed (Luban), loading dialog gone
        shadowOf(create).clickMenuItem(R.id.action_finish);
        assertTrue(create.isFinishing());

        // Saving starts the sheet's detail screen; its intent carries the local row id, and -1 is
        // only the default for a missing extra.
        SongSheetDetialActivity detail = next(create, SongSheetDetialActivity.class);
        long localId = detail.getIntent().getLongExtra("PARAM_SONGSHEET_ID", -1);
        // Once asynStatus is back at 0, the row's server id is read and the server copy must have
        // the name and a non-empty cover.
        waitFor(() -> local(localId).getAsynStatus() == 0);
        String serverId = local(localId).getId();
        KSongSheet onServer = serverSheet(serverId);
        assertEquals("晚祷", onServer.getName());
        assertFalse(onServer.getPic().isEmpty());

        // Add both recent plays
        tap(detail.findViewById(R.id.empty_add_song_ib));
        // Recent plays are listed newest first, so taps on positions 0 and 1 pick the second and
        // then the first song, and finishing stores them comma-joined in that order.
        SongSheetChannelSelectActivity channels = next(detail, SongSheetChannelSelectActivity.class);
        tap(channels.findViewById(R.id.recent_play_ll));
        SongSheetChannelSongSelectActivity pickSongs = next(channels, SongSheetChannelSongSelectActivity.class);
        RecyclerView recent = list(pickSongs);
        tap(recent.findViewHolderForAdapterPosition(0).itemView);
        tap(recent.findViewHolderForAdapterPosition(1).itemView);
        shadowOf(pickSongs).clickMenuItem(R.id.action_finish);
        assertEquals("s002,s001", local(localId).getSongs());

        // Back on the sheet (it syncs), manage: drag the first song below the second, then remove the second row
        ActivityController<SongSheetDetialActivity> detailAgain = Robolectric.buildActivity(SongSheetDetialActivity.class, detail.getIntent()).setup();
        waitFor(() -> serverSheet(serverId).getSongs().equals("s002,s001"));
        // Three items are the two songs plus the row at position 0 whose holder has the manage
        // button.
        waitFor(() -> list(detailAgain.get()).getAdapter().getItemCount() == 3);
        tap(list(detailAgain.get()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.manager_song_iv));
        ActivityController<SongSheetManagerActivity> managerController = Robolectric.buildActivity(SongSheetManagerActivity.class,
                shadowOf(detailAgain.get()).getNextStartedActivity()).setup();
        SongSheetManagerActivity manager = managerController.get();
        RecyclerView rows = list(manager);
        // The drag callback is read from a private field and its onMove is called directly, with
        // no touch events. Trace: s002,s001 becomes s001,s002; tapping position 1 selects s002;
        // delete, confirm and close leave s001, which the server must then hold.
        ItemTouchHelperCallback drag = ReflectionHelpers.getField(manager, "dragSortCallback");
        drag.onMove(rows, rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(1));
        tap(list(manager).findViewHolderForAdapterPosition(1).itemView);
        tap(manager.findViewById(R.id.delete_ll));
        tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(manager.findViewById(R.id.close_tv));
        // Destroying the manager returns control to the detail screen before the sync is awaited.
        managerController.pause().stop().destroy();
        waitFor(() -> local(localId).getAsynStatus() == 0);
        assertEquals("s001", serverSheet(serverId).getSongs());

        // Delete the sheet from the list (long press, 确定); it leaves the server on the next sync
        listController.pause().resume();
        waitFor(() -> list(sheets).getAdapter().getItemCount() == 3); // header, 晨祷 (801), 晚祷
        TextView title = list(sheets).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_title_tv);
        assertEquals("晚祷", title.getText().toString());
        // A long press opens the delete confirmation; the next pause and resume lets the deletion
        // reach the server.
        list(sheets).findViewHolderForAdapterPosition(2).itemView.performLongClick();
        tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        listController.pause().resume();
        waitFor(() -> localByServerId(serverId) == null);
        // Every sheet still on the server is checked, so the deleted id must be absent from the
        // whole list.
        for (KSongSheet sheet : serverSheets(sheets)) {
            assertFalse(serverId.equals(sheet.getId()));
        }
    }
}
