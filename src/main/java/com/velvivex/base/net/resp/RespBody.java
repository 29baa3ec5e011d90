/*
 * Response shapes that Gson fills from the JSON bodies of the various API calls. Each nested class
 * either extends Resp<T>, so its payload arrives under result and is read with getResult(), or
 * extends BaseResp directly, so its extra fields sit at the top level of the body. Several small
 * wrappers (Songs, Albums, Users, Topics) are shared by more than one response. Under Gson's
 * default naming each private field is matched by its own name, so renaming a field silently stops
 * it being filled. Keys missing from the JSON leave fields at their Java defaults: 0, false or
 * null.
 */
package com.velvivex.base.net.resp;

import com.google.gson.annotations.SerializedName;
import com.velvivex.base.bean.Ad;
import com.velvivex.base.bean.AdCode;
import com.velvivex.base.bean.KAlbum;
import com.velvivex.base.bean.KAlbumCategory;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.bean.KComment;
import com.velvivex.base.bean.KEvent;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongClass;
import com.velvivex.base.bean.KSongComment;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.KTopicAlbum;
import com.velvivex.base.bean.KUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 各接口的返回体
 */
public class RespBody {

    // ---- 配置 ----

    /** URL配置：result为key到地址的表，tag为配置版本 */
    public static class UrlConfig extends Resp<Map<String, String>> {
        /**
         * Read from the top level of the body, beside result, not from inside the key-to-address
         * map.
         */
        private String tag;

        public String getTag() {
            return tag;
        }
    }

    /**
     * The update information arrives as one object under result, with its fields in the nested
     * Result.
     */
    public static class CheckUpdate extends Resp<CheckUpdate.Result> {
        public static class Result {
            /**
             * Kept as a String, so any numeric comparison has to parse it first.
             */
            private String check_ts;
            /**
             * Plain int, so an absent key reads as 0, the same as an explicit 0.
             */
            private int update;
            private int force;
            /**
             * The spelling of this field is the JSON key it matches, so it has to stay exactly as
             * written.
             */
            private String chang_log;
            private String app_url;
            private String md5sum;

            public String getCheck_ts() {
                return check_ts;
            }

            public int getUpdate() {
                return update;
            }

            public int getForce() {
                return force;
            }

            public String getChang_log() {
                return chang_log;
            }

            public String getApp_url() {
                return app_url;
            }

            public String getMd5sum() {
                return md5sum;
            }
        }
    }

    /**
     * result carries one Ad plus a map of AdCode entries keyed by type string.
     */
    public static class Property extends Resp<Property.Result> {
        public static class Result {
            private Ad ad;
            private Map<String, AdCode> codes;

            public Ad getAd() {
                return ad;
            }

            public Map<String, AdCode> getCodes() {
                return codes;
            }

            /**
             * Null-tolerant lookup: a missing codes map or a null type both give null instead of
             * throwing, and an unknown type gives null through Map.get.
             */
            public AdCode getAdCode(String type) {
                return codes == null || type == null ? null : codes.get(type);
            }
        }
    }

    /**
     * Extends BaseResp, not Resp, so events and ts are top-level keys of the body rather than
     * fields of a result object.
     */
    public static class Events extends BaseResp {
        private List<KEvent> events;
        /**
         * A long, so an absent ts reads as 0.
         */
        private long ts;

        public List<KEvent> getEvents() {
            return events;
        }

        public long getTs() {
            return ts;
        }
    }

    /**
     * Every counter in Result is a primitive int, so a key the server leaves out reads as 0.
     */
    public static class CheckNotify extends Resp<CheckNotify.Result> {
        public static class Result {
            private int interval;
            private int friend_topic;
            private int reply;
            private int song_reply;
            private int fans;
            private int postor_friend_topic;
            private int postor_reply;

            public int getInterval() {
                return interval;
            }

            public int getFriend_topic() {
                return friend_topic;
            }

            public int getReply() {
                return reply;
            }

            public int getSong_reply() {
                return song_reply;
            }

            public int getFans() {
                return fans;
            }

            public int getPostor_friend_topic() {
                return postor_friend_topic;
            }

            public int getPostor_reply() {
                return postor_reply;
            }
        }
    }

    // ---- 歌曲、专辑、伴奏 ----

    public static class SongClassResp extends Resp<ArrayList<KSongClass>> {
        /**
         * This ts is read beside result, while result itself is the bare list of song classes.
         */
        private long ts;

        public long getTs() {
            return ts;
        }
    }

    /**
     * Shared song-list wrapper: QueryClassSongList receives it under result, and SearchSong
     * receives it under the top-level key song.
     */
    public static class Songs {
        private List<KSong> songs;

        public List<KSong> getSongs() {
            return songs;
        }
    }

    /**
     * result is an object holding a songs array, not a bare array.
     */
    public static class QueryClassSongList extends Resp<Songs> {
    }

    /**
     * result is a single KSong object.
     */
    public static class SongDetial extends Resp<KSong> {
    }

    /**
     * Unlike HotAlbumsCategory, result here is a bare JSON array.
     */
    public static class QueryHotAlbumCategory extends Resp<List<KAlbumCategory>> {
    }

    /**
     * Shared album-list wrapper, used under result by HotAlbumsCategory and HotAlbumsMore and at
     * the top level by SearchAlbum.
     */
    public static class Albums {
        private List<KAlbum> albums;

        public List<KAlbum> getAlbums() {
            return albums;
        }
    }

    public static class HotAlbumsCategory extends Resp<Albums> {
    }

    public static class HotAlbumsMore extends Resp<Albums> {
    }

    /**
     * result holds album metadata together with its song list.
     */
    public static class AlbumDetail extends Resp<AlbumDetail.Result> {
        public static class Result {
            private String name;
            private String singer;
            private String cover;
            private String description;
            /**
             * Read from its own key, not counted from songs, so it can differ from songs.size().
             */
            private int total;
            private List<KSong> songs;

            public String getName() {
                return name;
            }

            public String getSinger() {
                return singer;
            }

            public String getCover() {
                return cover;
            }

            public String getDescription() {
                return description;
            }

            public int getTotal() {
                return total;
            }

            public List<KSong> getSongs() {
                return songs;
            }
        }
    }

    /**
     * result is an object whose songs key holds KBanZou entries, not KSong entries.
     */
    public static class HotBanZou extends Resp<HotBanZou.Result> {
        public static class Result {
            private List<KBanZou> songs;

            public List<KBanZou> getSongs() {
                return songs;
            }
        }
    }

    public static class BanZouDetial extends Resp<KBanZou> {
    }

    // ---- 搜索 ----

    public static class SearchSong extends BaseResp {
        /**
         * Read from the top-level key song, so the list is reached with getSong().getSongs().
         */
        private Songs song;

        public Songs getSong() {
            return song;
        }
    }

    public static class SearchAlbum extends BaseResp {
        /**
         * Top-level key album; the list is reached with getAlbum().getAlbums().
         */
        private Albums album;

        public Albums getAlbum() {
            return album;
        }
    }

    /**
     * The data is nested three levels deep: result.album.albums, holding KTopicAlbum entries.
     */
    public static class SearchSermonAlbum extends Resp<SearchSermonAlbum.Result> {
        public static class Result {
            private TopicAlbums album;

            public TopicAlbums getAlbum() {
                return album;
            }
        }

        /**
         * Album wrapper for this response only; it holds KTopicAlbum entries, whereas the shared
         * Albums holds KAlbum.
         */
        public static class TopicAlbums {
            private List<KTopicAlbum> albums;

            public List<KTopicAlbum> getAlbums() {
                return albums;
            }
        }
    }

    /**
     * Shared user page, used under result by SearchUser and QueryFansOrFollowing.
     */
    public static class Users {
        private List<KUser> users;
        /**
         * An int, so an absent key reads as 0.
         */
        private int page_next;

        public List<KUser> getUsers() {
            return users;
        }

        public int getPage_next() {
            return page_next;
        }
    }

    public static class SearchUser extends Resp<Users> {
    }

    // ---- 评论 ----

    public static class QuerySongComment extends Resp<QuerySongComment.Result> {
        /**
         * posts and top are two separate lists of the same type, and total comes from its own key.
         */
        public static class Result {
            private List<KSongComment> posts;
            private List<KSongComment> top;
            private int total;

            public List<KSongComment> getPosts() {
                return posts;
            }

            public List<KSongComment> getTop() {
                return top;
            }

            public int getTotal() {
                return total;
            }
        }
    }

    /**
     * result pairs one parent post with a list of posts, plus a total count.
     */
    public static class QueryPostReply extends Resp<QueryPostReply.Result> {
        public static class Result {
            private KSongComment post;
            private List<KSongComment> posts;
            private int total;

            public KSongComment getPost() {
                return post;
            }

            public List<KSongComment> getPosts() {
                return posts;
            }

            public int getTotal() {
                return total;
            }
        }
    }

    /**
     * result is the single KSongComment object.
     */
    public static class SendNewComment extends Resp<KSongComment> {
    }

    /**
     * result is a KComment, not the KSongComment used by the song-comment calls.
     */
    public static class SermonTopicReplyOrForward extends Resp<KComment> {
    }

    // ---- 动态 ----

    public static class Topics {
        /**
         * Shared topic list: QueryTimelineTopics.Result and QueryBanZouTopic.Result inherit it,
         * and GetHotSermon and TopicReplyOrForward use it directly as their result.
         */
        private List<KTopic> topics;

        public List<KTopic> getTopics() {
            return topics;
        }
    }

    public static class QueryTimelineTopics extends Resp<QueryTimelineTopics.Result> {
        /**
         * Inherits topics, so one JSON object under result supplies both the topics array and
         * max_tid.
         */
        public static class Result extends Topics {
            /**
             * Kept as a String, as the server sends it.
             */
            private String max_tid;

            public String getMax_tid() {
                return max_tid;
            }
        }
    }

    public static class QueryBanZouTopic extends Resp<QueryBanZouTopic.Result> {
        /**
         * Inherits topics and adds an int page_next read from the same result object.
         */
        public static class Result extends Topics {
            private int page_next;

            public int getPage_next() {
                return page_next;
            }
        }
    }

    /**
     * result is a Topics object, not a bare array.
     */
    public static class GetHotSermon extends Resp<Topics> {
    }

    /**
     * Its result is also a Topics list rather than a single topic.
     */
    public static class TopicReplyOrForward extends Resp<Topics> {
    }

    /**
     * result is one KTopic.
     */
    public static class QueryTopic extends Resp<KTopic> {
    }

    /**
     * result holds the comments list plus a total read from its own key.
     */
    public static class QueryTopicComments extends Resp<QueryTopicComments.Result> {
        public static class Result {
            private List<KComment> comments;
            private int total;

            public List<KComment> getComments() {
                return comments;
            }

            public int getTotal() {
                return total;
            }
        }
    }

    /**
     * Carries only the fields inherited from BaseResp.
     */
    public static class ChangeCover extends BaseResp {
    }

    /**
     * result is a single KTopicAlbum.
     */
    public static class SermonSetDetial extends Resp<KTopicAlbum> {
    }

    /**
     * result is a bare JSON array of KTopicAlbum.
     */
    public static class QueryUserTopicAlbum extends Resp<List<KTopicAlbum>> {
    }

    /**
     * All four values are read from one object under result.
     */
    public static class SongUpload extends Resp<SongUpload.Result> {
        public static class Result {
            /**
             * Primitive int, so an absent key reads as 0.
             */
            private int block_size;
            private String bank;
            private String content;
            private String tid;

            public int getBlock_size() {
                return block_size;
            }

            public String getBank() {
                return bank;
            }

            public String getContent() {
                return content;
            }

            public String getTid() {
                return tid;
            }
        }
    }

    // ---- 用户 ----

    public static class Login extends Resp<KUser> {
        /**
         * new is a Java keyword and cannot be a field name, so the annotation maps the JSON key
         * new onto isNew, which getNew() returns.
         */
        @SerializedName("new")
        private int isNew;
        /**
         * Read from the top level of the body, beside the KUser in result.
         */
        private String sig;

        public int getNew() {
            return isNew;
        }

        public String getSig() {
            return sig;
        }
    }

    /** 讲经师的登录码 */
    public static class LoginCode extends Resp<LoginCode.Result> {
        /**
         * result is an object with a single code string.
         */
        public static class Result {
            private String code;

            public String getCode() {
                return code;
            }
        }
    }

    /**
     * result is a KUser, the same type used by GetPrivilege, ModifyUser and ModifyFace.
     */
    public static class QueryUser extends Resp<KUser> {
    }

    public static class GetPrivilege extends Resp<KUser> {
    }

    public static class ModifyUser extends Resp<KUser> {
    }

    public static class ModifyFace extends Resp<KUser> {
    }

    /**
     * source and target are each a Relation object parsed from the same result.
     */
    public static class QueryRelationShip extends Resp<QueryRelationShip.Result> {
        public static class Result {
            private Relation source;
            private Relation target;

            public Relation getSource() {
                return source;
            }

            public Relation getTarget() {
                return target;
            }
        }

        /** following：是否关注了对方；followed_by：是否被对方关注 */
        public static class Relation {
            /**
             * Primitive booleans, so an absent key reads as false.
             */
            private boolean following;
            private boolean followed_by;

            public boolean isFollowing() {
                return following;
            }

            /**
             * The only setter among these response types, so following can change after parsing
             * while followed_by keeps its parsed value.
             */
            public void setFollowing(boolean following) {
                this.following = following;
            }

            public boolean isFollowed_by() {
                return followed_by;
            }
        }
    }

    /**
     * Reuses the Users page, including page_next.
     */
    public static class QueryFansOrFollowing extends Resp<Users> {
    }

    // ---- 歌单 ----

    public static class QuerySongSheetList extends Resp<List<KSongSheet>> {
    }

    /**
     * result is one KSongSheet, while QuerySongSheetList returns a bare list of them.
     */
    public static class QuerySongSheetDetail extends Resp<KSongSheet> {
    }

    /**
     * result is an object carrying only the id string.
     */
    public static class CreateSongSheet extends Resp<CreateSongSheet.Result> {
        public static class Result {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
