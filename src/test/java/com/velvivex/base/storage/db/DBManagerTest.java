package com.velvivex.base.storage.db;

import static org.junit.Assert.assertEquals;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.storage.db.greendao.MySermonSheetDao;
import com.velvivex.base.storage.db.sheets.MySermonSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local tables the player, the song sheets and the sermon uploads keep their state in. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Before
    public void setUp() {
        // As the application does at start; DBManager opens the database on it when first used.
        ContextHolder.get().setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aSavedSermonKeepsItsFieldsAndTakesTheUploadStatus() {
        MySermonSheet sheet = new MySermonSheet();
        sheet.setId(1700000000000L);
        sheet.setTitle("主日讲道");
        sheet.setMediaPath("/sdcard/foge/1.mp4");
        sheet.setFileVideo(true);
        sheet.setDuration(65000L);
        DBManager.get().getMySermonSheetDao().insertOrReplace(sheet);

        // SermonUploadManager marks the stored row uploaded with the topic id it got back.
        List<MySermonSheet> rows = DBManager.get().getMySermonSheetDao().queryBuilder()
                .where(MySermonSheetDao.Properties.Id.eq(sheet.getId())).list();
        rows.get(0).setStatus(2);
        rows.get(0).setTid("88");
        DBManager.get().getMySermonSheetDao().update(rows.get(0));

        DBManager.get().getMySermonSheetDao().detachAll();
        MySermonSheet read = DBManager.get().getMySermonSheetDao().load(1700000000000L);
        assertEquals(Integer.valueOf(2), read.getStatus());
        assertEquals("88", read.getTid());
        assertEquals("主日讲道", read.getTitle());
        assertEquals(Boolean.TRUE, read.getFileVideo());
        assertEquals(Long.valueOf(65000L), read.getDuration());
    }
}
