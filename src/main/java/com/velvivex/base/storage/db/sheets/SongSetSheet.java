package com.velvivex.base.storage.db.sheets;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A song sheet kept on the device. The row with _id -999 is the favourites list.
 * asynStatus: 0 synced, 1 created or changed, 2 deleted; SongSheetAsynManager pushes the rows that are not 0.
 */
@Entity(nameInDb = "song_set_sheet")
public class SongSetSheet {
    @Id(autoincrement = true)
    private Long _id;
    private String id;// server id
    private String uid;
    private String name;
    private String ts;
    private String songs;// song mids, comma separated
    private String desc;
    private String pic;
    private String picLocal;
    private String face;
    private String nickname;
    private String songDetails;// KSong list as JSON
    private Integer asynStatus;

    public SongSetSheet() {
    }

    public SongSetSheet(Long _id, String id, String uid, String name, String ts, String songs, String desc, String pic, String picLocal, String face, String nickname, String songDetails, Integer asynStatus) {
        this._id = _id;
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.ts = ts;
        this.songs = songs;
        this.desc = desc;
        this.pic = pic;
        this.picLocal = picLocal;
        this.face = face;
        this.nickname = nickname;
        this.songDetails = songDetails;
        this.asynStatus = asynStatus;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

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
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicLocal() {
        return picLocal;
    }

    public void setPicLocal(String picLocal) {
        this.picLocal = picLocal;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSongDetails() {
        return songDetails;
    }

    public void setSongDetails(String songDetails) {
        this.songDetails = songDetails;
    }

    public Integer getAsynStatus() {
        return asynStatus;
    }

    public void setAsynStatus(Integer asynStatus) {
        this.asynStatus = asynStatus;
    }
}
