/*
 * STAND-IN for the app's own server: the data and the endpoints behind FogeServer. Not the product's
 * server. It starts from data.json, answers each URL key the app calls with the JSON its callers read
 * (envelope {code, errmsg, result} plus top-level extras), pages and searches that data, and keeps what
 * the app sends in memory: comments (and which replies each user has fetched), likes, follows (and which
 * fans each user has not listed yet), song
 * sheets and favourites, sermon albums, block uploads, profile changes, reports, feedback and play logs,
 * logins by name and password hash, by pastor code and by WeChat.
 */
package com.velvivex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Holds every record in memory, loaded once from the JSON resource, and answers requests through
 * handle(), which is synchronized so that the mutating handlers never overlap. Most handlers
 * resolve the caller from the sig parameter through mSessions, then either page a list or change
 * the stored JsonObjects in place. The view methods deep-copy a record before adding derived
 * fields such as counts, authors and nested topics, so the stored data keeps only its own fields.
 * Responses are built with J through ok() or fail(). nextId() gives the ids of new users,
 * comments, topics, albums, sheets and stored files.
 */
public class ServerState {
    /** Code of a missing or stale sig (the profile screens close on it). */
    public static final int CODE_NOT_LOGGED_IN = 23;
    /** Code of a second like of the same comment. */
    public static final int CODE_ALREADY_LIKED = 118;
    public static final int CODE_FAIL = 1;
    public static final int BLOCK_SIZE = 256 * 1024;
    private static final int PAGE_SIZE = 20;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String DATA = "/com/velvivex/stubs/server/data.json";
    private static final String RES = "/com/velvivex/stubs/server/res/";

    private final String mHost;
    private final JsonArray mClasses;
    private final JsonArray mAlbumCategories;
    private final JsonArray mEvents;
    private final List<JsonObject> mSongs;
    private final List<JsonObject> mAlbums;
    private final List<JsonObject> mBanZous;
    private final List<JsonObject> mUsers;
    private final List<JsonObject> mTopics;
    private final List<JsonObject> mSermonAlbums;
    private final List<JsonObject> mComments;
    private final List<JsonObject> mSheets;
    private final Map<String, String> mFavorites = new HashMap<>();
    private final Set<String> mFollows = new HashSet<>();
    /** Follows ("10003>10002") made since the followed user last listed their fans. */
    private final Set<String> mNewFans = new HashSet<>();
    private final Set<String> mLikes = new HashSet<>();
    private final Map<String, String> mSessions = new HashMap<>();
    /**
     * Per user and kind ("10002/song"), or per topic ("topic/5001"): the newest reply fetched, for the
     * unread counts.
     */
    private final Map<String, Long> mSeenReplies = new HashMap<>();
    private final Map<String, byte[]> mUploads = new HashMap<>();
    private final Map<String, Upload> mBlockUploads = new HashMap<>();
    private final List<Map<String, String>> mReports = new ArrayList<>();
    private final List<Map<String, String>> mFeedbacks = new ArrayList<>();
    private final List<Map<String, String>> mLogs = new ArrayList<>();
    private JsonObject mUpdate;
    private long mNextId = 20000;

    private static class Upload {
        final Map<String, String> fields = new HashMap<>();
        final Map<Integer, byte[]> blocks = new HashMap<>();
    }

    public ServerState(String host) throws IOException {
        mHost = host;
        // Every {host} in the data becomes this server's base URL, so stored cover and media links
        // resolve back to it.
        String json = new String(readStream(ServerState.class.getResourceAsStream(DATA)), UTF_8).replace("{host}", host);
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        mClasses = data.getAsJsonArray("classes");
        mAlbumCategories = data.getAsJsonArray("album_categories");
        mEvents = data.getAsJsonArray("events");
        mSongs = list(data, "songs");
        mAlbums = list(data, "albums");
        mBanZous = list(data, "banzous");
        mUsers = list(data, "users");
        mTopics = list(data, "topics");
        mSermonAlbums = list(data, "sermon_albums");
        mComments = list(data, "comments");
        mSheets = list(data, "song_sheets");
        mUpdate = data.getAsJsonObject("update");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("favorites").entrySet()) {
            mFavorites.put(e.getKey(), e.getValue().getAsString());
        }
        for (JsonElement pair : data.getAsJsonArray("follows")) {
            // Each pair [follower, followed] is kept as one string, such as "10003>10002", which
            // is the form every follow lookup builds.
            mFollows.add(pair.getAsJsonArray().get(0).getAsString() + ">" + pair.getAsJsonArray().get(1).getAsString());
        }
    }

    // ---- what the app sent, for a later look -------------------------------------------------------

    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<>(mReports);
    }

    public synchronized List<Map<String, String>> getFeedbacks() {
        return new ArrayList<>(mFeedbacks);
    }

    public synchronized List<Map<String, String>> getLogs() {
        return new ArrayList<>(mLogs);
    }

    public synchronized byte[] getUpload(String id) {
        return mUploads.get(id);
    }

    /** Offers an update as data.json's "update" entry does (null: none). */
    public synchronized void setUpdate(JsonObject update) {
        mUpdate = update;
    }

    /** The topic made from a finished block upload, or null. */
    public synchronized JsonObject findTopic(long tid) {
        return topic(tid);
    }

    // ---- dispatch -----------------------------------------------------------------------------------

    public synchronized MockResponse handle(String key, Map<String, String> p, Map<String, byte[]> files) {
        switch (key) {
            // lists and details
            case "songlist_get_classlist":
                return json(ok(mClasses).put("ts", now()));
            case "common_events":
                return json(ok(null).put("events", mEvents).put("ts", now()));
            case "hot_hot_album_category":
                return json(ok(mAlbumCategories));
            case "songlist_songlist":
                return json(ok(obj("songs", songsView(page(filter(mSongs, "classes", p.get("type")), p, 1)))));
            case "hot_more_album":
                return json(ok(obj("albums", albumsView(page(mAlbums, p, 1)))));
            case "hot_category_albums":
                return json(ok(obj("albums", albumsView(page(filter(mAlbums, "category", p.get("type")), p, 1)))));
            case "hot_hot_banzou":
                return json(ok(obj("songs", array(page(mBanZous, p, 1)))));
            case "hot_hot_postor_video":
                return json(ok(obj("topics", topicsView(page(sermonTopics(null, "v"), p, 1)))));
            case "search_album_detail":
                return albumDetail(p);
            case "search_song_detail":
                return detail(songView(find(mSongs, "mid", p.get("mid"), "sid")), "歌曲不存在");
            case "search_banzou_detail":
                return detail(find(mBanZous, "mid", p.get("mid"), null), "伴奏不存在");
            case "postor_album_detail":
                return detail(sermonAlbumView(find(mSermonAlbums, "aid", p.get("aid"), null)), "专辑不存在");
            case "postor_get_album":
                return json(ok(sermonAlbumsOf(p.get("uid"))));
            case "postor_add_album":
            case "postor_update_album":
                return saveSermonAlbum(key, p);
            case "postor_delete_album":
                return deleteSermonAlbum(p);
            case "topic_show_topic": {
                JsonObject topic = topic(num(p.get("tid")));
                return topic == null || !visible(topic, user(p)) ? json(fail(CODE_FAIL, "动态不存在")) : json(ok(topicView(topic)));
            }
            case "topic_bzdetail":
                return json(ok(obj("topics", topicsView(page(songTopicsWith("bzid", p.get("bzid")), p, 1)))
                        .put("page_next", pageOf(p, 1) + 1)));
            case "topic_recent_topic":
            case "topic_myfriend_topics":
                return timeline(key, p);
            // search
            case "search_song":
                return json(ok(null).put("song", obj("songs", songsView(page(search(mSongs, p, "name", "singer"), p, 0)))));
            case "search_album":
                return json(ok(null).put("album", obj("albums", albumsView(page(search(mAlbums, p, "name", "singer"), p, 0)))));
            case "search_postoralbum": {
                List<JsonObject> albums = new ArrayList<>();
                for (JsonObject album : page(search(mSermonAlbums, p, "name", "desc"), p, 0)) {
                    albums.add(sermonAlbumView(album));
                }
                return json(ok(obj("album", obj("albums", array(albums)))));
            }
            case "user_search":
                return json(ok(obj("users", usersView(page(search(mUsers, p, "nickname", "username"), p, 1)))
                        .put("page_next", pageOf(p, 1) + 1)));
            // users
            case "user_login":
                return loginByPassword(p);
            case "postor_login":
                return login(find(mUsers, "login_code", p.get("code"), null), 0);
            case "postor_login_code":
                return loginCode(p);
            case "user_register":
                return register(p, files);
            case "user_userinfo":
                return detail(userView(find(mUsers, "uid", p.get("uid"), null)), "用户不存在");
            case "user_privilege":
                // No purchases here: every user is unpaid.
                return needUser(p) == null ? notLoggedIn() : json(ok(obj("vip_days", 0).put("vip_endtime", "")));
            case "user_modify":
                return modifyUser(p);
            case "user_modifyface":
                return modifyFace(p, files);
            case "user_relationship":
                return relationship(p);
            case "user_follownew":
            case "user_followdel":
                return follow(key, p);
            case "user_follow":
            case "user_fans":
                return following(key, p);
            // comments and topics
            case "songtopic_song_topics":
                return songComments(p);
            case "songtopic_post_reply":
            case "postor_topic_comments":
            case "topic_topic_comments":
                return comments(p);
            case "songtopic_new_comment":
                return newComment("song", p);
            case "postor_new_comment":
                return newComment("sermon", p);
            case "topic_new_comment":
                return newComment("topic", p);
            case "topic_new_forward":
                return forward(p);
            case "songtopic_like":
            case "sermontopic_like":
                return like(p);
            case "songtopic_del":
            case "sermontopic_del":
            case "postor_del":
            case "topic_del":
                return delete(p);
            case "topic_set_private":
            case "topic_set_public":
                return setPrivate(key, p);
            case "common_notify":
                return notifyCounts(p);
            case "songtopic_user_reply":
                return userReplies("song", p);
            case "sermontopic_user_reply":
                return userReplies("sermon", p);
            case "user_userbanzou":
                return json(ok(obj("songs", songsView(page(filter(mSongs, "uid", p.get("uid")), p, 1)))));
            case "user_new_userbanzou":
                return json(ok(obj("songs", array(page(filter(mBanZous, "uid", p.get("uid")), p, 1)))));
            case "feedback_report":
                return report(p);
            case "common_log":
                mLogs.add(new HashMap<>(p));
                return json(ok(null));
            // song sheets
            case "songlist_get_songlist":
                return json(ok(sheetsOf(p.get("uid"))));
            case "songlist_songlist_detail":
                return detail(sheetView(find(mSheets, "id", p.get("id"), null)), "歌单不存在");
            case "songlist_favorite_detail":
                return favorite(p);
            case "songlist_set_favorite":
                return setFavorite(p);
            case "songlist_add_songlist":
            case "songlist_update_songlist":
                return saveSheet(key, p, files);
            case "songlist_delete_songlist":
                return deleteSheet(p);
            // uploads
            case "topic_upload":
            case "postor_upload":
                return upload(key, p, files);
            case "topic_fc_addcover":
            case "postor_fc_addcover":
                return addCover(p, files);
            // files
            case "topic_fc_cover":
            case "postor_fc_cover":
                return cover(p);
            case "topic_songurl":
            case "postor_songurl":
                return media(p);
            case "postor_pastor_banzou":
                return fileResponse(readResourceQuietly("silence.wav"), "silence.wav");
            // settings
            case "common_ad":
                // No ad is served: every slot is empty, so the app shows its own background.
                return json(ok(obj("ad", adSlots()).put("codes", new JsonObject())));
            case "common_update":
                return checkUpdate(p);
            default:
                if (key.startsWith("feedback_")) {
                    return feedback(key, p);
                }
                if (key.startsWith("share_") || key.equals("user_close") || key.equals("postor_pastor_apply")) {
                    return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                            .setBody("<html><body><p>佛歌</p></body></html>");
                }
                return new MockResponse().setResponseCode(404);
        }
    }

    // ---- lists --------------------------------------------------------------------------------------

    private MockResponse albumDetail(Map<String, String> p) {
        JsonObject album = find(mAlbums, "mid", p.get("mid"), null);
        if (album == null) {
            return json(fail(CODE_FAIL, "专辑不存在"));
        }
        List<JsonObject> songs = filter(mSongs, "album_mid", str(album, "mid"));
        // Without a page every song comes back (the "play all" request).
        List<JsonObject> shown = p.containsKey("page") ? page(songs, p, 1) : songs;
        return json(ok(obj("name", str(album, "name")).put("singer", str(album, "singer"))
                .put("cover", str(album, "cover")).put("description", str(album, "description"))
                .put("total", songs.size()).put("songs", songsView(shown))));
    }

    private MockResponse timeline(String key, Map<String, String> p) {
        JsonObject me = user(p);
        List<JsonObject> topics = new ArrayList<>();
        for (JsonObject topic : byTidDesc(mTopics)) {
            if (!"song".equals(str(topic, "kind")) || !visible(topic, me)) {
                continue;
            }
            String uid = str(topic, "uid");
            // The friends timeline keeps the caller's own topics and those of users the caller
            // follows. Without a valid sig it lists nothing.
            if ("topic_myfriend_topics".equals(key)
                    && (me == null || !(uid.equals(str(me, "uid")) || mFollows.contains(str(me, "uid") + ">" + uid)))) {
                continue;
            }
            topics.add(topic);
        }
        // max_tid is the newest matching topic before id_max paging cuts the list.
        long maxTid = topics.isEmpty() ? 0 : num(topics.get(0).get("tid").getAsString());
        return json(ok(obj("topics", topicsView(beforeTid(topics, num(p.get("id_max")))))
                .put("max_tid", String.valueOf(maxTid))));
    }

    private MockResponse songComments(Map<String, String> p) {
        List<JsonObject> posts = new ArrayList<>();
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : byTidDesc(mComments)) {
            // Only root comments (totid 0) on this song are listed. Replies are reached through
            // comments() with the comment's tid.
            if ("song".equals(str(c, "kind")) && str(c, "root").equals(p.get("sid")) && num(str(c, "totid")) == 0) {
                (c.has("top") && c.get("top").getAsBoolean() ? top : posts).add(c);
            }
        }
        long idMax = num(p.get("id_max"));
        // Pinned comments come only with the first page (id_max 0), but total counts both kinds on
        // every page.
        J result = obj("posts", commentsView(beforeTid(posts, idMax))).put("total", posts.size() + top.size())
                .put("top", commentsView(idMax == 0 ? top : new ArrayList<JsonObject>()));
        return json(ok(result));
    }

    /** Comments of a topic, or the replies of a comment (post, posts) when tid names a comment. */
    private MockResponse comments(Map<String, String> p) {
        long tid = num(p.get("tid"));
        JsonObject post = comment(tid);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : byTidDesc(mComments)) {
            // When tid names a comment, its replies are listed. Otherwise the list holds the
            // non-song comments whose root is that topic tid.
            if (post != null ? num(str(c, "totid")) == tid
                    : (!"song".equals(str(c, "kind")) && str(c, "root").equals(String.valueOf(tid)))) {
                list.add(c);
            }
        }
        JsonObject topic = topic(tid);
        // A first-page read marks the newest comment as seen, which lowers the reply count of
        // notifyCounts for the topic's owner.
        if (post == null && topic != null && num(p.get("id_max")) == 0 && !list.isEmpty()) {
            // No sig comes with this read: it counts as the topic's owner reading its comments.
            mSeenReplies.put("topic/" + tid, list.get(0).get("tid").getAsLong());
        }
        JsonArray page = commentsView(beforeTid(list, num(p.get("id_max"))));
        J result = obj("comments", page).put("posts", page).put("total", list.size());
        if (post != null) {
            result.put("post", commentView(post, true));
        }
        return json(ok(result));
    }

    private MockResponse notifyCounts(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        int friendTopics = 0;
        int postorFriendTopics = 0;
        for (JsonObject topic : mTopics) {
            String uid = str(topic, "uid");
            if (!mFollows.contains(str(me, "uid") + ">" + uid)) {
                continue;
            }
            long tid = num(topic.get("tid").getAsString());
            // Counts topics of followed users whose tid is above the last tid the client reports
            // for each kind. A missing parameter counts as 0, so every such topic counts.
            if ("song".equals(str(topic, "kind")) && tid > num(p.get("friend_tid"))) {
                friendTopics++;
            } else if ("sermon".equals(str(topic, "kind")) && tid > num(p.get("postor_friend_tid"))) {
                postorFriendTopics++;
            }
        }
        return json(ok(obj("interval", 60).put("friend_topic", friendTopics).put("reply", unreadTopicComments(me))
                .put("song_reply", unreadReplies(me, "song")).put("fans", newFans(me))
                .put("postor_friend_topic", postorFriendTopics).put("postor_reply", unreadReplies(me, "sermon"))));
    }

    private List<JsonObject> repliesTo(JsonObject me, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : byTidDesc(mComments)) {
            // Gathers replies addressed to the user by others. The user's own comments are left
            // out even when touid is the user.
            if (kind.equals(str(c, "kind")) && str(me, "uid").equals(str(c, "touid")) && !str(me, "uid").equals(str(c, "uid"))) {
                list.add(c);
            }
        }
        return list;
    }

    private int unreadReplies(JsonObject me, String kind) {
        Long seen = mSeenReplies.get(str(me, "uid") + "/" + kind);
        int count = 0;
        for (JsonObject c : repliesTo(me, kind)) {
            // With no seen mark yet, every reply of that kind counts as unread.
            if (seen == null || c.get("tid").getAsLong() > seen) {
                count++;
            }
        }
        return count;
    }

    /** Comments by others on the user's community topics, newer than the last read of each topic's comments. */
    private int unreadTopicComments(JsonObject me) {
        int count = 0;
        for (JsonObject c : mComments) {
            JsonObject topic = "topic".equals(str(c, "kind")) ? topic(num(str(c, "root"))) : null;
            Long seen = mSeenReplies.get("topic/" + str(c, "root"));
            if (topic != null && str(me, "uid").equals(str(topic, "uid")) && !str(me, "uid").equals(str(c, "uid"))
                    && (seen == null || c.get("tid").getAsLong() > seen)) {
                count++;
            }
        }
        return count;
    }

    private int newFans(JsonObject me) {
        int count = 0;
        for (String pair : mNewFans) {
            if (pair.endsWith(">" + str(me, "uid"))) {
                count++;
            }
        }
        return count;
    }

    /** What others wrote to the signed-in user on songs or sermons, newest first, paged by id_max. */
    private MockResponse userReplies(String kind, Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        List<JsonObject> list = repliesTo(me, kind);
        if (num(p.get("id_max")) == 0 && !list.isEmpty()) {
            mSeenReplies.put(str(me, "uid") + "/" + kind, list.get(0).get("tid").getAsLong());
        }
        return json(ok(obj("posts", commentsView(beforeTid(list, num(p.get("id_max"))))).put("total", list.size())));
    }

    /** The update of data.json while the app last checked before its release; no update without one. */
    private MockResponse checkUpdate(Map<String, String> p) {
        J result = obj("check_ts", String.valueOf(now())).put("update", 0).put("force", 0).put("chang_log", "")
                .put("app_url", "").put("md5sum", "");
        // An update is offered only while the client's check_ts is older than release_ts. app_url
        // and md5sum describe the file served under /res/.
        if (mUpdate != null && num(p.get("check_ts")) < num(str(mUpdate, "release_ts"))) {
            String file = str(mUpdate, "file");
            result.put("update", 1).put("force", num(str(mUpdate, "force"))).put("chang_log", str(mUpdate, "chang_log"))
                    .put("app_url", mHost + "/res/" + enc(file)).put("md5sum", md5(readResourceQuietly(file)));
        }
        return json(ok(result));
    }

    // ---- users --------------------------------------------------------------------------------------

    /** sig = md5(username + md5(password)), as the login screen sends it. */
    private MockResponse loginByPassword(Map<String, String> p) {
        JsonObject user = find(mUsers, "username", p.get("username"), null);
        // The sig is compared with md5(username + stored password), so the password field in the
        // data has to hold the md5 hex of the password.
        if (user == null || !user.has("password")
                || !md5(str(user, "username") + str(user, "password")).equals(p.get("sig"))) {
            return json(fail(CODE_FAIL, "用户名或密码错误"));
        }
        return login(user, 0);
    }

    private MockResponse login(JsonObject user, int isNew) {
        if (user == null) {
            return json(fail(CODE_FAIL, "登录码错误"));
        }
        // Each login adds a new random sig. mSessions has no removal in this class, so earlier
        // sigs stay valid.
        String sig = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(sig, str(user, "uid"));
        JsonObject view = userView(user);
        view.addProperty("sig", sig);
        return json(ok(view).put("new", isNew).put("sig", sig));
    }

    private MockResponse register(Map<String, String> p, Map<String, byte[]> files) {
        // Registration is keyed by openid: a known openid logs in again with new 0, and an unknown
        // one gets the next id as both uid and userid.
        JsonObject user = find(mUsers, "openid", p.get("openid"), null);
        int isNew = 0;
        if (user == null) {
            isNew = 1;
            String uid = String.valueOf(nextId());
            user = obj("uid", uid).put("userid", uid).put("openid", p.get("openid")).put("nickname", p.get("nickname"))
                    .put("gender", p.get("sex")).put("signature", "").put("auth", "").put("icon", "")
                    .put("face", mHost + "/res/cover.png").json;
            mUsers.add(user);
        }
        if (files.containsKey("img_path")) {
            user.addProperty("face", store("face" + str(user, "uid") + "_" + nextId(), files.get("img_path")));
        }
        return login(user, isNew);
    }

    /** A pastor's own login code, the one postor_login accepts. */
    private MockResponse loginCode(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        return me.has("login_code") ? json(ok(obj("code", str(me, "login_code")))) : json(fail(CODE_FAIL, "没有登录码"));
    }

    private MockResponse modifyUser(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        for (String field : Arrays.asList("nickname", "signature", "gender")) {
            if (p.get(field) != null) {
                me.addProperty(field, p.get(field));
            }
        }
        return json(ok(userView(me)));
    }

    private MockResponse modifyFace(Map<String, String> p, Map<String, byte[]> files) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        if (!files.containsKey("img_path")) {
            return json(fail(CODE_FAIL, "没有图片"));
        }
        me.addProperty("face", store("face" + str(me, "uid") + "_" + nextId(), files.get("img_path")));
        return json(ok(userView(me)));
    }

    private MockResponse relationship(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        boolean following = mFollows.contains(str(me, "uid") + ">" + p.get("uid"));
        boolean followedBy = mFollows.contains(p.get("uid") + ">" + str(me, "uid"));
        // The target block mirrors the source block, so each side reads the same two facts from
        // its own point of view.
        return json(ok(obj("source", obj("following", following).put("followed_by", followedBy))
                .put("target", obj("following", followedBy).put("followed_by", following))));
    }

    private MockResponse follow(String key, Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        if (find(mUsers, "uid", p.get("uid"), null) == null || p.get("uid").equals(str(me, "uid"))) {
            return json(fail(CODE_FAIL, "用户不存在"));
        }
        if ("user_follownew".equals(key)) {
            // A follow also adds a new-fan mark, which stays until the followed user lists their
            // fans. An unfollow removes both entries.
            mFollows.add(str(me, "uid") + ">" + p.get("uid"));
            mNewFans.add(str(me, "uid") + ">" + p.get("uid"));
        } else {
            mFollows.remove(str(me, "uid") + ">" + p.get("uid"));
            mNewFans.remove(str(me, "uid") + ">" + p.get("uid"));
        }
        return json(ok(null));
    }

    /** The users uid follows (user_follow), or those following uid (user_fans; uid's own read sees them). */
    private MockResponse following(String key, Map<String, String> p) {
        List<JsonObject> users = new ArrayList<>();
        JsonObject me = user(p);
        for (JsonObject user : mUsers) {
            String pair = "user_fans".equals(key) ? str(user, "uid") + ">" + p.get("uid") : p.get("uid") + ">" + str(user, "uid");
            if (mFollows.contains(pair)) {
                users.add(user);
            }
            // Marks are cleared only when the sig's own user lists their own fans; for that read
            // the fans count of notifyCounts drops to 0.
            if ("user_fans".equals(key) && me != null && str(me, "uid").equals(p.get("uid"))) {
                mNewFans.remove(pair);
            }
        }
        return json(ok(obj("users", usersView(page(users, p, 1))).put("page_next", pageOf(p, 1) + 1)));
    }

    /** Creates a sermon album of the caller (postor_add_album) or renames one of the caller's (aid). */
    private MockResponse saveSermonAlbum(String key, Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        JsonObject album;
        if ("postor_add_album".equals(key)) {
            album = obj("aid", String.valueOf(nextId())).put("uid", str(me, "uid")).put("pic", mHost + "/res/cover.png").json;
            mSermonAlbums.add(album);
        } else {
            album = find(mSermonAlbums, "aid", p.get("aid"), null);
            if (album == null || !str(album, "uid").equals(str(me, "uid"))) {
                return json(fail(CODE_FAIL, "专辑不存在"));
            }
        }
        album.addProperty("name", p.get("name"));
        album.addProperty("desc", p.get("desc"));
        return json(ok(sermonAlbumView(album)));
    }

    private MockResponse deleteSermonAlbum(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        JsonObject album = find(mSermonAlbums, "aid", p.get("aid"), null);
        if (album == null || !str(album, "uid").equals(str(me, "uid"))) {
            return json(fail(CODE_FAIL, "专辑不存在"));
        }
        mSermonAlbums.remove(album);
        return json(ok(null));
    }

    // ---- comments, likes, topics --------------------------------------------------------------------

    /**
     * A comment on a song (sid), a sermon or a song topic (totid = topic tid), or a reply to a comment
     * (totid = comment tid).
     */
    private MockResponse newComment(String kind, Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            return json(fail(CODE_FAIL, "评论内容不能为空"));
        }
        // A totid naming a comment makes a reply, which takes the parent's root and defaults touid
        // to the parent's author. Otherwise a song comment needs an existing sid, and any other
        // kind needs an existing topic.
        long totid = num(p.get("totid"));
        JsonObject parent = comment(totid);
        String root;
        String touid = p.get("touid");
        if (parent != null) {
            root = str(parent, "root");
            if (touid == null || touid.isEmpty()) {
                touid = str(parent, "uid");
            }
        } else if ("song".equals(kind)) {
            if (find(mSongs, "sid", p.get("sid"), null) == null) {
                return json(fail(CODE_FAIL, "歌曲不存在"));
            }
            root = p.get("sid");
            totid = 0;
        } else {
            JsonObject topic = topic(totid);
            if (topic == null) {
                return json(fail(CODE_FAIL, "动态不存在"));
            }
            root = String.valueOf(totid);
            if (touid == null || touid.isEmpty()) {
                touid = str(topic, "uid");
            }
        }
        JsonObject c = obj("tid", nextId()).put("kind", kind).put("root", root).put("uid", str(me, "uid"))
                .put("totid", totid).put("touid", touid == null ? "" : touid).put("content", content).put("like", 0)
                .put("addtime", now()).json;
        mComments.add(c);
        if ("topic".equals(kind)) {
            // The comment also shows as a reply entry of the topic.
            return json(ok(obj("topics", array(Collections.singletonList(c)))));
        }
        return json(ok(commentView(c, true)));
    }

    private MockResponse forward(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        JsonObject target = topic(num(p.get("totid")));
        if (target == null) {
            return json(fail(CODE_FAIL, "动态不存在"));
        }
        // root_tid points at the first topic of a forward chain, so a forward of a forward keeps
        // the original. If that topic is gone, the target itself stands in.
        JsonObject root = target.has("root_tid") ? topic(target.get("root_tid").getAsLong()) : target;
        JsonObject topic = obj("tid", nextId()).put("kind", "song").put("uid", str(me, "uid")).put("type", "forward")
                .put("fcid", str(target, "fcid")).put("media", str(target, "media")).put("name", str(target, "name"))
                .put("message", p.get("content")).put("to_tid", target.get("tid").getAsLong())
                .put("root_tid", (root != null ? root : target).get("tid").getAsLong()).put("addtime", now()).json;
        mTopics.add(topic);
        return json(ok(obj("topics", topicsView(Collections.singletonList(topic)))));
    }

    private MockResponse like(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        JsonObject c = comment(num(p.get("tid")));
        if (c == null) {
            return json(fail(CODE_FAIL, "评论不存在"));
        }
        // Likes are kept as "uid:tid". Set.add returning false marks a second like, which answers
        // 118 and leaves the count unchanged.
        if (!mLikes.add(str(me, "uid") + ":" + p.get("tid"))) {
            return json(fail(CODE_ALREADY_LIKED, "已经点过赞了"));
        }
        c.addProperty("like", c.get("like").getAsInt() + 1);
        return json(ok(null));
    }

    /** Deletes the sender's own comment or topic (with the replies under it). */
    private MockResponse delete(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        long tid = num(p.get("tid"));
        JsonObject item = comment(tid);
        List<JsonObject> list = mComments;
        if (item == null) {
            item = topic(tid);
            list = mTopics;
        }
        if (item == null || !str(item, "uid").equals(str(me, "uid"))) {
            return json(fail(CODE_FAIL, "无法删除"));
        }
        // After the item itself, only comments whose totid equals its tid are removed with it.
        list.remove(item);
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject c : mComments) {
            if (num(str(c, "totid")) == tid) {
                replies.add(c);
            }
        }
        mComments.removeAll(replies);
        return json(ok(null));
    }

    private MockResponse setPrivate(String key, Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        JsonObject topic = find(mTopics, "fcid", p.get("fcid"), null);
        if (topic == null || !str(topic, "uid").equals(str(me, "uid"))) {
            return json(fail(CODE_FAIL, "动态不存在"));
        }
        topic.addProperty("is_private", "topic_set_private".equals(key) ? 1 : 0);
        return json(ok(null));
    }

    private MockResponse report(Map<String, String> p) {
        if (needUser(p) == null) {
            return notLoggedIn();
        }
        mReports.add(new HashMap<>(p));
        return json(ok(null));
    }

    private MockResponse feedback(String key, Map<String, String> p) {
        Map<String, String> entry = new HashMap<>(p);
        entry.put("type", key);
        mFeedbacks.add(entry);
        return json(ok(null));
    }

    // ---- song sheets --------------------------------------------------------------------------------

    private MockResponse favorite(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        String songs = mFavorites.containsKey(str(me, "uid")) ? mFavorites.get(str(me, "uid")) : "";
        return json(ok(sheetView(obj("id", "").put("uid", str(me, "uid")).put("name", "我喜欢的").put("songs", songs).json)));
    }

    private MockResponse setFavorite(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        mFavorites.put(str(me, "uid"), p.get("songs") == null ? "" : p.get("songs"));
        return json(ok(null));
    }

    private MockResponse saveSheet(String key, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        JsonObject sheet;
        if ("songlist_add_songlist".equals(key)) {
            sheet = obj("id", String.valueOf(nextId())).put("uid", str(me, "uid")).put("pic", "").json;
            mSheets.add(sheet);
        } else {
            sheet = find(mSheets, "id", p.get("id"), null);
            if (sheet == null || !str(sheet, "uid").equals(str(me, "uid"))) {
                return json(fail(CODE_FAIL, "歌单不存在"));
            }
        }
        for (String field : Arrays.asList("name", "desc", "songs")) {
            sheet.addProperty(field, p.get(field) == null ? "" : p.get(field));
        }
        sheet.addProperty("ts", String.valueOf(now()));
        if (files.containsKey("img_path")) {
            sheet.addProperty("pic", store("sheet" + str(sheet, "id") + "_" + nextId(), files.get("img_path")));
        }
        return json(ok(obj("id", str(sheet, "id"))));
    }

    private MockResponse deleteSheet(Map<String, String> p) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        JsonObject sheet = find(mSheets, "id", p.get("id"), null);
        if (sheet == null || !str(sheet, "uid").equals(str(me, "uid"))) {
            return json(fail(CODE_FAIL, "歌单不存在"));
        }
        mSheets.remove(sheet);
        return json(ok(null));
    }

    // ---- uploads ------------------------------------------------------------------------------------

    /**
     * Without a file part: the block-size query. With one: block idx of cnt. When every block is in,
     * the file becomes a topic (a song topic, or a sermon in album aid) and content carries its fcid.
     */
    private MockResponse upload(String key, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        // Blocks are gathered per user, rq and len. A request without a file part is the
        // block-size query and starts a fresh entry under that key.
        String uploadKey = str(me, "uid") + "|" + p.get("rq") + "|" + p.get("len");
        byte[] block = files.get("upfile");
        if (block == null) {
            Upload upload = new Upload();
            upload.fields.putAll(p);
            mBlockUploads.put(uploadKey, upload);
            return json(ok(uploadResult("", "", "")));
        }
        Upload upload = mBlockUploads.get(uploadKey);
        if (upload == null) {
            upload = new Upload();
            mBlockUploads.put(uploadKey, upload);
        }
        upload.fields.putAll(p);
        int count = (int) num(p.get("cnt"));
        upload.blocks.put((int) num(p.get("idx")), block);
        // bank has one digit per expected block. With cnt 3 and blocks 0 and 2 received it reads
        // "101", and the file is assembled only when no '0' remains and cnt is above 0.
        StringBuilder bank = new StringBuilder();
        for (int i = 0; i < count; i++) {
            bank.append(upload.blocks.containsKey(i) ? '1' : '0');
        }
        if (count <= 0 || bank.indexOf("0") >= 0) {
            return json(ok(uploadResult(bank.toString(), "", "")));
        }
        mBlockUploads.remove(uploadKey);
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (int i = 0; i < count; i++) {
            byte[] b = upload.blocks.get(i);
            whole.write(b, 0, b.length);
        }
        long tid = nextId();
        boolean sermon = "postor_upload".equals(key);
        // fcid is the tid with a "p" prefix for sermons or an "f" prefix for song topics, such as
        // "f20005".
        String fcid = (sermon ? "p" : "f") + tid;
        Map<String, String> f = upload.fields;
        J topic = obj("tid", tid).put("kind", sermon ? "sermon" : "song").put("uid", str(me, "uid"))
                .put("type", "first").put("fcid", fcid).put("media", f.get("media"))
                .put("file", store("media" + fcid, whole.toByteArray())).put("addtime", now()).put("listen_count", "0");
        if (sermon) {
            topic.put("albumid", f.get("aid")).put("name", f.get("title")).put("message", f.get("title"));
        } else {
            JsonObject banZou = find(mBanZous, "mid", f.get("bzid"), null);
            topic.put("bzid", f.get("bzid")).put("name", f.get("name")).put("message", f.get("content"))
                    .put("artist", banZou == null ? "" : str(banZou, "singer")).put("score", f.get("score"))
                    .put("grade", f.get("grade"));
        }
        mTopics.add(topic.json);
        return json(ok(uploadResult(bank.toString(), "fcid=" + fcid + "&tid=" + tid, String.valueOf(tid))));
    }

    private J uploadResult(String bank, String content, String tid) {
        return obj("block_size", BLOCK_SIZE).put("bank", bank).put("content", content).put("tid", tid);
    }

    private MockResponse addCover(Map<String, String> p, Map<String, byte[]> files) {
        JsonObject me = needUser(p);
        if (me == null) {
            return notLoggedIn();
        }
        JsonObject topic = find(mTopics, "fcid", p.get("fcid"), null);
        if (topic == null || !str(topic, "uid").equals(str(me, "uid"))) {
            return json(fail(CODE_FAIL, "动态不存在"));
        }
        for (String part : Arrays.asList("upfile", "eigen", "score")) {
            // upfile is stored as the topic's cover, and eigen and score go to eigen_file and
            // score_file.
            if (files.containsKey(part)) {
                topic.addProperty(part.equals("upfile") ? "cover" : part + "_file",
                        store(part + p.get("fcid") + "_" + nextId(), files.get(part)));
            }
        }
        topic.addProperty("cover_ts", String.valueOf(now()));
        return json(ok(null));
    }

    private MockResponse cover(Map<String, String> p) {
        JsonObject topic = find(mTopics, "fcid", p.get("fcid"), null);
        if (topic != null && topic.has("cover")) {
            String id = str(topic, "cover");
            id = id.substring(id.lastIndexOf('/') + 1);
            return fileResponse(mUploads.get(id), id);
        }
        return fileResponse(readResourceQuietly("cover.png"), "cover.png");
    }

    private MockResponse media(Map<String, String> p) {
        JsonObject topic = find(mTopics, "fcid", p.get("fcid"), null);
        if (topic == null) {
            return new MockResponse().setResponseCode(404);
        }
        String file = str(topic, "file");
        // Files kept by store() are served from mUploads by their id. Any other file name is read
        // from the bundled resources.
        if (file.startsWith(mHost)) {
            String id = file.substring(file.lastIndexOf('/') + 1);
            return fileResponse(mUploads.get(id), id);
        }
        return fileResponse(readResourceQuietly(file), file);
    }

    // ---- views: the JSON shapes the app's beans read ------------------------------------------------

    private JsonObject userView(JsonObject user) {
        if (user == null) {
            return null;
        }
        // The copy drops the login secrets and adds fans and follow counts, worked out from
        // mFollows at the time of the call.
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.remove("login_code");
        view.remove("openid");
        int fans = 0;
        int follows = 0;
        for (String pair : mFollows) {
            if (pair.endsWith(">" + str(user, "uid"))) {
                fans++;
            }
            if (pair.startsWith(str(user, "uid") + ">")) {
                follows++;
            }
        }
        view.addProperty("fans_count", fans);
        view.addProperty("follow_count", follows);
        view.addProperty("vip_days", 0);
        view.addProperty("vip_endtime", "");
        return view;
    }

    private JsonArray usersView(List<JsonObject> users) {
        JsonArray array = new JsonArray();
        for (JsonObject user : users) {
            array.add(userView(user));
        }
        return array;
    }

    private JsonObject songView(JsonObject song) {
        if (song == null) {
            return null;
        }
        JsonObject view = song.deepCopy();
        view.remove("classes");
        JsonObject album = find(mAlbums, "mid", str(song, "album_mid"), null);
        if (album != null) {
            view.addProperty("album_name", str(album, "name"));
            view.addProperty("album_cover", str(album, "cover"));
            view.addProperty("album_cover_s", str(album, "cover"));
        }
        return view;
    }

    private JsonArray songsView(List<JsonObject> songs) {
        JsonArray array = new JsonArray();
        for (JsonObject song : songs) {
            array.add(songView(song));
        }
        return array;
    }

    private JsonArray albumsView(List<JsonObject> albums) {
        JsonArray array = new JsonArray();
        for (JsonObject album : albums) {
            JsonObject view = album.deepCopy();
            view.remove("category");
            view.addProperty("songSize", filter(mSongs, "album_mid", str(album, "mid")).size());
            array.add(view);
        }
        return array;
    }

    private JsonObject withAuthor(JsonObject view, String uid) {
        JsonObject user = find(mUsers, "uid", uid, null);
        if (user != null) {
            for (String field : Arrays.asList("nickname", "face", "auth", "icon", "gender", "signature", "city")) {
                view.addProperty(field, str(user, field));
            }
            view.addProperty("face_small", str(user, "face"));
            view.addProperty("face_original", str(user, "face"));
        }
        return view;
    }

    private JsonObject topicView(JsonObject topic) {
        return topicView(topic, 2);
    }

    private JsonObject topicView(JsonObject topic, int depth) {
        JsonObject view = withAuthor(topic.deepCopy(), str(topic, "uid"));
        String fcid = str(topic, "fcid");
        // content is a URL-encoded query string of the topic fields, which the client parses as
        // key=value pairs.
        String content = "name=" + enc(str(topic, "name")) + "&bzid=" + enc(str(topic, "bzid")) + "&fcid=" + enc(fcid)
                + "&real=" + enc(str(topic, "message")) + "&media=" + enc(str(topic, "media"))
                + "&artist=" + enc(str(topic, "artist")) + "&type=0";
        view.addProperty("content", content);
        view.addProperty("userid", str(topic, "uid"));
        if (!topic.has("is_private")) {
            view.addProperty("is_private", 0);
        }
        if (!topic.has("cover_ts")) {
            view.addProperty("cover_ts", "0");
        }
        int replies = 0;
        int forwards = 0;
        for (JsonObject c : mComments) {
            if (!"song".equals(str(c, "kind")) && str(c, "root").equals(String.valueOf(topic.get("tid")))) {
                replies++;
            }
        }
        for (JsonObject t : mTopics) {
            if (t.has("to_tid") && t.get("to_tid").getAsLong() == topic.get("tid").getAsLong()) {
                forwards++;
            }
        }
        view.addProperty("replys", replies);
        view.addProperty("forwards", forwards);
        if ("sermon".equals(str(topic, "kind"))) {
            JsonObject album = find(mSermonAlbums, "aid", str(topic, "albumid"), null);
            view.addProperty("albumname", album == null ? "" : str(album, "name"));
            view.addProperty("playurl", mHost + "/postor_songurl?fcid=" + enc(fcid));
        }
        // depth starts at 2, which limits how far to_topics and root_topic nest within forwards of
        // forwards.
        if (depth > 0 && topic.has("to_tid")) {
            JsonObject to = topic(topic.get("to_tid").getAsLong());
            JsonObject root = topic(topic.get("root_tid").getAsLong());
            if (to != null) {
                view.add("to_topics", topicView(to, depth - 1));
            }
            if (root != null) {
                view.add("root_topic", topicView(root, depth - 1));
            }
        }
        return view;
    }

    private JsonArray topicsView(List<JsonObject> topics) {
        JsonArray array = new JsonArray();
        for (JsonObject topic : topics) {
            array.add(topicView(topic));
        }
        return array;
    }

    /** One comment in the fields of both comment beans (the song comment and the topic comment). */
    private JsonObject commentView(JsonObject c, boolean withReplies) {
        JsonObject view = withAuthor(c.deepCopy(), str(c, "uid"));
        JsonObject author = find(mUsers, "uid", str(c, "uid"), null);
        JsonObject to = find(mUsers, "uid", str(c, "touid"), null);
        view.add("user", author == null ? null : userView(author));
        view.add("touser", to == null ? null : userView(to));
        view.addProperty("tonickname", to == null ? "" : str(to, "nickname"));
        view.addProperty("ts", c.get("addtime").getAsLong());
        view.addProperty("roottid", str(c, "root"));
        if ("song".equals(str(c, "kind"))) {
            view.addProperty("sid", str(c, "root"));
        }
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject r : byTidDesc(mComments)) {
            if (num(str(r, "totid")) == c.get("tid").getAsLong()) {
                replies.add(r);
            }
        }
        view.addProperty("reply", replies.size());
        if (withReplies) {
            JsonArray shown = new JsonArray();
            // At most the two newest replies are embedded, each without its own reply list.
            for (JsonObject r : replies.subList(0, Math.min(2, replies.size()))) {
                shown.add(commentView(r, false));
            }
            view.add("comments", shown);
        }
        return view;
    }

    private JsonArray commentsView(List<JsonObject> comments) {
        JsonArray array = new JsonArray();
        for (JsonObject c : comments) {
            array.add(commentView(c, true));
        }
        return array;
    }

    private JsonObject sermonAlbumView(JsonObject album) {
        if (album == null) {
            return null;
        }
        JsonObject view = withAuthor(album.deepCopy(), str(album, "uid"));
        view.add("topics", topicsView(sermonTopics(str(album, "aid"), null)));
        return view;
    }

    private JsonArray sermonAlbumsOf(String uid) {
        JsonArray array = new JsonArray();
        for (JsonObject album : filter(mSermonAlbums, "uid", uid)) {
            array.add(sermonAlbumView(album));
        }
        return array;
    }

    private JsonObject sheetView(JsonObject sheet) {
        if (sheet == null) {
            return null;
        }
        JsonObject view = withAuthor(sheet.deepCopy(), str(sheet, "uid"));
        JsonArray details = new JsonArray();
        // songs is a comma-separated list of mids. Unknown or empty entries add nothing.
        for (String mid : str(sheet, "songs").split(",")) {
            JsonObject song = find(mSongs, "mid", mid.trim(), null);
            if (song != null) {
                details.add(songView(song));
            }
        }
        view.add("song_details", details);
        return view;
    }

    private JsonArray sheetsOf(String uid) {
        JsonArray array = new JsonArray();
        for (JsonObject sheet : filter(mSheets, "uid", uid)) {
            array.add(sheetView(sheet));
        }
        return array;
    }

    private static JsonObject adSlots() {
        JsonObject ad = new JsonObject();
        for (String slot : Arrays.asList("feeds", "disc", "mv_loading", "album_detail", "sermon_feeds",
                "full_screen", "disc_banner")) {
            ad.addProperty(slot, "");
        }
        return ad;
    }

    // ---- lookups, paging, search --------------------------------------------------------------------

    private JsonObject user(Map<String, String> p) {
        // The caller comes from the sig through mSessions. A missing or unknown sig gives null,
        // which the handlers answer with CODE_NOT_LOGGED_IN.
        String uid = p.get("sig") == null ? null : mSessions.get(p.get("sig"));
        return uid == null ? null : find(mUsers, "uid", uid, null);
    }

    private JsonObject needUser(Map<String, String> p) {
        return user(p);
    }

    private JsonObject topic(long tid) {
        for (JsonObject topic : mTopics) {
            if (topic.get("tid").getAsLong() == tid) {
                return topic;
            }
        }
        return null;
    }

    private JsonObject comment(long tid) {
        for (JsonObject c : mComments) {
            if (c.get("tid").getAsLong() == tid) {
                return c;
            }
        }
        return null;
    }

    private boolean visible(JsonObject topic, JsonObject me) {
        return !topic.has("is_private") || topic.get("is_private").getAsInt() == 0
                || (me != null && str(me, "uid").equals(str(topic, "uid")));
    }

    private List<JsonObject> sermonTopics(String aid, String media) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject topic : byTidDesc(mTopics)) {
            if ("sermon".equals(str(topic, "kind")) && (aid == null || aid.equals(str(topic, "albumid")))
                    && (media == null || media.equals(str(topic, "media")))) {
                list.add(topic);
            }
        }
        return list;
    }

    private List<JsonObject> songTopicsWith(String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject topic : byTidDesc(mTopics)) {
            if ("song".equals(str(topic, "kind")) && str(topic, field).equals(value) && visible(topic, null)) {
                list.add(topic);
            }
        }
        return list;
    }

    /** Items whose field equals value, or holds it when the field is an array. */
    private static List<JsonObject> filter(List<JsonObject> list, String field, String value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : list) {
            JsonElement e = item.get(field);
            if (e == null || value == null) {
                continue;
            }
            // An array field matches when it holds the value, as a song's classes list does for a
            // class type.
            if (e.isJsonArray() ? e.getAsJsonArray().contains(new JsonPrimitive(value))
                    : value.equals(e.getAsString())) {
                result.add(item);
            }
        }
        return result;
    }

    private static JsonObject find(List<JsonObject> list, String field, String value, String otherField) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonObject item : list) {
            // otherField lets one lookup match either field; for song details a mid parameter can
            // carry a sid.
            if (value.equals(str(item, field)) || (otherField != null && value.equals(str(item, otherField)))) {
                return item;
            }
        }
        return null;
    }

    /** Items whose fields hold the keyword, ignoring case. */
    private static List<JsonObject> search(List<JsonObject> list, Map<String, String> p, String... fields) {
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim().toLowerCase();
        List<JsonObject> result = new ArrayList<>();
        if (keyword.isEmpty()) {
            return result;
        }
        for (JsonObject item : list) {
            for (String field : fields) {
                if (str(item, field).toLowerCase().contains(keyword)) {
                    result.add(item);
                    break;
                }
            }
        }
        return result;
    }

    private static int pageOf(Map<String, String> p, int firstPage) {
        return p.containsKey("page") ? (int) num(p.get("page")) : firstPage;
    }

    /** One page of the list; firstPage is the number the app gives its first page (0 or 1). */
    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p, int firstPage) {
        int size = p.containsKey("pagesize") ? (int) num(p.get("pagesize")) : PAGE_SIZE;
        // Pages count from firstPage: page 3 with firstPage 1 and size 20 starts at item 40, and a
        // page past the end comes back empty.
        int from = Math.max(0, (pageOf(p, firstPage) - firstPage) * size);
        if (size <= 0 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** The newest PAGE_SIZE items at or below idMax (all from the newest when idMax is 0). */
    private static List<JsonObject> beforeTid(List<JsonObject> descending, long idMax) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject item : descending) {
            if ((idMax <= 0 || item.get("tid").getAsLong() <= idMax) && result.size() < PAGE_SIZE) {
                result.add(item);
            }
        }
        return result;
    }

    private static List<JsonObject> byTidDesc(List<JsonObject> list) {
        List<JsonObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("tid").getAsLong(), a.get("tid").getAsLong());
            }
        });
        return sorted;
    }

    // ---- files --------------------------------------------------------------------------------------

    public byte[] readResource(String name) throws IOException {
        return readStream(ServerState.class.getResourceAsStream(RES + name));
    }

    private static byte[] readStream(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no such file");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private byte[] readResourceQuietly(String name) {
        try {
            return readResource(name);
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    private String store(String id, byte[] data) {
        mUploads.put(id, data);
        return mHost + "/up/" + id;
    }

    public MockResponse fileResponse(byte[] data, String name) {
        if (data == null) {
            return new MockResponse().setResponseCode(404);
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".lrc") || name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(data));
    }

    // ---- JSON helpers -------------------------------------------------------------------------------

    /** A JsonObject built with a chainable put. */
    private static final class J {
        final JsonObject json = new JsonObject();

        J put(String key, Object value) {
            // A null value is stored as JSON null, so the key is still present in the output.
            if (value == null) {
                json.add(key, null);
            } else if (value instanceof J) {
                json.add(key, ((J) value).json);
            } else if (value instanceof JsonElement) {
                json.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                json.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                json.addProperty(key, (Boolean) value);
            } else {
                json.addProperty(key, value.toString());
            }
            return this;
        }
    }

    private static J obj(String key, Object value) {
        return new J().put(key, value);
    }

    private static J ok(Object result) {
        J json = new J().put("code", 0).put("errmsg", "");
        // ok(null) leaves out result, for replies that carry only the envelope and extra top-level
        // keys.
        return result == null ? json : json.put("result", result);
    }

    private static J fail(int code, String errmsg) {
        return new J().put("code", code).put("errmsg", errmsg);
    }

    private MockResponse notLoggedIn() {
        return json(fail(CODE_NOT_LOGGED_IN, "请先登录"));
    }

    private MockResponse detail(JsonObject item, String missing) {
        return item == null ? json(fail(CODE_FAIL, missing)) : json(ok(item));
    }

    private static MockResponse json(J json) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(json.json.toString());
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject item : list) {
            array.add(item);
        }
        return array;
    }

    private static List<JsonObject> list(JsonObject data, String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static String str(JsonObject json, String field) {
        JsonElement e = json.get(field);
        // A missing or null field reads as "", and an object or array reads as its JSON text.
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(String value) {
        try {
            // null, empty or non-numeric input gives 0, so a missing id parameter acts as 0, such
            // as no id_max or no totid.
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            return value;
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private long nextId() {
        // Ids start at 20001 and are shared by every kind of new record and stored file.
        return ++mNextId;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
