/*
 * Checks that songs added to and removed from a sheet reach its database row, both as the
 * comma-joined mid list and as the JSON detail list. stored() reads the row back fresh after each
 * step.
 */
package com.velvivex.base.bean;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Adding songs to and removing them from a song sheet, as the stored row then holds it. */
@RunWith(RobolectricTestRunner.class)
public class KSongSheetTest {

    @Test
    public void addedAndRemovedSongsReachTheStoredRowInBothForms() {
        // DBManager reaches the database through this context.
        ContextHolder.get().setContext(RuntimeEnvironment.getApplication());
        KSongSheet sheet = new KSongSheet();
        // The row is read back by this id.
        sheet.set_id(-999L);
        sheet.setName("我喜欢");

        sheet.addSong(song("7b6f22ac0234b2d6"));
        // A mid already in the sheet isn't stored twice, and songs keep the order they were first
        // added in.
        sheet.addSongs(Arrays.asList(song("a1c9e0f3d2b4c5e6"), song("7b6f22ac0234b2d6"), song("c0ffee0011223344")));
        assertEquals("7b6f22ac0234b2d6,a1c9e0f3d2b4c5e6,c0ffee0011223344", stored().getSongs());

        // A copy fetched again from the server removes the listed song (songs are equal by mid).
        sheet.removeSong(song("a1c9e0f3d2b4c5e6"));
        sheet.removeSong(song("7b6f22ac0234b2d6"));
        SongSetSheet row = stored();
        assertEquals("c0ffee0011223344", row.getSongs());
        // After the changes the stored row's async status reads 1.
        assertEquals(Integer.valueOf(1), row.getAsynStatus());
        assertEquals(1, sheet.getSongSize());
        // The details decode back to KSong objects that compare by mid; the name check also
        // confirms the stored detail kept the name.
        List<KSong> details = GsonUtil.getGson().fromJson(row.getSongDetails(),
                new TypeToken<List<KSong>>() {}.getType());
        assertEquals(Arrays.asList(song("c0ffee0011223344")), details);
        assertEquals("c0ffee0011223344", details.get(0).getName());
    }

    private static SongSetSheet stored() {
        // Clearing the DAO's cached entities makes load read the row from the database instead of
        // handing back a cached object.
        DBManager.get().getSongSetSheetDao().detachAll();
        return DBManager.get().getSongSetSheetDao().load(-999L);
    }

    private static KSong song(String mid) {
        KSong song = new KSong();
        song.setMid(mid);
        // Name equals mid, so the decoded details can be checked by name too.
        song.setName(mid);
        return song;
    }
}
