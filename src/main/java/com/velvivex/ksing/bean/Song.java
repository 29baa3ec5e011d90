/*
 * Carries one song through singing, recording and upload, and moves it three ways. toJson and
 * fromJson map fields to a fixed set of JSON keys; saveLocal stores that JSON in the MySongSheet
 * row keyed by uid; the Parcelable pair wraps the same JSON and adds the fields it leaves out. The
 * static checks look a uid up in the accompaniment table or in MySongSheet. A new field must be
 * added to both toJson and fromJson, and also to both parcel methods if it stays out of the JSON.
 */
package com.velvivex.ksing.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvivex.base.ContextHolder;
import com.velvivex.base.bean.enums.LyricType;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.MySongSheetDao;
import com.velvivex.base.storage.db.sheets.MySongSheet;
import com.velvivex.base.utils.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

/**
 * A song to sing and the work recorded from it. The accompaniment fields (uid, bzid, baseURL,
 * fileURL, lyric and pitch paths) come from the chosen accompaniment; a finished work takes its
 * own uid from uuid and is kept in MySongSheet as the JSON of toJson().
 */
public class Song implements Parcelable, Cloneable {

    /**
     * initStatus resets to Init, and isLoading and isPaused test the value. The status travels
     * only through a parcel, by name, and is not part of the JSON.
     */
    public enum SongStatus {
        Init, Loading, Paused, Uploaded
    }

    public String uid = "";
    /**
     * Random for every new Song. fromJson overwrites it with the stored value, so a work read back
     * from MySongSheet or a parcel keeps its uuid.
     */
    public String uuid = UUID.randomUUID().toString();
    public String bzid = "";
    public String fcid = "";
    public String userId = "";
    public String hash = "";
    public String name = "";
    public String singer = "";
    public String singer_pic = "";
    /**
     * "a" makes getMediaType return Audio.
     */
    public String media = "a";
    public int is_private;
    public boolean is_invite;
    public boolean is_hechang;
    public boolean isVideo;
    public boolean isAddedVideo;
    public boolean isLocal;

    public String baseURL = "";   // 伴奏地址
    public String fileURL = "";   // 伴奏或作品的本地文件
    public String audioFileURL = "";
    public String videoFileURL = "";
    public String recordFileURL = "";
    public String size = "";
    public String mDuration = "";
    public long duration;
    public long delayTime;
    public long makeTime;

    public boolean haslyric;
    public String lyric_path = "";
    public String lrcType = "";
    public String lyricContent;
    public boolean hasPitch;
    public String pitchPath = "";
    public String pitchContent;
    public int mCrypt;
    public boolean isHasSong;   // 有原唱
    public String songPath = "";
    public String songLocalPath = "";

    public long cut_start_time;
    public long cut_end_time;
    public int startLine = -1;
    public int endLine = -1;

    public float score;
    public float totalScore;
    public float heChangScore;
    public String grade = "";
    public String sentenceScore = "";
    public String eigenFileUrl = "";
    public String uploadEigenFile = "";
    public String uploadScoreFile = "";
    public String uploadCoverImg;
    public int jietu_position;
    public String isUseFace = "";
    /**
     * Never null after construction. It reaches a parcel through writeSerializable but is not in
     * the JSON, so a work reloaded from MySongSheet gets a fresh empty Zip.
     */
    public ChangeFaceList.Content.Result.Face.Zip recommend_face = new ChangeFaceList.Content.Result.Face.Zip();

    public String r_content = "";
    public boolean isTip = true;
    public SongStatus mSongStatus = SongStatus.Init;
    public int uploadProgress;
    public long uploadedTime;

    public Song() {
    }

    /**
     * A song whose accompaniment is already the file at fileURL; lyric_path may be null.
     */
    public Song(String fileURL, String lyric_path) {
        this.fileURL = fileURL;
        this.lyric_path = lyric_path;
    }

    /**
     * A song from the device's own music: its uid joins the media id and this song's uuid.
     */
    public static String makeLocalSongUID(String songId, String uuid) {
        // Example: songId "42" and uuid "ab" give "local_42_ab".
        return "local_" + songId + "_" + uuid;
    }

    /**
     * A slice is a part of the song chosen by time (接歌): any nonzero cut bound. Both 0 is the
     * whole song.
     */
    public boolean isSlice() {
        // Example: cut_start_time 0 and cut_end_time 30000 is a slice; start 15000 with end 0 is a
        // slice too.
        return cut_start_time != 0 || cut_end_time != 0;
    }

    public boolean isNotSlice() {
        return !isSlice();
    }

    /**
     * Sung alone: neither a chorus nor an invitation to one.
     */
    public boolean isSingle() {
        return !is_hechang && !is_invite;
    }

    /**
     * lrcType names the lyric format (txt, lrc, lrcx); anything else reads as NONE.
     */
    public LyricType getLyricType() {
        // Null and "" both land here; otherwise the name is upper-cased, so "lrc" matches LRC.
        if (TextUtils.isEmpty(lrcType)) {
            return LyricType.NONE;
        }
        try {
            // valueOf throws IllegalArgumentException for any name that is not a constant, and the
            // catch turns that into NONE.
            return LyricType.valueOf(lrcType.toUpperCase());
        } catch (IllegalArgumentException e) {
            return LyricType.NONE;
        }
    }

    /**
     * media holds a, v, b or vmv, read as WeiBo.getMediaType() reads it.
     */
    public WeiBo.MediaType getMediaType() {
        // The match ignores case. A null or unknown media value fails all three tests and reads as
        // Audio.
        if ("v".equalsIgnoreCase(media))
            return WeiBo.MediaType.Video;
        if ("b".equalsIgnoreCase(media))
            return WeiBo.MediaType.Both;
        if ("vmv".equalsIgnoreCase(media))
            return WeiBo.MediaType.VideoHeMissVideo;
        return WeiBo.MediaType.Audio;
    }

    public void setMediaType(WeiBo.MediaType mediaType) {
        // This is the inverse of getMediaType, so the four types round-trip; a null type also
        // writes "a".
        media = mediaType == WeiBo.MediaType.Video ? "v" : mediaType == WeiBo.MediaType.Both ? "b"
                : mediaType == WeiBo.MediaType.VideoHeMissVideo ? "vmv" : "a";
    }

    /**
     * A new work starts its upload state afresh: shown in the timeline tip, not yet uploaded.
     */
    public void initStatus() {
        // Only the in-memory fields change; the MySongSheet status read by isUploaded is left as
        // it is.
        mSongStatus = SongStatus.Init;
        isTip = true;
        uploadProgress = 0;
        uploadedTime = 0;
    }

    public boolean isLoading() {
        return mSongStatus == SongStatus.Loading;
    }

    public boolean isPaused() {
        return mSongStatus == SongStatus.Paused;
    }

    /**
     * Object.clone copies each field as it is, so a clone shares recommend_face with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Keeps the work in "我的录音" (MySongSheet, id = uid). A work saved again keeps its upload
     * status and topic.
     */
    public void saveLocal() {
        MySongSheetDao dao = DBManager.get().getMySongSheetDao();
        MySongSheet sheet = dao.load(uid);
        // Only a new row gets status 0 and a creation time: makeTime when it is positive,
        // otherwise now.
        if (sheet == null) {
            sheet = new MySongSheet();
            sheet.setId(uid);
            sheet.setStatus(0);
            sheet.setCreateAt(makeTime > 0 ? makeTime : System.currentTimeMillis());
        }
        sheet.setSongJson(toJson().toString());
        // The row is written back whether it was loaded or new, with its song JSON replaced.
        dao.insertOrReplace(sheet);
    }

    public static Song fromMySongSheet(MySongSheet sheet) throws JSONException {
        // Throws when the stored JSON is malformed. The fresh Song's random uuid is replaced
        // whenever the JSON has one.
        return new Song().fromJson(new JSONObject(sheet.getSongJson()));
    }

    /**
     * True when the accompaniment of this uid has been taken and its file is on the device.
     */
    public static boolean isDownloaded(String uid) {
        // Each call reads the whole accompaniment table. The first row with this uid decides the
        // answer, and an empty fileURL or a missing file gives false.
        for (Song song : Channel.getDownloadSongs()) {
            if (TextUtils.equals(song.uid, uid)) {
                return !TextUtils.isEmpty(song.fileURL) && new File(song.fileURL).exists();
            }
        }
        return false;
    }

    /**
     * True while the accompaniment of this uid is downloading: its partial ("tmp") file is there.
     */
    public static boolean isDownLoading(String uid) {
        for (Song song : Channel.getDownloadSongs()) {
            if (TextUtils.equals(song.uid, uid)) {
                // The file is derived from baseURL in the accompaniment cache directory, not from
                // fileURL.
                File dir = FileUtil.getBanZouCacheDir(ContextHolder.get().getContext());
                return FileUtil.url2Md5LocalFile(dir, song.baseURL, true).exists();
            }
        }
        return false;
    }

    /**
     * True once the work is on the server (its MySongSheet status is 2).
     */
    public static boolean isUploaded(String uid) {
        MySongSheet sheet = DBManager.get().getMySongSheetDao().load(uid);
        // The null check on the boxed status comes before the comparison with 2, so a row without
        // a status counts as not uploaded.
        return sheet != null && sheet.getStatus() != null && sheet.getStatus() == 2;
    }

    public JSONObject toJson() {
        // Several keys differ from the field names (userid, singerpic, baseurl, lrcpath,
        // eigenfile, local_eigen, cover, is_tip), and fromJson must read the same spellings.
        // lyricContent, pitchContent, recommend_face and the upload status fields are left out.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("uuid", uuid);
            json.put("bzid", bzid);
            json.put("fcid", fcid);
            json.put("userid", userId);
            json.put("hash", hash);
            json.put("name", name);
            json.put("singer", singer);
            json.put("singerpic", singer_pic);
            json.put("media", media);
            json.put("is_private", is_private);
            json.put("is_invite", is_invite);
            json.put("is_hechang", is_hechang);
            json.put("isVideo", isVideo);
            json.put("isAddedVideo", isAddedVideo);
            json.put("isLocal", isLocal);
            json.put("baseurl", baseURL);
            json.put("fileurl", fileURL);
            json.put("audioFileURL", audioFileURL);
            json.put("videoFileURL", videoFileURL);
            json.put("recordFileURL", recordFileURL);
            json.put("size", size);
            json.put("mDuration", mDuration);
            json.put("duration", duration);
            json.put("delaytime", delayTime);
            json.put("maketime", makeTime);
            json.put("haslyric", haslyric);
            json.put("lrcpath", lyric_path);
            json.put("lrctype", lrcType);
            json.put("hasPitch", hasPitch);
            json.put("pitchPath", pitchPath);
            json.put("crypt", mCrypt);
            json.put("hassong", isHasSong);
            json.put("songpath", songPath);
            json.put("songlocalpath", songLocalPath);
            json.put("cut_start_time", cut_start_time);
            json.put("cut_end_time", cut_end_time);
            json.put("startLine", startLine);
            json.put("endLine", endLine);
            // The float scores are widened to double. If a put throws, the keys after it are not
            // written and the partial object is still returned.
            json.put("score", score);
            json.put("totalScore", totalScore);
            json.put("heChangScore", heChangScore);
            json.put("grade", grade);
            json.put("sentenceScore", sentenceScore);
            json.put("eigenfile", eigenFileUrl);
            json.put("local_eigen", uploadEigenFile);
            json.put("local_score", uploadScoreFile);
            // With org.json, putting a null value removes the key, so a null uploadCoverImg leaves
            // "cover" out entirely.
            json.put("cover", uploadCoverImg);
            json.put("jietu_position", jietu_position);
            json.put("isUseFace", isUseFace);
            json.put("r_content", r_content);
            json.put("is_tip", isTip);
        } catch (JSONException e) {
            // put only throws for non-finite numbers
        }
        return json;
    }

    /**
     * Reads the keys toJson writes; a missing key keeps this song's value.
     */
    public Song fromJson(JSONObject json) {
        uid = json.optString("uid", uid);
        uuid = json.optString("uuid", uuid);
        bzid = json.optString("bzid", bzid);
        fcid = json.optString("fcid", fcid);
        userId = json.optString("userid", userId);
        hash = json.optString("hash", hash);
        name = json.optString("name", name);
        singer = json.optString("singer", singer);
        singer_pic = json.optString("singerpic", singer_pic);
        media = json.optString("media", media);
        is_private = json.optInt("is_private", is_private);
        is_invite = json.optBoolean("is_invite", is_invite);
        is_hechang = json.optBoolean("is_hechang", is_hechang);
        isVideo = json.optBoolean("isVideo", isVideo);
        isAddedVideo = json.optBoolean("isAddedVideo", isAddedVideo);
        isLocal = json.optBoolean("isLocal", isLocal);
        baseURL = json.optString("baseurl", baseURL);
        fileURL = json.optString("fileurl", fileURL);
        audioFileURL = json.optString("audioFileURL", audioFileURL);
        videoFileURL = json.optString("videoFileURL", videoFileURL);
        recordFileURL = json.optString("recordFileURL", recordFileURL);
        size = json.optString("size", size);
        mDuration = json.optString("mDuration", mDuration);
        duration = json.optLong("duration", duration);
        delayTime = json.optLong("delaytime", delayTime);
        makeTime = json.optLong("maketime", makeTime);
        haslyric = json.optBoolean("haslyric", haslyric);
        lyric_path = json.optString("lrcpath", lyric_path);
        lrcType = json.optString("lrctype", lrcType);
        hasPitch = json.optBoolean("hasPitch", hasPitch);
        pitchPath = json.optString("pitchPath", pitchPath);
        mCrypt = json.optInt("crypt", mCrypt);
        isHasSong = json.optBoolean("hassong", isHasSong);
        songPath = json.optString("songpath", songPath);
        songLocalPath = json.optString("songlocalpath", songLocalPath);
        cut_start_time = json.optLong("cut_start_time", cut_start_time);
        cut_end_time = json.optLong("cut_end_time", cut_end_time);
        startLine = json.optInt("startLine", startLine);
        endLine = json.optInt("endLine", endLine);
        // Stored as double and narrowed back to float here.
        score = (float) json.optDouble("score", score);
        totalScore = (float) json.optDouble("totalScore", totalScore);
        heChangScore = (float) json.optDouble("heChangScore", heChangScore);
        grade = json.optString("grade", grade);
        sentenceScore = json.optString("sentenceScore", sentenceScore);
        eigenFileUrl = json.optString("eigenfile", eigenFileUrl);
        uploadEigenFile = json.optString("local_eigen", uploadEigenFile);
        uploadScoreFile = json.optString("local_score", uploadScoreFile);
        // When "cover" is absent, the current uploadCoverImg is kept, matching a null cover that
        // toJson never wrote.
        if (json.has("cover")) {
            uploadCoverImg = json.optString("cover", null);
        }
        jietu_position = json.optInt("jietu_position", jietu_position);
        isUseFace = json.optString("isUseFace", isUseFace);
        r_content = json.optString("r_content", r_content);
        isTip = json.optBoolean("is_tip", isTip);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads these seven values in exactly this order, so the two methods must
        // change together.
        dest.writeString(toJson().toString());
        dest.writeString(lyricContent);
        dest.writeString(pitchContent);
        dest.writeSerializable(recommend_face);
        dest.writeString(mSongStatus.name());
        dest.writeInt(uploadProgress);
        dest.writeLong(uploadedTime);
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            // The new Song's random uuid is overwritten, because toJson always writes a uuid.
            Song song = new Song();
            try {
                song.fromJson(new JSONObject(in.readString()));
            } catch (JSONException e) {
                // written by writeToParcel, so always well formed
            }
            song.lyricContent = in.readString();
            song.pitchContent = in.readString();
            song.recommend_face = (ChangeFaceList.Content.Result.Face.Zip) in.readSerializable();
            // valueOf accepts the name written by name() above; an unknown name would throw
            // IllegalArgumentException.
            song.mSongStatus = SongStatus.valueOf(in.readString());
            song.uploadProgress = in.readInt();
            song.uploadedTime = in.readLong();
            return song;
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
