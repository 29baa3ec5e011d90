package com.velvivex.base.storage.db.sheets;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A downloaded song (downloadStatus 1 started, 2 done, 3 failed), with the song's fields.
 */
@Entity(nameInDb = "song_download_sheet")
public class SongDownloadSheet {
    @Id
    private String mid;
    private String name;
    private String singer;
    private String singerpic;
    private String album_mid;
    private String album_name;
    private String album_cover;
    private String album_cover_s;
    private String banzou_mid;
    private String dtype;
    private String sid;
    private String uid;
    private String nickname;
    private String face;
    private Integer hasmv;
    private Integer hasstaff;
    private String quality;
    private String dimensions;
    private String path;
    private String mvpath;
    private String lrcpath;
    private String lrctype;
    private Long size;
    private Long songtime;
    private Long ts;
    private Integer localType;
    private String localpath;
    private String mvlocalpath;
    private Integer downloadStatus;
    private Long createAt;

    public SongDownloadSheet() {
    }

    public SongDownloadSheet(String mid, String name, String singer, String singerpic, String album_mid, String album_name, String album_cover, String album_cover_s, String banzou_mid, String dtype, String sid, String uid, String nickname, String face, Integer hasmv, Integer hasstaff, String quality, String dimensions, String path, String mvpath, String lrcpath, String lrctype, Long size, Long songtime, Long ts, Integer localType, String localpath, String mvlocalpath, Integer downloadStatus, Long createAt) {
        this.mid = mid;
        this.name = name;
        this.singer = singer;
        this.singerpic = singerpic;
        this.album_mid = album_mid;
        this.album_name = album_name;
        this.album_cover = album_cover;
        this.album_cover_s = album_cover_s;
        this.banzou_mid = banzou_mid;
        this.dtype = dtype;
        this.sid = sid;
        this.uid = uid;
        this.nickname = nickname;
        this.face = face;
        this.hasmv = hasmv;
        this.hasstaff = hasstaff;
        this.quality = quality;
        this.dimensions = dimensions;
        this.path = path;
        this.mvpath = mvpath;
        this.lrcpath = lrcpath;
        this.lrctype = lrctype;
        this.size = size;
        this.songtime = songtime;
        this.ts = ts;
        this.localType = localType;
        this.localpath = localpath;
        this.mvlocalpath = mvlocalpath;
        this.downloadStatus = downloadStatus;
        this.createAt = createAt;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public String getAlbum_cover_s() {
        return album_cover_s;
    }

    public void setAlbum_cover_s(String album_cover_s) {
        this.album_cover_s = album_cover_s;
    }

    public String getBanzou_mid() {
        return banzou_mid;
    }

    public void setBanzou_mid(String banzou_mid) {
        this.banzou_mid = banzou_mid;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public Integer getHasmv() {
        return hasmv;
    }

    public void setHasmv(Integer hasmv) {
        this.hasmv = hasmv;
    }

    public Integer getHasstaff() {
        return hasstaff;
    }

    public void setHasstaff(Integer hasstaff) {
        this.hasstaff = hasstaff;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMvpath() {
        return mvpath;
    }

    public void setMvpath(String mvpath) {
        this.mvpath = mvpath;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getLrctype() {
        return lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getSongtime() {
        return songtime;
    }

    public void setSongtime(Long songtime) {
        this.songtime = songtime;
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public Integer getLocalType() {
        return localType;
    }

    public void setLocalType(Integer localType) {
        this.localType = localType;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getMvlocalpath() {
        return mvlocalpath;
    }

    public void setMvlocalpath(String mvlocalpath) {
        this.mvlocalpath = mvlocalpath;
    }

    public Integer getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(Integer downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
