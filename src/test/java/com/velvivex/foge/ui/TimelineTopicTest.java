/*
 * Covers the sing timeline, the topic player and publishing a recorded song against FogeServer.
 * setUp gives each test a started server the app points at, bound services, a logged-in session
 * and an empty shared playlist; tearDown shuts the server down. The static helpers walk fragment
 * and view trees depth first, and row() lays out a RecyclerView tall enough to bind every row
 * before searching them by text. Publishing builds a SendMessageActivity intent and lets
 * TopicUploadManager upload the file; assertReceived looks up the newest topic and compares the
 * bytes the server stored with the local file.
 */
package com.velvivex.foge.ui;

import static com.velvivex.foge.ui.SongCommentTest.sendInDialog;
import static com.velvivex.foge.ui.SongCommentTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.KComment;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.managers.TopicUploadManager;
import com.velvivex.foge.ui.fragment.MainSingFriendTimelineFragment;
import com.velvivex.foge.ui.fragment.MainSingRecentTimelineFragment;
import com.velvivex.foge.vendor.media.LttPlayer;
import com.velvivex.foge.vendor.player.PlayerActivity;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.bean.Song;
import com.velvivex.stubs.server.FogeServer;
import com.velvivex.stubs.server.ServerState;
import com.velvivex.foge.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * The recent timeline lists the stand-in's topics; a topic opens in PlayerActivity, plays and takes a comment;
 * a recorded song is published (SendMessageActivity, TopicUploadManager) block by block with its cover, and a failed
 * upload is retried from the timeline's upload row.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTopicTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The context holder is set before the server starts, the services are bound and the user
        // is logged in, so each test begins from the same signed-in state.
        app = RuntimeEnvironment.getApplication();
        ContextHolder.get().setContext(app);
        FogeServer.get().startAndPoint(app);
        SongCommentTest.bindServices(app);
        AppDriver.login(app, "john", "amen123");
        // The topic playlist is a process-wide singleton: each test starts with none playing.
        KShareApplication.getInstance().getPlaylist().removeAll();
    }

    @After
    public void tearDown() {
        FogeServer.get().shutdown();
    }

    /**
     * Dequeues started intents, skipping those for other classes, until one targets the wanted
     * type, then builds and sets up that activity; the skipped intents are lost, and a missing
     * match fails the assertion.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(type.getName(), intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search that checks each fragment before its child fragments and returns the
     * first instance of the type, or null.
     */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T child = fragment(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Depth first, true as soon as any TextView's text contains the string as a substring, so "阿们"
     * also matches a longer text holding it.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the view itself if it matches, otherwise the first match in its subtree in child
     * order, or null.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A 20000-pixel-tall layout binds every row of a short list; rows that still have no holder
     * are skipped, and null means no bound row contains the text or there is no adapter yet.
     */
    private static View row(RecyclerView rv, String text) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder != null && hasText(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** A comment from a timeline row's 评论 is counted on the row only when the server takes it. */
    private static void commentOnRow(RecyclerView rv) throws Exception {
        // The comment button's tag is the row's KTopic, whose reply count is read before and
        // after. An empty comment must only raise the toast and leave the count alone; then one
        // real comment must raise it by one, for example from 3 to 4.
        View button = row(rv, "献上我的赞美").findViewById(R.id.tv_audio_pinglun_btn);
        KTopic topic = (KTopic) button.getTag();
        int before = topic.getReplys();
        button.performClick();
        sendInDialog("");
        waitFor(() -> "评论内容不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, topic.getReplys());
        button.performClick();
        sendInDialog("阿们");
        waitFor(() -> topic.getReplys() == before + 1);
    }

    private MainSingRecentTimelineFragment openTimeline() {
        // clearAndOpenWeiBo starts MainActivity on the sing screen; the recent timeline is found
        // among the nested child fragments.
        MainActivity.clearAndOpenWeiBo(app);
        MainActivity main = next(MainActivity.class);
        MainSingRecentTimelineFragment recent = fragment(main.getSupportFragmentManager(), MainSingRecentTimelineFragment.class);
        assertNotNull(recent);
        return recent;
    }

    @Test
    public void timelineTopicPlaysAndTakesComments() throws Exception {
        MainSingRecentTimelineFragment recent = openTimeline();
        RecyclerView rv = (RecyclerView) recent.getView().findViewById(R.id.main_rv);
        waitFor(() -> row(rv, "献上我的赞美") != null && row(rv, "清晨的歌") != null);
        // 关注: the topics of those john follows (mary).
        ((androidx.viewpager.widget.ViewPager) recent.getParentFragment().getView().findViewById(R.id.main_sing_vp))
                .setCurrentItem(1);
        MainSingFriendTimelineFragment friends = fragment(recent.getParentFragment().getChildFragmentManager(),
                MainSingFriendTimelineFragment.class);
        RecyclerView friendRv = (RecyclerView) friends.getView().findViewById(R.id.main_rv);
        waitFor(() -> row(friendRv, "献上我的赞美") != null);
        // Both lists are commented on, each through its own row's KTopic.
        commentOnRow(rv);
        commentOnRow(friendRv);

        // The queue is cleared so next() finds the player started by this tap and not an earlier
        // activity.
        shadowOf(app).clearNextStartedActivities();
        row(rv, "献上我的赞美").findViewById(R.id.rl_audio_top_parent).performClick();
        PlayerActivity player = next(PlayerActivity.class);
        waitFor(() -> find(player.getWindow().getDecorView(), LttPlayer.class) != null);
        LttPlayer ltt = find(player.getWindow().getDecorView(), LttPlayer.class);
        waitFor(ltt::isPlaying);
        // 我要唱: the accompaniment isn't on this device yet.
        assertEquals(app.getString(R.string.playmusic_wantsing),
                ((TextView) player.findViewById(R.id.btn_i_want_singing)).getText().toString());

        player.findViewById(R.id.playmusic_weibo_reply).performClick();
        sendInDialog("唱得真美");
        ListView list = (ListView) player.findViewById(R.id.main_lv);
        // The list carries header views, so the wrapped adapter is used to get comment positions
        // without the header offset.
        android.widget.BaseAdapter comments =
                (android.widget.BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> {
            for (int i = 0; i < comments.getCount(); i++) {
                if ("唱得真美".equals(((KComment) comments.getItem(i)).getContent())) {
                    return true;
                }
            }
            return false;
        });

        // Replying to a listed comment names its author in the input hint.
        View item = comments.getView(0, null, list);
        item.findViewById(R.id.comment_reply).performClick();
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.message_input_et);
        assertEquals("回复 " + ((KComment) comments.getItem(0)).getNickname() + ":", input.getHint().toString());
    }

    @Test
    public void playerReportsAnotherTopicAndMakesMineChangeAndGo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.open(host, "5001", false);
        PlayerActivity theirs = next(PlayerActivity.class);
        waitFor(() -> find(theirs.getWindow().getDecorView(), LttPlayer.class) != null);
        theirs.findViewById(R.id.head_more_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_feedback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_report_politics).performClick();
        // The report choice sends one report, counted by the server's state.
        waitFor(() -> FogeServer.get().getState().getReports().size() == 1);

        PlayerActivity.open(host, "5002", false);
        PlayerActivity mine = next(PlayerActivity.class);
        waitFor(() -> find(mine.getWindow().getDecorView(), LttPlayer.class) != null);
        mine.findViewById(R.id.head_more_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_set_private).performClick();
        // has() is checked first because a topic that was never set private may have no is_private
        // field.
        waitFor(() -> FogeServer.get().getState().findTopic(5002).has("is_private")
                && FogeServer.get().getState().findTopic(5002).get("is_private").getAsInt() == 1);

        mine.findViewById(R.id.head_more_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_topic_del).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete finishes the player with result code 50 and removes topic 5002
        // from the server.
        waitFor(mine::isFinishing);
        assertEquals(50, shadowOf(mine).getResultCode());
        assertEquals(null, FogeServer.get().getState().findTopic(5002));
    }

    private Song recordedSong(String uid) throws Exception {
        // Two full blocks plus 1000 bytes, so the upload takes three blocks with a short last one;
        // Random(7) makes the content the same on every run.
        byte[] media = new byte[ServerState.BLOCK_SIZE * 2 + 1000];
        new Random(7).nextBytes(media);
        File file = new File(app.getCacheDir(), uid + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(media);
        }
        File cover = new File(app.getCacheDir(), uid + ".png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The song points at the media and cover files just written, so the upload reads both from
        // the cache folder.
        Song song = new Song();
        song.uid = uid;
        song.bzid = "b001";
        song.name = "奇异恩典";
        song.media = "a";
        song.fileURL = file.getPath();
        song.uploadCoverImg = cover.getPath();
        return song;
    }

    /** Opens the publish screen as MySongRecordFragment does and taps send. */
    private void publish(Song song) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(host, Class.forName("com.velvivex.foge.ui.SendMessageActivity"));
        intent.putExtra("song", song);
        intent.putExtra("private_upload", false);
        intent.putExtra("thirdname", "foge");
        intent.putExtra("PARAM_TOPIC_TYPE", 1);
        SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class, intent).setup().get();
        // head_right is the send action that starts the upload.
        send.findViewById(R.id.head_right).performClick();
    }

    private KTopic newestTopic() {
        // The recent timeline is queried with zero and empty arguments, and its first topic is
        // taken as the one just published.
        RespBody.QueryTimelineTopics resp = NetClient.getApi().queryTimelineTopics(
                UrlManager.get().getUrlByKey("topic_recent_topic"), 0L, 0L, "").toBlocking().single();
        return resp.getResult().getTopics().get(0);
    }

    private void assertReceived(Song song) throws Exception {
        JsonObject topic = FogeServer.get().getState().findTopic(newestTopic().getTid());
        String file = topic.get("file").getAsString();
        // The server keeps uploads by file name, so the last path segment of the topic's file URL
        // is the key.
        byte[] got = FogeServer.get().getState().getUpload(file.substring(file.lastIndexOf('/') + 1));
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(song.fileURL).toPath()), got);
        assertTrue(topic.has("cover"));
    }

    @Test
    public void recordedSongIsPublishedBlockByBlockWithItsCover() throws Exception {
        Song song = recordedSong("rec1");
        publish(song);
        // The publish screen shows the upload's progress.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        // Polls the upload manager until the task for this uid reaches Uploaded.
        waitFor(() -> {
            Song task = TopicUploadManager.getInstance().getTaskByUid("rec1");
            return task != null && task.mSongStatus == Song.SongStatus.Uploaded;
        });
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertReceived(song);
    }

    @Test
    public void failedUploadIsRetriedFromTheTimeline() throws Exception {
        Song song = recordedSong("rec2");
        // A stale session: the server refuses the block-size query and the task pauses.
        com.velvivex.base.bean.KUser user = SessionUtil.getSession(app);
        // A session saved with a bad sig makes the server refuse the upload, so the task pauses
        // instead of completing.
        SessionUtil.save(app, user, 0, "stale", false);
        publish(song);
        waitFor(() -> TopicUploadManager.getInstance().getTaskByUid("rec2").isPaused());

        // Logging in again restores a valid session before the retry, so the retried upload can
        // complete.
        AppDriver.login(app, "john", "amen123");
        MainSingRecentTimelineFragment recent = openTimeline();
        ViewGroup head = (ViewGroup) recent.getView().findViewById(R.id.head_layout_song);
        // The timeline's head shows one row for the paused task, and its retry button's tag is the
        // task's uid.
        waitFor(() -> head.getChildCount() == 1);
        View retry = head.getChildAt(0).findViewById(R.id.song_tip_state_btn);
        assertEquals("rec2", retry.getTag());
        retry.performClick();
        // The null check guards the lookup until the retried task is found by its uid again.
        waitFor(() -> TopicUploadManager.getInstance().getTaskByUid("rec2") != null
                && TopicUploadManager.getInstance().getTaskByUid("rec2").mSongStatus == Song.SongStatus.Uploaded);
        assertReceived(song);
    }
}
