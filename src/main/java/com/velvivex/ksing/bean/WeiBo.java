/*
 * Serializable model of one post with its song, user and reply or forward links. setContent stores
 * raw content and, for type "first", parses its "&"-separated key=value pairs to fill song fields
 * and derive song, lyric, picture and cover URLs. getWeiboFanchangType turns type, isinvite,
 * replyTo and combinedTo into a code from 0 to 9, and getFanChangType, getFanchangWeibo,
 * getInviteWeibo and getFanchangData all branch on that code. getSong and getFanchangSong build a
 * Song from replyTo, or from this post when replyTo is null, and cache it. Set type, uid and
 * replyTo before calling setContent, because parsing reads them.
 */
package com.velvivex.ksing.bean;

import android.text.TextUtils;

import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.utils.KURL;
import com.velvivex.ksing.utils.SharedPreferencesUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Equality and hashCode use only tid, so two posts with the same tid are equal even when every
 * other field differs.
 */
public class WeiBo extends WeiBoLiuBean implements Serializable, Cloneable {
    /**
     * Values stored in is_private; the default is VISIBLE_PUBLIC.
     */
    public static final int VISIBLE_PRIVATE = 1;
    public static final int VISIBLE_PUBLIC = 0;
    private static final long serialVersionUID = 4561984804527361853L;
    public Song song; // 微博的歌曲信息
    public Song fanchangSong; // 当微博是以回复的形式呈现时，代表被回复的热门背歌
    public String uploadImg;
    public String uploadEigen;
    public String uploadScore;
    public boolean hasPitch; // 是否有音调
    public float score; // 单条成绩的正常解析
    public String grade;
    public String touid = "";
    public long cut_start_time;
    public long cut_end_time;
    public String tid = ""; // 微博ID
    public String ts = "";
    public String latitude; // 纬度信息
    public String longitude; // 经度信息
    public String city; // 城市信息
    public String uid = ""; // 用户ID
    public String username = ""; // 用户名
    public String type = ""; // 微博类型 ，first，reply,both,forward
    public String replys = "0"; // 回复数
    public String forwards = "0"; // 转发数
    public String totid = "-1"; // 直接回复的微博ID，如果为0代表顶级
    public String roottid = ""; // 最高级别的ID，如果没有转发或回复，则为此ID为0
    public String nickname = ""; // 微博用户昵称
    public String addtime = ""; // 微博添加时间
    public String from_string = ""; // 来自字符串，如来自：Android手机
    public String is_vote = "";
    public String face_url = "";
    public String face = "";// 头像地址
    public String validate = ""; // 认证形象及用户标识
    public String level = "0"; // 用户级别
    public String levelName = ""; // 用户级别名称
    public String face_original = ""; // 用户大头像
    public String face_small = "";// 原用户头像地址
    public String cover_img = ""; // 如果type = first时的封面地址。
    public String eigen_file = ""; // 特征曲线的地址
    public String score_file = ""; // 微博的曲谱地址
    public String cover_img_data = ""; // 用于显示封面的JSON信息
    public String gender_ta = "";
    public int gender = 0; // 性别， 0为空，1为男，2为女
    public String song_singer = "";// 如果歌曲为背歌则为歌手信息
    public String singer_pic = ""; // 歌手头像地址
    public String fcid = "";
    public String bzid = ""; // 背歌ID，用于下载伴奏
    public String song_name = ""; // 歌曲名称
    public String real_content = "";
    public WeiBo root_topic = null; // 最顶级主题
    public WeiBo replyTo = null; // 回复到
    public boolean isfavorited = false;
    public String song_url = "";
    public String songpic_url = "";
    public String lyrc_url = "";
    public String fc_url = "";
    public String listend_count = "0";
    public String liked_count = "0";

    public String isinvite = ""; // 是否是邀请合唱?
    public String hechang_count = "";
    public String hc_count = ""; // 合唱数
    public String yq_id = "";

    /**
     * A non-null value marks the post as a chorus and yields codes 2, 5 or 8 in
     * getWeiboFanchangType.
     */
    public WeiBo combinedTo = null; // 合并到

    public int fanchang_type = 0; // 0=未填写，1= 第一次发，2 = 转发
    public boolean isdeleted = false; // 是否删除
    public String signature = ""; // 微博个性签名
    public String mToUid = ""; // 这里会记录一下socket返回数据中的touid
    public String fans_count = "0";
    public int is_on_mic; // 是否上嗨唱麦
    public String in_room; // 上麦用户所在的房间号
    public Account account = new Account();
    public WeiBoType weiboType = WeiBoType.Default;
    public GuangChang.Item item = null;
    public String auth_info = "";
    public String commentToUserName;
    public ChangeFaceList.Content.Result.Face.Zip recommend_face;// 头像变脸信息
    public int is_private = VISIBLE_PUBLIC; // 是否为“只自己可见”
    public int recorded; // 0 表示未录制， 1 表示已录制
    /**
     * Read through getFullName, which returns nickname while this is empty.
     */
    private String mFullName = "";
    /**
     * Matched without regard to case by getMediaType.
     */
    public String media = "a";
    public String authIcon = "";
    public String vip = "";
    public String toNickName = "";
    public boolean recomment = false;
    public boolean isFow = false;// 获取转发人所使用
    public List<TopGiftBean> topgift = new ArrayList<TopGiftBean>();
    public long mListenSec = 0;
    /**
     * Private so that it is set only through setContent, which parses it each time.
     */
    private String content = "";

    public WeiBo() {
        super();
    }

    public WeiBo(WeiBoType type) {
        super();

        weiboType = type;
    }

    public WeiBo(WeiBoType type, GuangChang.Item item) {
        super();

        weiboType = type;
        this.item = item;
    }

    /**
     * Null, empty and unrecognised values all give Audio; for example "VMV" gives VideoHeMissVideo
     * and "x" gives Audio.
     */
    public MediaType getMediaType() {
        if (TextUtils.isEmpty(media) || media.equalsIgnoreCase("a"))
            return MediaType.Audio;
        if (media.equalsIgnoreCase("v"))
            return MediaType.Video;
        if (media.equalsIgnoreCase("b"))
            return MediaType.Both;
        if (media.equalsIgnoreCase("vmv"))
            return MediaType.VideoHeMissVideo;
        return MediaType.Audio;
    }

    public String getFullName() {
        if (TextUtils.isEmpty(mFullName))
            return nickname;
        return mFullName;
    }

    public void setFullName(String fullName) {
        mFullName = fullName;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares song, replyTo, account, topgift and
     * the other referenced objects.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean isBanzouDownLoad() {

        // An empty uid returns false before the download list is read.
        if ("".equals(uid))// check tid or uid is valid
            return false;

        // Compares bzid with the uid of each downloaded song. A null bzid never matches.
        List<Song> dls = Channel.getDownloadSongs();

        for (Song s : dls) {
            if (bzid != null && bzid.equals(s.uid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Separate from the isdeleted field: a tid that is null, empty, non-numeric, out of int range
     * or not above zero makes parseInt fail or t stay at or below 0, so the post counts as
     * deleted.
     */
    public boolean isDeleted() {
        boolean del = true;
        try {
            int t = Integer.parseInt(tid);
            if (t > 0)
                del = false;
        } catch (Exception e) {
        }
        return del;
    }

    /**
     * 获取当前微博是那种合唱
     */
    public FanchangType getFanChangType() {
        // Codes 0/3/6 map to normal, 1/4/7 to invite and 2/5/8 to chorus; code 9 (reply to a
        // reply) and any other value stay NONE.
        FanchangType ret = FanchangType.NONE;
        int fanchangType = getWeiboFanchangType();
        switch (fanchangType) {
            case 0:
            case 3:
            case 6:
                ret = FanchangType.NORMARE;
                break;
            case 1:
            case 4:
            case 7:
                ret = FanchangType.INVITE;
                break;
            case 2:
            case 5:
            case 8:
                ret = FanchangType.HECHANG;
                break;
        }
        return ret;
    }

    public TypeWeibo getWeiBoType() {
        // equalsIgnoreCase returns false for null, so a null or unknown type gives ERROR.
        if ("first".equalsIgnoreCase(type))
            return TypeWeibo.FIRST;
        else if ("forward".equalsIgnoreCase(type))
            return TypeWeibo.FORWARD;
        else if ("reply".equalsIgnoreCase(type))
            return TypeWeibo.COMMENT;
        else if ("both".equalsIgnoreCase(type))
            return TypeWeibo.BOTH;
        return TypeWeibo.ERROR;
    }

    /**
     * 获取微博合唱类型。
     *
     * @return FanchangType 0 = normal 1 = invite 2 = hechang 3 = fow_normal 4 = fow_invite 5 =
     * fow_hechang 6 = comment_normal 7 = comment_invite 8 = comment_hechang 9 = comment_comment
     */
    public int getWeiboFanchangType() {
        // An unrecognised type keeps 0. Invite is tested before combinedTo, so a forward whose
        // replyTo has isinvite "1" gives 4 even when combinedTo is set.
        int ret = 0;
        if (type.equalsIgnoreCase("first")) {
            if (isinvite.equalsIgnoreCase("1")) {
                ret = 1; // 哼的邀请合唱
            } else if (combinedTo != null) {
                ret = 2; // 哼的正常合唱
            } else {
                ret = 0; // 哼的正常
            }
        } else if (type.equalsIgnoreCase("forward")
                || type.equalsIgnoreCase("both")) { // 转发
            if (replyTo != null && replyTo.isinvite.equalsIgnoreCase("1")) { // 转发的邀请合唱
                ret = 4;
            } else if (combinedTo != null) { // 转发的正常合唱
                ret = 5;
            } else { // 转发的正常哼歌
                ret = 3;
            }
        } else if (type.equalsIgnoreCase("reply")) { // 回复
            // A reply to a "reply" or "both" post gives 9 before the invite and chorus checks run.
            if (replyTo != null && replyTo.type.equalsIgnoreCase("reply")) { // 回复一个回复
                ret = 9;
            } else if (replyTo != null
                    && replyTo.type.equalsIgnoreCase("both")) { // 回复一个回复
                ret = 9;
            } else if (replyTo != null && replyTo.isinvite.equalsIgnoreCase("1")) {
                ret = 7;
            } else if (combinedTo != null) { // 回复合唱
                ret = 8;
            } else { // 回复哼歌
                ret = 6;
            }
        }
        return ret;
    }

    public WeiBo getFanchangWeibo() {
        int fanchangType = this.getWeiboFanchangType();
        // Codes 0 to 2 return this post, codes 3 to 8 return replyTo (which may be null), and code
        // 9 returns null.
        switch (fanchangType) {
            case 0:
            case 1:
            case 2:
                return this;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return this.replyTo;
            default:
                return null;
        }
    }

    /**
     * 取得邀请合唱者的微博记录。
     */
    public WeiBo getInviteWeibo() {
        WeiBo ret = null;
        int type = this.getWeiboFanchangType();
        // Code 1 returns this post, codes 4 and 7 return replyTo, codes 2, 5 and 8 return
        // combinedTo, and codes 0, 3, 6 and 9 leave null.
        switch (type) {
            case 0:
            case 3:
            case 6:
                ret = null;
                break;
            case 1:
                ret = this;
                break;
            case 4:
                ret = this.replyTo;
                break;
            case 2:
            case 8:
            case 5:
                ret = this.combinedTo;
                break;
            case 7:
                ret = this.replyTo;
                break;
        }
        return ret;
    }

    public Song getSong() {
        // Built once and cached. Later field changes are not reflected until song is set back to
        // null.
        if (song == null) {
            song = getSongData();
        }

        return song;
    }

    public Song getFanchangSong() {
        // Cached like song; setFanchangSong replaces the cached value.
        if (fanchangSong == null) {
            fanchangSong = getFanchangData();
        }
        return fanchangSong;
    }

    public void setFanchangSong(Song s) {
        fanchangSong = s;
    }

    public Song getFanchangData() {
        Song song = new Song();
        // Song fields are read from the replied-to post when there is one, otherwise from this
        // post.
        WeiBo weibo = this.replyTo;
        if (weibo == null) {
            weibo = this;
        }

        song.is_private = weibo.is_private;
        song.bzid = weibo.bzid;
        song.lyric_path = weibo.lyrc_url;
        song.singer_pic = weibo.singer_pic;
        song.name = weibo.song_name;
        song.singer = weibo.song_singer;

        if (this.getInviteWeibo() != null) {
            song.is_invite = true;
        } else
            song.is_invite = false;
        song.fcid = weibo.fcid;

        // uid and hash come from fcid here, whereas getSongData takes them from bzid.
        song.uid = song.fcid;
        song.hash = song.uid;
        // baseURL comes from this post's song_url, not from replyTo's, and is left unset when
        // song_url is empty.
        if (!TextUtils.isEmpty(this.song_url)) {
            song.baseURL = this.song_url;
        }
        return song;
    }

    public Song getSongData() {
        Song song = new Song();
        WeiBo weibo = this.replyTo;
        if (weibo == null) {
            weibo = this;
        }
        song.bzid = weibo.bzid;
        song.lyric_path = weibo.lyrc_url;
        song.singer_pic = weibo.singer_pic;
        song.name = weibo.song_name;
        song.singer = weibo.song_singer;
        song.media = weibo.media;
        song.hasPitch = weibo.hasPitch;
        song.score = weibo.score;
        song.grade = weibo.grade;
        song.cut_start_time = weibo.cut_start_time;
        song.cut_end_time = weibo.cut_end_time;
        song.is_private = weibo.is_private;

        this.getInviteWeibo();
        // Always false for this Song, unlike getFanchangData, which sets it from getInviteWeibo.
        song.is_invite = false;
        song.uid = song.bzid;
        song.hash = song.uid;
        return song;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Parsing runs on every set, so type must already be correct: any type other than "first"
        // copies content unchanged into real_content.
        weiBoParseContent(this);
    }

    /**
     * 解析first类型微博的内容（以&分隔的key=value），填充歌曲信息及相关地址。
     */
    public void weiBoParseContent(WeiBo bo) {
        // Works on the post passed in, which may differ from this one, and reads bo.content.
        if (!bo.type.equalsIgnoreCase("first")) {
            bo.real_content = bo.content;
            return;
        }
        try {
            // Null marks "not parsed yet"; if it is still null at the end, the raw content is
            // used.
            bo.real_content = null;
            String[] params = bo.content.split("&");
            // At least five "&" parts are needed. For example "name=A&bzid=1&fcid=2&real=hi" has
            // four parts, so real_content becomes the whole string.
            if (params.length > 4) {
                Map<String, String> map = new HashMap<>();
                for (String param : params) {
                    // "a=" splits to one part and is dropped. "a=b=c" keeps only "b" as the value.
                    // A repeated key keeps its last value.
                    String[] pair = param.split("=");
                    if (pair.length > 1) {
                        map.put(pair[0], pair[1]);
                    }
                }
                if (map.size() > 0) {
                    // Missing keys set these fields to null; a null media still reads as Audio in
                    // getMediaType.
                    bo.song_name = map.get("name");
                    bo.bzid = map.get("bzid");
                    bo.fcid = map.get("fcid");
                    bo.real_content = map.get("real");
                    bo.media = map.get("media");
                    if (map.containsKey("cut_start_time") && map.containsKey("cut_end_time")) {
                        try {
                            // Times arrive as seconds and are stored as milliseconds: "1.5"
                            // becomes 1500. A parse failure leaves the earlier values in place.
                            bo.cut_start_time = (long) (Float.valueOf(map.get("cut_start_time")) * 1000.0F);
                            bo.cut_end_time = (long) (Float.valueOf(map.get("cut_end_time")) * 1000.0F);
                        } catch (Exception e) {
                        }
                    }
                    if (map.containsKey("artist")) {
                        try {
                            // The one-argument decode uses the platform default charset; if
                            // decoding throws, the raw value is kept.
                            bo.song_singer = URLDecoder.decode(map.get("artist"));
                        } catch (Exception e) {
                            bo.song_singer = map.get("artist");
                        }
                    } else {
                        bo.song_singer = "";
                    }

                    // Once the map is read, real_content is never null, so the fallback at the end
                    // leaves it alone.
                    if (bo.real_content == null) {
                        bo.real_content = "";
                    }
                    // song_singer is never null at this point; the URLs are derived only when
                    // name, bzid and fcid were all present.
                    if (bo.song_name != null && bo.song_singer != null && bo.bzid != null && bo.fcid != null) {
                        Map<String, String> query = new HashMap<>();
                        query.put("type", "fcurl");
                        query.put("fcid", bo.fcid);
                        bo.song_url = KURL.urlEncode("http://api.service.example/apiv5/url/getsong.php", query, true);
                        query.clear();
                        query.put("size", "m");
                        query.put("artist", URLEncoder.encode(bo.song_singer));
                        bo.songpic_url = KURL.urlEncode("http://banzou.service.example/star_header.php", query, true);
                        query.clear();
                        query.put("bzid", bo.bzid);
                        bo.lyrc_url = KURL.urlEncode("http://lyric.service.example/kg/php/getlrcx.php", query, true);
                        query.clear();
                        query.put("type", "fcurl");
                        query.put("fcurl", bo.fcid);
                        bo.fc_url = KURL.urlEncode("http://api.service.example/apiv5/url/getsong.php", query, true);
                        // Reads bo.uid and whether bo.replyTo is set (show_user becomes 1 when it
                        // is), so both must be set before the content is parsed.
                        String coverParams = "uid=" + bo.uid + "&fcid=" + bo.fcid
                                + "&artist=" + URLEncoder.encode(bo.song_singer)
                                + "&show_user=" + (bo.replyTo == null ? "0" : "1");
                        bo.cover_img = KURL.urlEncode("http://pic.service.example/fcpic/imginfo.php?type=fc_cover", coverParams);
                        bo.cover_img_data = KURL.urlEncode("http://pic.service.example/fcpic/imginfo.php?type=fc_cover_data",
                                coverParams);
                        // Returning here skips the raw-content fallback.
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached after an exception, too few parts or missing fields; the raw content is used
        // only when nothing was assigned.
        if (bo.real_content == null) {
            bo.real_content = bo.content;
        }
    }

    public boolean equals(Object o) {
        return o != null && o instanceof WeiBo && tid.equals(((WeiBo) o).tid);
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only tid.
        return tid == null ? 0 : tid.hashCode();
    }

    public void setFace(String face) {
        this.face = face;
    }

    /**
     * Description: 如果是当前用户，getface后面加修改时间
     */
    public String getFace() {
        // For the current account, the stored face time is appended as a query string, so a
        // changed avatar gets a new URL: face "x.jpg" with time "123" gives "x.jpg?123".
        String uid = Session.getCurrentAccount().uid;
        if (uid.equals(this.uid)) {
            String time = SharedPreferencesUtil.getSimpleString(
                    KShareApplication.getInstance(), "get_account_face_time");
            if (TextUtils.isEmpty(face)) {
                return "";
            }
            if (TextUtils.isEmpty(time)) {
                return face;
            } else {
                return face + "?" + time;
            }
        }
        return face;
    }

    /**
     * 原封面图。
     */
    public String getCoverImageUrl() {
        // The default is written back into cover_img, so later direct reads of the field see it
        // too.
        String ret = this.cover_img;
        if (TextUtils.isEmpty(ret)) {
            ret = "http://pic.service.example/fcpic/imginfo.php?type=fc_cover";
        }
        cover_img = ret;
        return ret;
    }

    /**
     * 取得详细的封面图。
     */
    public String getCoverImageData() {
        // Writes the default back into cover_img_data, as getCoverImageUrl does.
        String ret = this.cover_img_data;
        if (TextUtils.isEmpty(ret)) {
            ret = "http://pic.service.example/fcpic/imginfo.php?type=fc_cover_data";
        }
        cover_img_data = ret;
        return ret;
    }

    /**
     * Set by the constructors that take a type; Default otherwise.
     */
    public static enum WeiBoType {
        Default, writeWeibo, WriteComment, WriteForward, WriteBoth, InfoItem
    }

    public static enum TypeWeibo {
        FIRST, FORWARD, COMMENT, BOTH, ERROR
    }

    public static enum MediaType {
        Audio, Video, Both, VideoHeMissVideo
    }

    public static enum FanchangType {
        NORMARE, INVITE, HECHANG, NONE
    }

    /**
     * Serializable entry stored in topgift; toString lists all four fields.
     */
    public static class TopGiftBean implements Serializable {
        public String uid = "";
        public String money = "";
        public String topgift = "";
        public String face = "";

        @Override
        public String toString() {
            return "TopGiftBean{" +
                    "uid='" + uid + '\'' +
                    ", money='" + money + '\'' +
                    ", topgift='" + topgift + '\'' +
                    ", face='" + face + '\'' +
                    '}';
        }
    }

}
