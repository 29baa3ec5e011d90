/*
 * Runs the sing page through AppDriver's app, follow and settle helpers, waiting on visible texts
 * rather than fixed delays. setUp points ContextHolder at the app, mounts external storage with
 * registered free space, and grants RECORD_AUDIO and CAMERA. The first test opens an
 * accompaniment's detail and checks the performances listed there. The second sings one
 * accompaniment from the list, then opens the downloads pager, whose used tab must list it and
 * whose local tab is fed by MediaIndex, a content provider registered under the media authority
 * that returns one MP3 row.
 */
package com.velvivex.foge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.foge.AppDriver;
import com.velvivex.foge.R;
import com.velvivex.ksing.RecordFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The sing page (伴奏 on the community tab) lists the stand-in's accompaniments; one opens into its
 * detail with the performances sung to it; one sung from the list shows among the used ones, and an MP3 put in
 * the local-song folder is offered to sing over.
 */
@RunWith(RobolectricTestRunner.class)
public class BanZouTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        ContextHolder.get().setContext(driver.app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers block counts for the external storage root, so StatFs queries on it report
        // free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(driver.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        driver.shutdown();
    }

    private void assertShows(Activity activity, String... texts) {
        List<String> wanted = Arrays.asList(texts);
        // settle keeps checking until every wanted text is visible or 10000 ms pass; the failure
        // message lists what was shown instead.
        boolean shown = driver.settle(() -> AppDriver.visibleTexts(activity).containsAll(wanted), 10000);
        assertTrue(wanted + " not in " + AppDriver.visibleTexts(activity), shown);
    }

    /** The main screen's sing page, once it lists the stand-in's accompaniments. */
    private MainActivity singPage() throws Exception {
        // follow waits up to 10000 ms for the MainActivity this starts and returns it.
        MainActivity.clearAndOpenWeiBo(driver.app);
        MainActivity main = driver.follow(MainActivity.class, 10000);
        // The sing page's list must show the three texts before the test acts on it.
        main.findViewById(R.id.sing_btn).performClick();
        assertShows(main, "清唱", "奇异恩典", "诗班");
        return main;
    }

    /** The list row (a RecyclerView's child) showing the text. */
    private static View row(View view, String text) {
        // A RecyclerView's direct children are its rows, so the first child whose visible texts
        // include the text is returned without searching deeper.
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (AppDriver.visibleTexts(child).contains(text)) {
                    return child;
                }
            }
        }
        // Any other group is searched depth first in child order; a leaf, or a group with no
        // match, gives null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAccompanimentOfTheSingPageShowsItsPerformances() throws Exception {
        MainActivity main = singPage();
        // A click on the whole row opens the detail, while the item_sing_iv icon inside the row
        // starts recording instead.
        row(main.getWindow().getDecorView(), "奇异恩典").performClick();

        BanZouDetailActivity detail = driver.follow(BanZouDetailActivity.class, 10000);
        assertShows(detail, "奇异恩典", "马利亚", "献上我的赞美");
    }

    /** The device's media index as the local page queries it: one MP3, in the folder it names. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Absolute path of the one local MP3; the test sets it before registering the provider,
         * and query reads it on each call.
         */
        static String mp3;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, so the row values below are in the order the
            // local page asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The first selection argument is a LIKE pattern; turning each % into .* lets the path
            // be matched as a regular expression, so the row comes back only when the queried
            // folder pattern fits the path.
            if (mp3.matches(args[0].replace("%", ".*"))) {
                cursor.addRow(new Object[]{"赞美之泉", "本地歌手", "", "180000", "4096", mp3, "赞美之泉.mp3", "1"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theDownloadsPagerListsSungAccompanimentsAndLocalMp3s() throws Exception {
        // Only the path is given to MediaIndex; no file is written to the local-song directory.
        MediaIndex.mp3 = new File(FileUtil.getLocalSongDir(driver.app), "赞美之泉.mp3").getAbsolutePath();
        // Registered under the authority media, the one MediaStore URIs use, so the local page's
        // queries reach MediaIndex.
        Robolectric.setupContentProvider(MediaIndex.class, "media");
        MainActivity main = singPage();
        row(main.getWindow().getDecorView(), "奇异恩典").findViewById(R.id.item_sing_iv).performClick();
        // Singing opens RecordFragmentActivity, which is finished at once; the accompaniment then
        // appears among the used ones.
        driver.follow(RecordFragmentActivity.class, 10000).finish();

        main.findViewById(R.id.accompany_download_btn).performClick();
        BanZouDownloadPagerActivity pager = driver.follow(BanZouDownloadPagerActivity.class, 10000);
        assertShows(pager, "已点伴奏", "本地伴奏", "奇异恩典", "诗班");

        ((ViewPager) pager.findViewById(R.id.main_vp)).setCurrentItem(1, false);
        assertShows(pager, "赞美之泉", "本地歌手");
        row(pager.getWindow().getDecorView(), "赞美之泉").performClick();
        // A tap on a local song starts the recording screen over it.
        assertEquals(RecordFragmentActivity.class.getName(), shadowOf(driver.app).getNextStartedActivity().getComponent().getClassName());
    }
}
