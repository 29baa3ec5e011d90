/*
 * Robolectric tests drive the search screens from end to end against the FogeServer stub: a song
 * query fills the song, album and sermon pages, a tapped song starts the player, an empty result
 * offers feedback and paging stops, and a user query lists a user and opens them. setUp clears the
 * stored session, starts the stub server and makes AudioPlayerService bindable before any screen
 * is built, and tearDown drains the main looper before shutting the server down. waitFor polls for
 * asynchronous results by idling the main looper, laidOut forces a RecyclerView to create its rows
 * so getChildAt returns them, and texts flattens a row's text for substring checks.
 */
package com.velvivex.foge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.ui.fragment.SearchSermonFragment;
import com.velvivex.foge.ui.fragment.SearchSongPageAlbumFragment;
import com.velvivex.foge.ui.fragment.SearchSongPageSongFragment;
import com.velvivex.foge.ui.view.AutoCompleteSearchView;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.stubs.server.FogeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Songs, albums and sermon albums found on their pages of the search screen, a song tap plays it, the query kept
 * as history; users found and opened. Rules: the empty result and paging.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Removing any stored session makes each test start logged out.
        SessionUtil.remove(app);
        // The stub server must be running before any activity is built, because the screens
        // request data as soon as they are set up.
        FogeServer.get().startAndPoint(app);
        // Every media source reports a 60000 ms duration and no preparation delay, so
        // ShadowMediaPlayer can prepare whatever song the player is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A bindService call for AudioPlayerService is answered with the binder of a service built
        // here, since Robolectric does not create the service on bind by itself.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.setupService(AudioPlayerService.class).onBind(null));
    }

    @After
    public void tearDown() {
        // ButterKnife turns clicks back on by a post to the main looper: let it run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
        FogeServer.get().shutdown();
    }

    /**
     * Checks up to 1000 times, idling the main looper before each check and sleeping 20 ms after
     * each miss, so a condition gets about 20 seconds. On timeout the latest toast text goes into
     * the error as a hint to what the screen reported.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static AutoCompleteSearchView searchView(Activity activity) {
        // Idling first lets the activity create its options menu; the search view is the action
        // view of the action_search item, and the cast fails if that item carries another view.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.base_toolbar);
        return (AutoCompleteSearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    static RecyclerView laidOut(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // Exact 1080x1920 specs followed by layout make the RecyclerView bind views for its
        // visible rows; without this step getChildAt returns null in the test.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Returns the first fragment in the manager that is an instance of type, or null when that
     * pager page has not been created yet.
     */
    private static <T extends Fragment> T page(SearchSongActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Joins the text of every TextView under view in depth-first order, each followed by '|', so a
     * test can check that a row contains a title without knowing which child shows it. A leaf that
     * is not a TextView adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void queryFindsSongsAlbumsAndSermonsPlaysASongAndKeepsHistory() throws Exception {
        // From the hymn tab's search button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main screen has inflated its toolbar search field before clicking it.
        waitFor(() -> main.findViewById(R.id.toolbar_search_tv) != null);
        main.findViewById(R.id.toolbar_search_tv).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        // Intents that MainActivity started during its own setup are skipped until the one aimed
        // at SearchSongActivity is found.
        while (!String.valueOf(search.getComponent()).contains(SearchSongActivity.class.getName())) {
            search = shadowOf(main).getNextStartedActivity();
        }
        SearchSongActivity activity = Robolectric.buildActivity(SearchSongActivity.class, search).setup().get();
        // The second argument true submits the query, which starts the search on the pages.
        searchView(activity).setQuery("恩典", true);

        SearchSongPageSongFragment songs = page(activity, SearchSongPageSongFragment.class);
        RecyclerView songRv = songs.getView().findViewById(R.id.search_content_rv);
        // The stub server is expected to return two songs for this query. Once results show, the
        // history panel is hidden and the keyword is the first saved history row.
        waitFor(() -> songRv.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_ll).getVisibility());
        assertEquals("恩典", DBManager.get().getSearchSongHistorySheetDao().loadAll().get(0).getKeyword());

        laidOut(songs.getView(), R.id.search_content_rv);
        // Position 1 is the second song; the laid-out row must show that title.
        assertTrue(texts(songRv.getChildAt(1)).contains("恩典之路"));
        songRv.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Tapping a song opens AudioPlayerActivity and makes that song AudioPlayer's current
        // music, identified here by its mid.
        assertEquals(AudioPlayerActivity.class.getName(), started.getComponent().getClassName());
        KSong playing = AudioPlayer.getInstance().getCurrentMusic();
        assertEquals("s005", playing.getMid());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_vp);
        // Page 1 is the album tab, which loads its results for the same query once it is selected.
        pager.setCurrentItem(1);
        SearchSongPageAlbumFragment albums = page(activity, SearchSongPageAlbumFragment.class);
        RecyclerView albumRv = albums.getView().findViewById(R.id.search_content_rv);
        waitFor(() -> albumRv.getAdapter().getItemCount() == 1);
        laidOut(albums.getView(), R.id.search_content_rv);
        assertTrue(texts(albumRv.getChildAt(0)).contains("恩典之路"));

        // Page 2 is the sermon tab; a new query is submitted there, and its result should be a
        // single sermon album.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        searchView(activity).setQuery("比喻", true);
        SearchSermonFragment sermons = page(activity, SearchSermonFragment.class);
        RecyclerView sermonRv = sermons.getView().findViewById(R.id.search_content_rv);
        waitFor(() -> sermonRv.getAdapter().getItemCount() == 1);
        laidOut(sermons.getView(), R.id.search_content_rv);
        assertTrue(texts(sermonRv.getChildAt(0)).contains("比喻系列"));
    }

    /**
     * Reads the private mEnableLoadMore flag by reflection, because the test needs to know whether
     * updateSearchData left paging on.
     */
    private static boolean loadMoreOn(com.scwang.smart.refresh.layout.SmartRefreshLayout refresh) throws Exception {
        java.lang.reflect.Field f = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mEnableLoadMore");
        f.setAccessible(true);
        return f.getBoolean(refresh);
    }

    @Test
    public void emptyResultOffersFeedbackAndAShortPageEndsPaging() throws Exception {
        // Built without an intent, the search activity opens directly on its song page.
        SearchSongActivity activity = Robolectric.buildActivity(SearchSongActivity.class).setup().get();
        searchView(activity).setQuery("无此歌", true);
        SearchSongPageSongFragment songs = page(activity, SearchSongPageSongFragment.class);
        TextView empty = songs.getView().findViewById(R.id.multi_state_empty_tv);
        // An empty result shows the empty-state text, and tapping that text must open H5Activity
        // for feedback.
        waitFor(() -> empty.isShown() && "没有搜索到歌曲,点击反馈".contentEquals(empty.getText()));
        empty.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());

        // A full first page opens paging; an empty later page keeps the list and says there is no more.
        List<KSong> full = new ArrayList<>();
        // Twenty songs with mids m0 to m19 make the full first page used below.
        for (int i = 0; i < 20; i++) {
            KSong song = new KSong();
            song.setMid("m" + i);
            full.add(song);
        }
        songs.updateSearchData(0, full);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = songs.getView().findViewById(R.id.refresh_layout);
        assertTrue(loadMoreOn(refresh));
        // Page index 1 with no songs leaves the 20 earlier rows in place and shows the no-more
        // toast.
        songs.updateSearchData(1, new ArrayList<KSong>());
        RecyclerView songRv = songs.getView().findViewById(R.id.search_content_rv);
        assertEquals(20, songRv.getAdapter().getItemCount());
        assertEquals("没有更多内容", ShadowToast.getTextOfLatestToast());
        // A new first page of 12 songs, which is shorter than 20, switches paging off.
        songs.updateSearchData(0, full.subList(0, 12));
        assertFalse(loadMoreOn(refresh));
    }

    @Test
    public void userSearchListsUsersAndOpensOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare host activity opens the following list for user 10001 through its static open
        // helper.
        FollowingListActivity.open(host, "10001");
        FollowingListActivity following = Robolectric.buildActivity(FollowingListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The following list's search menu item starts SearchUserActivity.
        shadowOf(following).clickMenuItem(R.id.action_search_user);
        Intent intent = shadowOf(following).getNextStartedActivity();
        SearchUserActivity activity = Robolectric.buildActivity(SearchUserActivity.class, intent).setup().get();
        searchView(activity).setQuery("mary", true);
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.main_rv);
        // One user is expected for this query; tapping the row must open UserActivity with extras
        // that hold id 10002.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        laidOut(activity.getWindow().getDecorView(), R.id.main_rv);
        assertTrue(texts(rv.getChildAt(0)).contains("马利亚"));
        rv.getChildAt(0).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertNotNull(user.getExtras());
        // The extras are checked through Bundle.toString, so the assertion does not depend on the
        // extra's key.
        assertTrue(user.getExtras().toString().contains("10002"));
    }
}
