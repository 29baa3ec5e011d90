/*
 * Models one feed post (a topic) as parsed from the server: author profile fields, counters, media
 * ids, the post it answers (to_topics) and the thread root (root_topic). The type string marks a
 * post as first, forward, reply or both. Combined with is_invite and the target post, it gives a
 * numeric cover-song code, and that code picks which topic carries the song. Media URLs are built
 * by filling templates fetched from UrlManager with fcid, uid and cover_ts. Content text is parsed
 * lazily into a cached KTopicContent, and the object, including nested topics, is parcelled
 * recursively in a fixed field order.
 */
package com.velvivex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.bean.enums.TypeWeibo;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class KTopic implements Parcelable, Cloneable {
    public static final int VISIBLE_PUBLIC = 0;//公开
    public static final int VISIBLE_PRIVATE = 1;//私密

    public boolean isDeleted() {
        // Any non-positive tid, including the default 0 of a fresh object, counts as deleted.
        return getTid() <= 0;
    }

    private long tid;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    private int replys;
    private int forwards;

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    /**
     * Compared against 1 in getWeiboFanchangType, both on this post and on its target.
     */
    private int is_invite;

    public int getReplys() {
        return replys;
    }

    public void setReplys(int replys) {
        this.replys = replys;
    }

    public int getForwards() {
        return forwards;
    }

    public void setForwards(int forwards) {
        this.forwards = forwards;
    }

    public int getIs_invite() {
        return is_invite;
    }

    public void setIs_invite(int is_invite) {
        this.is_invite = is_invite;
    }


    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Cache of the parsed content; transient and not parcelled, and setContent does not clear it,
     * so after changing content the old parse stays until setkTopicContent replaces it.
     */
    private transient KTopicContent kTopicContent;

    public KTopicContent getkTopicContent() {
        // Parses once and falls back to an empty KTopicContent, so this getter never returns null
        // and a failed parse is not retried here.
        if (kTopicContent == null) {
            kTopicContent = KTopicContent.parseFromStr(getContent());
            if (kTopicContent == null) {
                kTopicContent = new KTopicContent();
            }
        }
        return kTopicContent;
    }

    public MediaType getMediaType() {
        // Unlike getkTopicContent, a failed parse leaves the cache null, so each call parses again
        // and Audio is the default answer.
        if (kTopicContent == null) {
            kTopicContent = KTopicContent.parseFromStr(getContent());
        }
        return kTopicContent == null ? MediaType.Audio : kTopicContent.getMediaType();
    }

    private String face_small;

    public String getFace_small() {
        return face_small;
    }

    public void setFace_small(String face_small) {
        this.face_small = face_small;
    }

    private String face;

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    private String face_original;

    public String getFace_original() {
        return face_original;
    }

    public void setFace_original(String face_original) {
        this.face_original = face_original;
    }

    private int fans_count;

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TypeWeibo getWeiBoType() {
        // equalsIgnoreCase is called on the literal, so a null type maps to ERROR instead of
        // throwing.
        if ("first".equalsIgnoreCase(type)) {
            return TypeWeibo.FIRST;
        } else if ("forward".equalsIgnoreCase(type)) {
            return TypeWeibo.FORWARD;
        } else if ("reply".equalsIgnoreCase(type)) {
            return TypeWeibo.COMMENT;
        } else if ("both".equalsIgnoreCase(type)) {
            return TypeWeibo.BOTH;
        } else {
            return TypeWeibo.ERROR;
        }
    }

    /**
     * 获取微博的翻唱状态
     * 0=首发普通微博或未知类型
     * 1=首发翻唱微博
     * 3=转发微博
     * 4=转发翻唱微博
     * 6=评论微博
     * 7=评论翻唱微博
     * 9=评论的对象为评论或转发并评论的微博
     */
    public int getWeiboFanchangType() {
        // Null or empty type gives 0; forward and both share one branch judged only by the
        // target's is_invite, e.g. a forward of an invite post gives 4, and a reply to a first
        // post with is_invite 1 gives 7, otherwise 6.
        if (TextUtils.isEmpty(type)) return 0;
        if (type.equalsIgnoreCase("first")) {
            if (getIs_invite() == 1) {
                return 1;
            } else {
                return 0;
            }
        } else if (type.equalsIgnoreCase("forward")
                || type.equalsIgnoreCase("both")) {
            if (getTo_topics() != null && getTo_topics().getIs_invite() == 1) {
                return 4;
            }
            return 3;
        } else if (type.equalsIgnoreCase("reply")) {
            // The reply-to-reply check runs before the invite check, so a target of type reply or
            // both gives 9 even if its is_invite is 1.
            if (getTo_topics() != null && ("reply".equalsIgnoreCase(getTo_topics().type)
                    || "both".equalsIgnoreCase(getTo_topics().type))) {
                return 9;
            } else if (getTo_topics() != null && getTo_topics().getIs_invite() == 1) {
                return 7;
            }
            return 6;
        }
        return 0;
    }

    public KTopic getFanchangWeibo() {
        // Codes 0 and 1 pick this post and 3, 4, 6 and 7 pick the target post, which may be null;
        // code 9 falls to default and returns null.
        switch (getWeiboFanchangType()) {
            case 0://首发普通微博
            case 1://首发翻唱微博
            case 2:
                return this;
            case 3://转发普通微博
            case 4://转发翻唱微博
            case 5:
            case 6:
            case 7://翻唱评论
            case 8:
                return getTo_topics();
            default:
                return null;
        }
    }

    /**
     * This and the other transient fields below are skipped by writeToParcel, so they hold
     * defaults after unparcelling.
     */
    public transient String uploadImg;

    public transient Object nativeResponseAd;

    public String getCoverImageUrl() {
        // Stays empty when the topic_fc_cover template is missing; otherwise fcid, uid and
        // cover_ts go to StringUtil.urlAddParams even when null.
        String coverUrl = "";
        String urlFormat = UrlManager.get().getUrlByKey("topic_fc_cover");
        if (!TextUtils.isEmpty(urlFormat)) {
            Map<String, String> params = new HashMap<>();
            params.put("fcid", getFcid());
            params.put("uid", getUid());
            params.put("cover_ts", getCover_ts());
            coverUrl = StringUtil.urlAddParams(urlFormat, params);
        }
        return coverUrl;
    }

    public String getSongBaseUrl() {
        // Only fcid is filled into the topic_songurl template; a missing template yields an empty
        // string.
        String urlFormat = UrlManager.get().getUrlByKey("topic_songurl");
        String songBaseUrl = "";
        if (!TextUtils.isEmpty(urlFormat)) {
            Map<String, String> params = new HashMap<>();
            params.put("fcid", getFcid());
            songBaseUrl = StringUtil.urlAddParams(urlFormat, params);
        }
        return songBaseUrl;
    }

    /**
     * 获取布道报告的封面
     */
    public String getSermonCoverImageUrl() {
        String coverUrl = "";
        // Same parameters and empty-string fallback as getCoverImageUrl, but from the
        // postor_fc_cover template.
        String urlFormat = UrlManager.get().getUrlByKey("postor_fc_cover");
        if (!TextUtils.isEmpty(urlFormat)) {
            Map<String, String> params = new HashMap<>();
            params.put("fcid", getFcid());
            params.put("uid", getUid());
            params.put("cover_ts", getCover_ts());
            coverUrl = StringUtil.urlAddParams(urlFormat, params);
        }
        return coverUrl;
    }

    /**
     * 获取布道报告的音频
     */
    public String getSermonSongBaseUrl() {
        String urlFormat = UrlManager.get().getUrlByKey("postor_songurl");
        String songBaseUrl = "";
        if (!TextUtils.isEmpty(urlFormat)) {
            Map<String, String> params = new HashMap<>();
            params.put("fcid", getFcid());
            // Unlike getSongBaseUrl, a fixed m3u8 parameter is added next to fcid.
            params.put("m3u8", "x.m3u8");
            songBaseUrl = StringUtil.urlAddParams(urlFormat, params);
        }
        return songBaseUrl;
    }

    /**
     * Public and not transient, so unlike the playback flags it is parcelled, as the last byte.
     */
    public boolean isSelected;

    private String fcid;

    public String getFcid() {
        return fcid;
    }

    public String getSafeFcid() {
        // When this post has no fcid, the value parsed from content is returned as is;
        // getkTopicContent never returns null, so that branch always answers in that case.
        if (TextUtils.isEmpty(getFcid())) {
            if (getkTopicContent() != null) {
                return getkTopicContent().getFcid();
            }
        }
        return getFcid() == null ? "" : getFcid();
    }

    public transient int recorded;

    private long size;

    public transient boolean isPlaying;

    public transient String lyrc_url;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    private String bzid;

    public String getBzid() {
        return bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }

    private long roottid;

    public long getRoottid() {
        return roottid;
    }

    public void setRoottid(long roottid) {
        this.roottid = roottid;
    }

    private long totid;

    public long getTotid() {
        return totid;
    }

    public void setTotid(long totid) {
        this.totid = totid;
    }

    private String touid;

    public String getTouid() {
        return touid;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    private long addtime;

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    private String datatype;

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    private String gender;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    private String bday;

    public String getBday() {
        return bday;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    private String single;

    public String getSingle() {
        return single;
    }

    public void setSingle(String single) {
        this.single = single;
    }

    private String face_ts;

    public String getFace_ts() {
        return face_ts;
    }

    public void setFace_ts(String face_ts) {
        this.face_ts = face_ts;
    }

    private String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    private String grade;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    private String cut_start_time;

    public String getCut_start_time() {
        return cut_start_time;
    }

    public void setCut_start_time(String cut_start_time) {
        this.cut_start_time = cut_start_time;
    }

    private String cut_end_time;

    public String getCut_end_time() {
        return cut_end_time;
    }

    public void setCut_end_time(String cut_end_time) {
        this.cut_end_time = cut_end_time;
    }

    private int is_private;

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    private String fctype;

    public String getFctype() {
        return fctype;
    }

    public void setFctype(String fctype) {
        this.fctype = fctype;
    }

    private String tofcid;

    public String getTofcid() {
        return tofcid;
    }

    public void setTofcid(String tofcid) {
        this.tofcid = tofcid;
    }

    private String duration;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setkTopicContent(KTopicContent kTopicContent) {
        this.kTopicContent = kTopicContent;
    }

    private String cover_ts;

    public String getCover_ts() {
        return cover_ts;
    }

    public void setCover_ts(String cover_ts) {
        this.cover_ts = cover_ts;
    }

    private String listen_count;

    public String getListen_count() {
        return listen_count;
    }

    public void setListen_count(String listen_count) {
        this.listen_count = listen_count;
    }

    private String albumname;
    private String media;
    private String albumid;
    private String playurl;

    /**
     * to_topics is the post used as target by the forward and reply codes, root_topic the one
     * checked by isOriginDeleted; both are parcelled recursively.
     */
    private KTopic to_topics;
    private KTopic root_topic;

    public KTopic getTo_topics() {
        return to_topics;
    }

    public void setTo_topics(KTopic to_topics) {
        this.to_topics = to_topics;
    }

    public KTopic getRoot_topic() {
        return root_topic;
    }

    public void setRoot_topic(KTopic root_topic) {
        this.root_topic = root_topic;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    private String auth;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public boolean isOriginDeleted() {
        // True when the target is missing or has a non-positive tid, or when no root is attached
        // even though the target is present.
        return getTo_topics() == null || getTo_topics().isDeleted() || getRoot_topic() == null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a shallow copy, so the clone shares to_topics, root_topic and the
        // cached kTopicContent with this post.
        return super.clone();
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    private String icon;

    public String getIcon() {

        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract with the Parcel constructor; a field added here must be read
        // at the same position there.
        dest.writeLong(this.tid);
        dest.writeInt(this.replys);
        dest.writeInt(this.forwards);
        dest.writeInt(this.is_invite);
        dest.writeString(this.content);
        dest.writeString(this.face_small);
        dest.writeString(this.face);
        dest.writeString(this.face_original);
        dest.writeInt(this.fans_count);
        dest.writeString(this.uid);
        dest.writeString(this.auth);
        dest.writeString(this.icon);
        dest.writeString(this.type);
        dest.writeString(this.fcid);
        dest.writeString(this.bzid);
        dest.writeLong(this.roottid);
        dest.writeLong(this.totid);
        dest.writeString(this.touid);
        dest.writeLong(this.addtime);
        dest.writeString(this.datatype);
        dest.writeString(this.userid);
        dest.writeString(this.nickname);
        dest.writeString(this.gender);
        dest.writeString(this.bday);
        dest.writeString(this.signature);
        dest.writeString(this.city);
        dest.writeString(this.single);
        dest.writeString(this.face_ts);
        dest.writeString(this.score);
        dest.writeString(this.grade);
        dest.writeString(this.cut_start_time);
        dest.writeString(this.cut_end_time);
        dest.writeInt(this.is_private);
        dest.writeString(this.fctype);
        dest.writeString(this.tofcid);
        dest.writeString(this.duration);
        dest.writeString(this.cover_ts);
        dest.writeString(this.listen_count);
        dest.writeString(this.albumname);
        dest.writeString(this.media);
        dest.writeString(this.albumid);
        dest.writeString(this.playurl);
        dest.writeLong(this.size);
        // Nested topics go through writeParcelable, recursing down the whole chain; a null target
        // is written as null and read back as null.
        dest.writeParcelable(this.to_topics, flags);
        dest.writeParcelable(this.root_topic, flags);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public KTopic() {
    }

    protected KTopic(Parcel in) {
        // Reads mirror writeToParcel one for one; transient fields and kTopicContent start at
        // their defaults.
        this.tid = in.readLong();
        this.replys = in.readInt();
        this.forwards = in.readInt();
        this.is_invite = in.readInt();
        this.content = in.readString();
        this.face_small = in.readString();
        this.face = in.readString();
        this.face_original = in.readString();
        this.fans_count = in.readInt();
        this.uid = in.readString();
        this.auth = in.readString();
        this.icon = in.readString();
        this.type = in.readString();
        this.fcid = in.readString();
        this.bzid = in.readString();
        this.roottid = in.readLong();
        this.totid = in.readLong();
        this.touid = in.readString();
        this.addtime = in.readLong();
        this.datatype = in.readString();
        this.userid = in.readString();
        this.nickname = in.readString();
        this.gender = in.readString();
        this.bday = in.readString();
        this.signature = in.readString();
        this.city = in.readString();
        this.single = in.readString();
        this.face_ts = in.readString();
        this.score = in.readString();
        this.grade = in.readString();
        this.cut_start_time = in.readString();
        this.cut_end_time = in.readString();
        this.is_private = in.readInt();
        this.fctype = in.readString();
        this.tofcid = in.readString();
        this.duration = in.readString();
        this.cover_ts = in.readString();
        this.listen_count = in.readString();
        this.albumname = in.readString();
        this.media = in.readString();
        this.albumid = in.readString();
        this.playurl = in.readString();
        this.size = in.readLong();
        // The KTopic class loader is passed so readParcelable can find the nested topics' CREATOR.
        this.to_topics = in.readParcelable(KTopic.class.getClassLoader());
        this.root_topic = in.readParcelable(KTopic.class.getClassLoader());
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<KTopic> CREATOR = new Creator<KTopic>() {
        @Override
        public KTopic createFromParcel(Parcel source) {
            return new KTopic(source);
        }

        @Override
        public KTopic[] newArray(int size) {
            return new KTopic[size];
        }
    };
}
