/*
 * Exercises the local greenDAO tables through the DBManager singleton once setUp has given it the
 * app context. The play queue is driven through DBManager's own methods. Recent plays, song sheets
 * and sermons are driven through their DAOs with the same queries the app's screens and managers
 * run. Rows are turned back into KSong and KSongSheet beans so the tests can check that fields
 * survive the conversion.
 */
package com.velvivex.base.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.storage.db.greendao.MySermonSheetDao;
import com.velvivex.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.storage.db.sheets.SongPlaySheet;
import com.velvivex.base.storage.db.sheets.SongRecentPlaySheet;
import com.velvivex.base.storage.db.sheets.SongSetSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local tables the player, the song sheets and the sermon uploads keep their state in. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Before
    public void setUp() {
        // As the application does at start; DBManager opens the database on it when first used,
        // before IndexActivity's init.
        ContextHolder.get().setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Derives name and play time from the mid, so a read-back can check that these fields were
     * stored. For example, "d" becomes "诗歌d" with 245.
     */
    private static KSong song(String mid) {
        KSong song = new KSong();
        song.setMid(mid);
        song.setName("诗歌" + mid);
        song.setSongtime(245);
        return song;
    }

    /**
     * Keeps the list order, so an assertion on it also checks the order.
     */
    private static List<String> mids(List<KSong> songs) {
        List<String> mids = new ArrayList<>();
        for (KSong song : songs) {
            mids.add(song.getMid());
        }
        return mids;
    }

    @Test
    public void thePlayQueueIsReplacedExtendedAndTrimmedInOrder() {
        // Each replace drops the whole queue, so "c" disappears. Then "d" is appended and "b"
        // removed, giving a queue of a, d.
        DBManager.get().deleteAllAndInsertSongPlayList(Arrays.asList(song("c"), song("a"), song("b")));
        DBManager.get().deleteAllAndInsertSongPlayList(Arrays.asList(song("b"), song("a")));
        KSong local = song("d");
        local.setLocalpath("/sdcard/foge/d.mp3");
        DBManager.get().insertToSongPlayList(local);
        SongPlaySheet removed = new SongPlaySheet();
        removed.setMid("b");
        // Only the mid is set, so the row to delete is found by mid.
        DBManager.get().deleteSongFromSongPlayList(removed);

        List<KSong> queue = DBManager.get().querySongPlayListToKSong();
        assertEquals(Arrays.asList("a", "d"), mids(queue));
        assertEquals("诗歌d", queue.get(1).getName());
        // The local path and play time of an appended song survive the round trip through the
        // sheet.
        assertEquals("/sdcard/foge/d.mp3", queue.get(1).getLocalpath());
        assertEquals(245, queue.get(1).getSongtime());

        DBManager.get().deleteAllSongFromSongPlayList();
        assertEquals(0, DBManager.get().querySongPlayListToKSong().size());
    }

    @Test
    public void recentPlaysKeepTheHundredNewestOnePerSong() {
        SongRecentPlaySheetDao dao = DBManager.get().getSongRecentPlaySheetDao();
        // Inserts m0 to m101 with createAt values from 1000 to 1101, so m101 is the newest.
        for (int i = 0; i < 102; i++) {
            SongRecentPlaySheet sheet = song("m" + i).toSongRecentPlaySheet();
            sheet.setCreateAt(1000L + i);
            dao.insertOrReplace(sheet);
        }
        // Playing m5 again moves it to the top instead of adding a row.
        SongRecentPlaySheet again = song("m5").toSongRecentPlaySheet();
        // The new row's createAt must be above 1101 for m5 to sort first. Replacing the old m5 is
        // what puts m2 at index 99: 1 (m5) + 96 (m101 to m6) + m4 + m3 + m2. A duplicate row would
        // have put m3 there instead.
        dao.insertOrReplace(again);

        // AudioPlayer's clean-up after each play.
        List<SongRecentPlaySheet> old = dao.queryBuilder().orderDesc(SongRecentPlaySheetDao.Properties.CreateAt)
                .offset(100).limit(Integer.MAX_VALUE).build().list();
        // Removes everything past the 100 newest rows in one transaction, here m1 and m0.
        dao.deleteInTx(old);

        List<SongRecentPlaySheet> kept = dao.queryBuilder().orderDesc(SongRecentPlaySheetDao.Properties.CreateAt).list();
        assertEquals(100, kept.size());
        assertEquals("m5", kept.get(0).getMid());
        assertEquals("m101", kept.get(1).getMid());
        assertEquals("m2", kept.get(99).getMid());
        // Converting back to KSong keeps the name.
        assertEquals("诗歌m5", kept.get(0).toKSong().getName());
    }

    @Test
    public void favouritesStayOutOfTheSheetListAndDeletedSheetsAreHidden() {
        // SongSheetAsynManager.addFavorite on a device with no favourites yet.
        KSongSheet favourite = new KSongSheet();
        // The id -999 marks the favourites sheet, which the list query below leaves out.
        favourite.set_id(-999L);
        favourite.addSong(song("f1"));

        KSongSheet mine = new KSongSheet();
        mine.setName("晨祷");
        mine.addSong(song("s1"));
        KSongSheet gone = new KSongSheet();
        gone.setName("旧歌单");
        gone.addSong(song("s2"));
        // No insert is called here, yet this query finds the row for the sheet built above.
        SongSetSheet goneRow = DBManager.get().getSongSetSheetDao().queryBuilder()
                .where(SongSetSheetDao.Properties.Name.eq("旧歌单")).unique();
        // AsynStatus 2 is the value the list query treats as deleted.
        goneRow.setAsynStatus(2);
        DBManager.get().getSongSetSheetDao().update(goneRow);

        // SongSheetListActivity's list.
        List<SongSetSheet> listed = DBManager.get().getSongSetSheetDao().queryBuilder()
                .where(SongSetSheetDao.Properties._id.notEq(-999L))
                .where(SongSetSheetDao.Properties.AsynStatus.notEq(2)).list();
        // Only "晨祷" remains: the favourites row is excluded by its id and the deleted one by its
        // status.
        assertEquals(1, listed.size());
        KSongSheet read = listed.get(0).toKSongSheet();
        assertEquals("晨祷", read.getName());
        // getSongs holds the sheet's mids as text, here just "s1". song_details holds the full
        // beans.
        assertEquals("s1", read.getSongs());
        assertEquals("诗歌s1", read.getSong_details().get(0).getName());
        // A sheet created locally is marked as still needing sync.
        assertTrue(listed.get(0).isNeedSync());

        List<SongSetSheet> favourites = DBManager.get().getSongSetSheetDao().queryBuilder()
                .where(SongSetSheetDao.Properties._id.eq(-999L)).list();
        // The favourites row is still stored under -999 and holds f1.
        assertEquals("f1", favourites.get(0).toKSongSheet().getSongs());
    }

    @Test
    public void aSavedSermonKeepsItsFieldsAndTakesTheUploadStatus() {
        MySermonSheet sheet = new MySermonSheet();
        // The id is the primary key that load uses below.
        sheet.setId(1700000000000L);
        sheet.setTitle("主日讲道");
        sheet.setMediaPath("/sdcard/foge/1.mp4");
        sheet.setFileVideo(true);
        sheet.setDuration(65000L);
        DBManager.get().getMySermonSheetDao().insertOrReplace(sheet);

        // SermonUploadManager marks the stored row uploaded with the topic id it got back.
        List<MySermonSheet> rows = DBManager.get().getMySermonSheetDao().queryBuilder()
                .where(MySermonSheetDao.Properties.Id.eq(sheet.getId())).list();
        // Status 2 and the topic id "88" stand for a finished upload.
        rows.get(0).setStatus(2);
        rows.get(0).setTid("88");
        DBManager.get().getMySermonSheetDao().update(rows.get(0));

        // Clears greenDAO's identity scope, so load reads the row from the database instead of
        // returning the entity already held in memory.
        DBManager.get().getMySermonSheetDao().detachAll();
        MySermonSheet read = DBManager.get().getMySermonSheetDao().load(1700000000000L);
        // The getters return boxed types, so the expected values are boxed too.
        assertEquals(Integer.valueOf(2), read.getStatus());
        assertEquals("88", read.getTid());
        assertEquals("主日讲道", read.getTitle());
        assertEquals(Boolean.TRUE, read.getFileVideo());
        assertEquals(Long.valueOf(65000L), read.getDuration());
    }
}
