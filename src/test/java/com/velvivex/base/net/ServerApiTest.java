/*
 * Calls the app's API client against a local stub server and reads each reply synchronously. setUp
 * makes the app context available, starts the stub and points the app's cached URL map at it.
 * tearDown stops the stub again. Each call turns the API's Observable into a single blocking
 * value, so every assertion sees a finished reply. The login helper turns a username and password
 * into the hashed signature that two of the tests use, and the download test pumps the main looper
 * until the file utility reports completion.
 */
package com.velvivex.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongComment;
import com.velvivex.base.interfaces.OnFileDownloadProgressListener;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.MD5Util;
import com.velvivex.stubs.server.FogeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's client (NetClient.getApi() with the URLs of UrlManager) against the server stand-in,
 * which the app reaches through its cached URL map.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    /**
     * Replaced in every setUp with the Robolectric application of the current test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app-wide context is set before anything reads preferences or URLs through it.
        ContextHolder.get().setContext(app);
        // After this, every URL key resolves to the stub's base URL plus "/" and the key, as
        // UrlManagerTest checks.
        FogeServer.get().startAndPoint(app);
    }

    @After
    public void tearDown() {
        // Stops the stub started in setUp.
        FogeServer.get().shutdown();
    }

    /**
     * Looks the key up in the cached URL map, so with the stub running "user_login" gives base +
     * "/user_login".
     */
    private static String url(String key) {
        return UrlManager.get().getUrlByKey(key);
    }

    private static RespBody.Login login(String username, String password) {
        // The request carries md5(username + md5(password)) rather than the password. A changed
        // password therefore gives a different signature, which the stub rejects.
        String sig = MD5Util.md5(username + MD5Util.md5(password));
        // toBlocking().single() waits on the test thread for the one reply.
        return NetClient.getApi().loginWithUsernamePassword(url("user_login"), username, sig).toBlocking().single();
    }

    @Test
    public void classSongListComesPageByPage() {
        List<String> mids = new ArrayList<>();
        // Pages are 1-based here with a size of 2. For class "1", page 1 gives s001 and s002, page
        // 2 gives s003 and s005, and page 3 adds nothing.
        for (int page = 1; page <= 3; page++) {
            RespBody.QueryClassSongList resp = NetClient.getApi()
                    .ClassSongList(url("songlist_songlist"), "1", page, 2).toBlocking().single();
            // The empty third page must still count as a success.
            assertTrue(BaseResp.isSuccess(app, resp));
            for (KSong song : resp.getResult().getSongs()) {
                mids.add(song.getMid());
            }
        }
        // class "1" holds four songs: two pages of two, then an empty page
        assertEquals("[s001, s002, s003, s005]", mids.toString());
    }

    @Test
    public void searchSongMatchesNameOrSinger() {
        // The arguments are keyword, page, page size and an extra filter. Page 0 is the first page
        // of this endpoint.
        RespBody.SearchSong byName = NetClient.getApi()
                .searchSong(url("search_song"), "恩典", 0, 20, null).toBlocking().single();
        RespBody.SearchSong bySinger = NetClient.getApi()
                .searchSong(url("search_song"), "赞美之泉", 0, 20, "hot").toBlocking().single();
        RespBody.SearchSong none = NetClient.getApi()
                .searchSong(url("search_song"), "赞美之泉", 1, 20, null).toBlocking().single();
        assertEquals(2, byName.getSong().getSongs().size());
        // The stub's ordering puts this name first among the two name matches.
        assertEquals("奇异恩典", byName.getSong().getSongs().get(0).getName());
        // The singer keyword finds two songs even with the "hot" argument set.
        assertEquals(2, bySinger.getSong().getSongs().size());
        // Page 1 at size 20 starts past the two matches, so it is empty rather than a failure.
        assertTrue(none.getSong().getSongs().isEmpty());
    }

    @Test
    public void postedCommentAndReplyAreReadBack() {
        // The login's sig acts as the session for the comment calls that follow.
        String sig = login("mary", "grace456").getSig();
        // A non-empty song id with an empty parent id posts a new top-level comment on song 1002.
        // The reply carries the new topic's id.
        RespBody.SendNewComment sent = NetClient.getApi()
                .sendNewComment(url("songtopic_new_comment"), sig, "赞美主", "1002", "").toBlocking().single();
        assertTrue(BaseResp.isSuccess(app, sent));
        String tid = String.valueOf(sent.getResult().getTid());
        // An empty song id with the topic id posts a reply to that topic instead.
        NetClient.getApi().sendNewComment(url("songtopic_new_comment"), sig, "阿们", "", tid).toBlocking().single();

        RespBody.QuerySongComment comments = NetClient.getApi()
                .querySongComment(url("songtopic_song_topics"), "1002", 0L, 0L).toBlocking().single();
        KSongComment first = comments.getResult().getPosts().get(0);
        // The reply isn't counted as a post. It shows up only as the post's reply count of 1.
        assertEquals(1, comments.getResult().getTotal());
        assertEquals("赞美主", first.getContent());
        // The nickname comes from the stub's record for the signed-in account, not from the
        // request.
        assertEquals("马利亚", first.getUser().getNickname());
        assertEquals(1, first.getReply());

        RespBody.QueryPostReply replies = NetClient.getApi()
                .queryPostReply(url("songtopic_post_reply"), tid, 0L, 0).toBlocking().single();
        assertEquals("阿们", replies.getResult().getPosts().get(0).getContent());
        // touser is the author of the post replied to, here the same account.
        assertEquals("马利亚", replies.getResult().getPosts().get(0).getTouser().getNickname());
    }

    @Test
    public void loginByPasswordHashGivesASessionSig() {
        RespBody.Login login = login("john", "amen123");
        assertTrue(RespBody.Login.isSuccess(app, login));
        assertEquals("10001", login.getResult().getUid());
        // getNew is 0 for an account that already exists.
        assertEquals(0, login.getNew());
        assertFalse(login.getSig().isEmpty());
        // the sig is the session: a profile change with it is stored and read back
        NetClient.getApi().modifyUser(url("user_modify"), login.getSig(), "约翰", "平安", "1").toBlocking().single();
        assertEquals("约翰", NetClient.getApi().queryUser(url("user_userinfo"), "10001", login.getSig())
                .toBlocking().single().getResult().getNickname());

        // One wrong character changes the hash, so the stub refuses the login.
        RespBody.Login wrong = login("john", "amen124");
        assertFalse(RespBody.Login.isSuccess(app, wrong));
    }

    @Test
    public void downloadReportsProgressAndWritesTheFile() throws Exception {
        final File file = new File(app.getCacheDir(), "song.wav");
        final List<Integer> percents = new ArrayList<>();
        // A one-element array lets the anonymous listener hand the file out, since captured locals
        // must be effectively final.
        final File[] done = new File[1];
        FileUtil.downloadFileWithProgress(FogeServer.get().getBaseUrl() + "/res/silence.wav", file,
                new OnFileDownloadProgressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onUpdate(int percent) {
                        percents.add(percent);
                    }

                    @Override
                    public void onDownloadSuccess(File newFile) {
                        done[0] = newFile;
                    }

                    @Override
                    public void onDownloadFail(String msg) {
                    }
                });
        // Waits for up to 100 rounds of 50 ms (about 5 s) and stops as soon as the success
        // callback has fired.
        for (int i = 0; i < 100 && done[0] == null; i++) {
            Thread.sleep(50);
            // Runs whatever the download has posted to the paused Robolectric main looper, where
            // the listener callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(file, done[0]);
        // The last progress report must be exactly 100.
        assertEquals(100, (int) percents.get(percents.size() - 1));
        byte[] served = FogeServer.get().getState().readResource("silence.wav");
        // Only the lengths of the served resource and the written file are compared.
        assertEquals(served.length, Files.readAllBytes(file.toPath()).length);
    }
}
