/*
 * Checks Song in the roles it plays between screens. It crosses a marshalled Intent through
 * Parcelable, is filled from accompaniment JSON by fromJson, and is saved to the local database
 * with saveLocal and rebuilt from the stored MySongSheet. It also checks download state, which is
 * read from files on disk, and the slice flag, which comes from the cut times. setUp gives
 * ContextHolder the application context before each test.
 */
package com.velvivex.ksing.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.bean.enums.LyricType;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.BanZouDownloadSheet;
import com.velvivex.base.storage.db.sheets.MySongSheet;
import com.velvivex.base.utils.FileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The karaoke work: handed between screens in Intents, read from JSON, kept in "my recordings". */
@RunWith(RobolectricTestRunner.class)
public class SongTest {

    @Before
    public void setUp() {
        ContextHolder.get().setContext(RuntimeEnvironment.getApplication());
    }

    private static Song recordedWork() {
        Song song = new Song();
        song.bzid = "69560780";
        song.name = "纸短情长";
        song.singer = "清唱";
        song.media = "vmv";
        song.is_invite = true;
        song.hasPitch = true;
        song.cut_start_time = 12000;
        song.cut_end_time = 48500;
        song.startLine = 3;
        song.endLine = 9;
        song.score = 87.5f;
        song.grade = "SS";
        song.sentenceScore = "[80,95]";
        song.recordFileURL = "/sdcard/kshare/record/r.pcm";
        song.fileURL = "/sdcard/kshare/record/" + song.uuid + ".mp4";
        song.uploadCoverImg = "/sdcard/kshare/cover.jpg";
        song.uid = song.uuid;
        song.makeTime = 1700000000000L;
        return song;
    }

    @Test
    public void aRecordedWorkCrossesAnIntentWhole() {
        Song song = recordedWork();
        song.lyricContent = "[00:12.00]第一句";
        song.recommend_face.icon = "http://127.0.0.1/face.png";
        song.mSongStatus = Song.SongStatus.Paused;
        song.uploadProgress = 40;

        // As RecordMakeFragment hands it to the upload screen: a marshalled Intent extra.
        Intent intent = new Intent().putExtra("song", song);
        // Writing the extras to a Parcel and reading them back forces Song through its
        // writeToParcel and CREATOR rather than handing back the same object.
        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        // The parcel must be rewound to the start before the Bundle is read from it.
        parcel.setDataPosition(0);
        Bundle extras = Bundle.CREATOR.createFromParcel(parcel);
        // A Bundle read from a Parcel needs a class loader that knows Song, or getParcelable
        // cannot rebuild it.
        extras.setClassLoader(Song.class.getClassLoader());
        Song copy = extras.getParcelable("song");
        parcel.recycle();

        // The JSON form is compared whole. The assertions after it check fields one by one,
        // including those set only in this test.
        assertEquals(song.toJson().toString(), copy.toJson().toString());
        assertEquals(song.uuid, copy.uid);
        assertEquals("[80,95]", copy.sentenceScore);
        assertEquals(87.5f, copy.score, 0f);
        assertEquals(48500, copy.cut_end_time);
        assertEquals(9, copy.endLine);
        assertEquals("[00:12.00]第一句", copy.lyricContent);
        assertEquals("http://127.0.0.1/face.png", copy.recommend_face.icon);
        assertEquals(Song.SongStatus.Paused, copy.mSongStatus);
        assertEquals(40, copy.uploadProgress);
    }

    @Test
    public void accompanimentJsonFillsTheSongToSing() throws Exception {
        // The keys of the sample in RecordFragmentActivity.launch(Activity).
        JSONObject json = new JSONObject("{\"uid\":\"69560780\",\"fileurl\":\"/sdcard/kshare/songs/69560780\","
                + "\"baseurl\":\"http://127.0.0.1/bz/1.acbz\",\"singer\":\"烟把儿乐队\",\"name\":\"纸短情长\","
                + "\"singerpic\":\"http://127.0.0.1/s.jpg\",\"lrcpath\":\"http://127.0.0.1/1.aclrc\",\"bzid\":\"69560780\","
                + "\"lrctype\":\"lrcx\",\"media\":\"a\",\"crypt\":1,\"hasPitch\":true,\"pitchPath\":\"http://127.0.0.1/1.aclct\","
                + "\"hassong\":true,\"songpath\":\"http://127.0.0.1/s/1.acbz\",\"songlocalpath\":\"/sdcard/kshare/songs/69560780_original\","
                + "\"cut_start_time\":0,\"cut_end_time\":0,\"score\":0,\"totalScore\":0,\"grade\":\"\",\"is_tip\":true}");
        // fromJson fills the song it is called on and returns it, so the call chains off the
        // constructor.
        Song song = new Song().fromJson(json);

        assertEquals("69560780", song.uid);
        assertEquals("纸短情长", song.name);
        assertEquals("http://127.0.0.1/bz/1.acbz", song.baseURL);
        assertEquals("/sdcard/kshare/songs/69560780", song.fileURL);
        assertEquals("http://127.0.0.1/s.jpg", song.singer_pic);
        assertEquals("http://127.0.0.1/1.aclrc", song.lyric_path);
        // The "lrctype" value "lrcx" maps to LyricType.LRCX.
        assertEquals(LyricType.LRCX, song.getLyricType());
        assertTrue(song.hasPitch);
        assertEquals("http://127.0.0.1/1.aclct", song.pitchPath);
        // The JSON key "crypt" lands in mCrypt.
        assertEquals(1, song.mCrypt);
        assertTrue(song.isHasSong);
        assertEquals("/sdcard/kshare/songs/69560780_original", song.songLocalPath);
        assertEquals(-1, song.startLine); // not in the JSON: the song's own value stays
    }

    @Test
    public void aSavedWorkReopensFromMyRecordingsAndKeepsItsUploadState() throws Exception {
        Song song = recordedWork();
        // saveLocal writes a MySongSheet row keyed by the song's uid.
        song.saveLocal();

        MySongSheet sheet = DBManager.get().getMySongSheetDao().load(song.uid);
        // A newly saved work has status 0, and its creation time is taken from makeTime.
        assertEquals(Integer.valueOf(0), sheet.getStatus());
        assertEquals(Long.valueOf(1700000000000L), sheet.getCreateAt());
        // With status 0 the work is not uploaded.
        assertFalse(Song.isUploaded(song.uid));

        Song reopened = Song.fromMySongSheet(sheet);
        assertEquals(song.toJson().toString(), reopened.toJson().toString());

        // TopicUploadManager marks it uploaded; saving the work again (a new cover) keeps that.
        sheet.setStatus(2);
        DBManager.get().getMySongSheetDao().update(sheet);
        song.uploadCoverImg = null;
        song.saveLocal();
        // detachAll empties the DAO's cache of loaded sheets, so the next load reads the row from
        // the database instead of returning the object changed above.
        DBManager.get().getMySongSheetDao().detachAll();
        MySongSheet again = DBManager.get().getMySongSheetDao().load(song.uid);
        assertEquals(Integer.valueOf(2), again.getStatus());
        assertTrue(Song.isUploaded(song.uid));
        assertNull(Song.fromMySongSheet(again).uploadCoverImg);
    }

    @Test
    public void aTakenAccompanimentIsDownloadingUntilItsFileIsThere() throws Exception {
        // As RecordFragmentActivity.open keeps the accompaniment the singer chose.
        KBanZou banZou = new KBanZou();
        banZou.setMid("bz7");
        banZou.setName("大悲咒");
        banZou.setPath("http://127.0.0.1/bz/bz7.mp3");
        banZou.setTs(1600000000L);
        // Turns the accompaniment into a download row and stores it. Without any file on disk it
        // counts as neither downloading nor downloaded.
        BanZouDownloadSheet sheet = banZou.toBanZouDownloadSheet();
        sheet.setCreateAt(System.currentTimeMillis());
        DBManager.get().getBanZouDownloadSheetDao().insertOrReplace(sheet);
        assertFalse(Song.isDownLoading("bz7"));

        // RecordMusicFragment downloads mSong.baseURL into the tmp file, then renames it.
        Context context = RuntimeEnvironment.getApplication();
        File done = banZou.getBanZouLocalFile(context);
        // The in-progress file is named from an md5 of the path with its cache parameter, inside
        // the accompaniment cache directory.
        File part = FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(context), banZou.getPathWithCacheParam(), true);
        // createNewFile returns true only when the file did not exist, so the check starts from a
        // missing file.
        assertTrue(part.createNewFile());
        // The row plus the in-progress file makes the accompaniment count as downloading.
        assertTrue(Song.isDownLoading("bz7"));
        assertFalse(Song.isDownloaded("bz7"));

        // After the rename only the finished file exists, so the state flips to downloaded.
        assertTrue(part.renameTo(done));
        assertFalse(Song.isDownLoading("bz7"));
        assertTrue(Song.isDownloaded("bz7"));
        // An id with no row and no file is not downloaded.
        assertFalse(Song.isDownloaded("other"));
    }

    @Test
    public void aCutBoundMakesASlice() {
        // A new Song has no cut bounds, so it is not a slice. Either a nonzero start (6000) or a
        // nonzero end (30000) makes it one, and isNotSlice is always the opposite.
        Song song = new Song();
        assertTrue(song.isNotSlice());
        song.cut_start_time = 6000;
        assertTrue(song.isSlice());
        song.cut_start_time = 0;
        song.cut_end_time = 30000;
        assertTrue(song.isSlice());
        assertFalse(song.isNotSlice());
    }
}
