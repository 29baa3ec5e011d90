package com.velvivex.foge.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.foge.ui.LibraryJobTest;
import com.velvivex.foge.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Song sheet sync: the pass reports zero pending once every changed sheet is settled. */
@RunWith(RobolectricTestRunner.class)
public class SongSheetSyncTest extends LibraryJobTest {

    @Test
    public void aSheetDeletedBeforeItReachedTheServerLeavesAndThePassEnds() throws Exception {
        AppDriver.login(app, "john", "amen123");
        // Made while offline, then deleted in the list: status 2 and no server id
        SongSetSheet sheet = new SongSetSheet();
        sheet.setName("离线歌单");
        sheet.setAsynStatus(2);
        long id = DBManager.get().getSongSetSheetDao().insert(sheet);

        List<Integer> pending = new ArrayList<>();
        SongSheetAsynManager.get().setListener(new SongSheetAsynManager.OnAsynListener() {
            public void onSuccess(int workerCount) { pending.add(workerCount); }
            public void onFail(String errMsg) { }
        });
        SongSheetAsynManager.get().asyn(app);
        waitFor(() -> pending.contains(0)); // the list then loads from the server
        DBManager.get().getSongSetSheetDao().detachAll();
        assertNull(DBManager.get().getSongSetSheetDao().load(id));
        assertEquals(0, (int) pending.get(pending.size() - 1));
    }
}
