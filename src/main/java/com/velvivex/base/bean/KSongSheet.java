/*
 * Holds one song list whose member song ids live in a comma-separated string, alongside an
 * optional list of full KSong objects. When songs are added, removed or replaced, the id string
 * and that list are updated together. Each mutating method rewrites the id string, adjusts
 * song_details, then calls save. save converts the bean to a SongSetSheet, with the details
 * serialized as JSON, and writes it through the DAO. The bean also travels between Android
 * components as a Parcelable, whose write and read order must match field for field.
 */
package com.velvivex.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.GsonUtil;
import com.velvivex.base.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KSongSheet extends CopiableBean implements Parcelable {
    private Long _id;
    private String id;
    private String uid;
    private String name;
    private String ts;
    //歌单下歌曲的id列表,以逗号分隔
    private String songs;
    private String desc;
    private String pic;
    private String picLocal;
    private String face;
    private String nickname;

    /**
     * Full song objects for the ids in songs; null until a song is added or a list is set, and
     * setSongs changes the ids without touching it.
     */
    private List<KSong> song_details;
    /**
     * Transient and absent from writeToParcel, so a selection flag resets to false after the bean
     * crosses a Parcel.
     */
    public transient boolean isSelected;
    private boolean needSync;// 是否需要同步

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getSongs() {
        return songs;
    }

    public void setSongs(String songs) {
        this.songs = songs;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        // A non-empty picLocal that exists on disk wins; otherwise the remote pic is returned, so
        // the result may differ from what setPic stored.
        if (!TextUtils.isEmpty(picLocal) && new File(picLocal).exists()) {
            return picLocal;
        } else {
            return pic;
        }
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public List<KSong> getSong_details() {
        return song_details;
    }

    public void setSong_details(List<KSong> song_details) {
        this.song_details = song_details;
    }

    public boolean isNeedSync() {
        return needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPicLocal() {
        return picLocal;
    }

    public void setPicLocal(String picLocal) {
        this.picLocal = picLocal;
    }

    public int getSongSize() {
        if (!TextUtils.isEmpty(songs)) {
            // split drops trailing empty strings but keeps leading and inner ones, so "a,b,"
            // counts 2, ",a" counts 2 and "a,,b" counts 3.
            String[] songAry = songs.split(",");
            if (songAry != null && songAry.length > 0) {
                return songAry.length;
            }
        }
        return 0;
    }

    public void removeSong(KSong song) {
        // A null song or one with an empty mid skips the id-string update but still reaches the
        // detail removal and save below.
        if (song != null && !TextUtils.isEmpty(song.getMid())) {
            if (TextUtils.isEmpty(songs)) {
                return;
            }
            String oldSongs = songs;
            // Spaces are stripped so an id stored as "a, b" still matches; the rewritten string is
            // saved without them.
            oldSongs = oldSongs.replace(" ", "");
            List<String> ids = new ArrayList<>(Arrays.asList(oldSongs.split(",")));
            // Only the first exactly matching entry is removed, so "b,c" becomes "c".
            if (!ids.remove(song.getMid())) {
                // Mid not present: song_details is left alone and nothing is saved.
                return;
            }
            setSongs(TextUtils.join(",", ids));
        }
        if (song_details != null) {
            // Relies on KSong equality to find the matching detail object.
            song_details.remove(song);
        }
        save();
    }

    public void addSong(KSong song) {
        if (song != null && !TextUtils.isEmpty(song.getMid())) {
            // A mid already in the list returns early, leaving songs and song_details untouched
            // and skipping save.
            if (containsMid(songs, song.getMid())) {
                return;
            }
            if (!TextUtils.isEmpty(songs)) {
                // A separator is added only when one is missing, e.g. "a,b" plus c gives "a,b,c"
                // and "a," plus c gives "a,c".
                songs = (songs.endsWith(",") ? songs : (songs + ",")) + song.getMid();
            } else {
                songs = song.getMid();
            }
            if (song_details == null) {
                song_details = new ArrayList<>();
            }
            if (!song_details.contains(song)) {
                song_details.add(song);
            }
            // Saved only when a new id was appended; a null song or empty mid leaves the sheet
            // unsaved.
            save();
        }
    }

    public void addSongs(List<KSong> songs) {
        if (songs == null) {
            return;
        }
        // Each song is checked against this.songs as it grows, so a mid repeated inside the passed
        // list is appended once.
        for (KSong song : songs) {
            if (song != null && !TextUtils.isEmpty(song.getMid())) {
                if (containsMid(this.songs, song.getMid())) {
                    continue;
                }
                if (!TextUtils.isEmpty(this.songs)) {
                    this.songs = (this.songs.endsWith(",") ? this.songs : (this.songs + ",")) + song.getMid();
                } else {
                    this.songs = song.getMid();
                }
                if (song_details == null) {
                    song_details = new ArrayList<>();
                }
                if (!song_details.contains(song)) {
                    song_details.add(song);
                }
            }
        }

        // One save for the whole batch, run even when nothing was added.
        save();
    }

    private static boolean containsMid(String ids, String mid) {
        // Returns false for an empty id string; spaces are removed before splitting, so matching
        // is on exact space-free ids.
        return !TextUtils.isEmpty(ids) && Arrays.asList(ids.replace(" ", "").split(",")).contains(mid);
    }

    public void updateSongsData(List<KSong> songs) {
        if (songs == null) {
            return;
        }
        String songIds = "";
        //刷新songs字段
        for (KSong song : songs) {
            // Ids are built in list order with a trailing comma, e.g. mids a and b give "a,b,"
            // which is trimmed to "a,b"; an empty list leaves songs empty, and a null mid
            // contributes the text null.
            songIds = songIds + song.getMid() + ",";
        }
        this.songs = !TextUtils.isEmpty(songIds) && songIds.endsWith(",") ? songIds.substring(0, songIds.length() - 1) : songIds;
        // The caller's list itself is stored, so later changes to that list show up in
        // song_details.
        this.song_details = songs;
        save();
    }

    public void save() {
        try {
            // Any failure, including a null result from toSongSetSheet, throws inside this try and
            // is only logged, so callers are not told whether the row was written.
            SongSetSheet sheet = toSongSetSheet();
            sheet.setAsynStatus(1);
            DBManager.get().getSongSetSheetDao().insertOrReplace(sheet);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * KSongSheet->SongSetSheet
     */
    public SongSetSheet toSongSetSheet() {
        try {
            SongSetSheet target = new SongSetSheet();
            // Every field except song_details goes through the bulk copy; the list is stored
            // separately because the target takes it as a JSON string.
            this.copyTo(target, new String[]{"song_details",});
            try {
                // If serialization fails, the sheet is still returned, just without details.
                target.setSongDetails(GsonUtil.getGson().toJson(song_details));
            } catch (Exception e) {
                LogUtil.exception(e);
            }
            target.set_id(get_id());
            return target;
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // Reached only when building or copying the target fails.
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for _id so a null Long survives the round trip, which writeLong could
        // not carry.
        dest.writeValue(this._id);
        dest.writeString(this.id);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.ts);
        dest.writeString(this.songs);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeString(this.picLocal);
        dest.writeString(this.face);
        dest.writeString(this.nickname);
        // A null list is written as a null marker and comes back null from createTypedArrayList.
        dest.writeTypedList(this.song_details);
        dest.writeByte(this.needSync ? (byte) 1 : (byte) 0);
    }

    public KSongSheet() {
    }

    protected KSongSheet(Parcel in) {
        // Reads must follow the exact order of writeToParcel; isSelected is not restored and stays
        // false.
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.ts = in.readString();
        this.songs = in.readString();
        this.desc = in.readString();
        this.pic = in.readString();
        this.picLocal = in.readString();
        this.face = in.readString();
        this.nickname = in.readString();
        this.song_details = in.createTypedArrayList(KSong.CREATOR);
        this.needSync = in.readByte() != 0;
    }

    public static final Creator<KSongSheet> CREATOR = new Creator<KSongSheet>() {
        @Override
        public KSongSheet createFromParcel(Parcel source) {
            return new KSongSheet(source);
        }

        @Override
        public KSongSheet[] newArray(int size) {
            return new KSongSheet[size];
        }
    };
}
