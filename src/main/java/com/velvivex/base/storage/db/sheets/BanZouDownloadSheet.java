package com.velvivex.base.storage.db.sheets;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * An accompaniment the user has sung, with where its files are kept.
 */
@Entity(nameInDb = "bz_download_sheet")
public class BanZouDownloadSheet {
    @Id
    private String mid;
    private String singer;
    private String lrcpath;
    private String name;
    private String lrctype;
    private String lctpath;
    private String album_mid;
    private String path;
    private Integer haslrc;
    private Integer haslct;
    private String singerpic;
    private Long size;
    private Long ts;
    private Integer hassong;
    private String songpath;
    private Long songsize;
    private String localPath;
    private String originLocalPath;
    private Long createAt;

    public BanZouDownloadSheet() {
    }

    public BanZouDownloadSheet(String mid, String singer, String lrcpath, String name, String lrctype, String lctpath, String album_mid, String path, Integer haslrc, Integer haslct, String singerpic, Long size, Long ts, Integer hassong, String songpath, Long songsize, String localPath, String originLocalPath, Long createAt) {
        this.mid = mid;
        this.singer = singer;
        this.lrcpath = lrcpath;
        this.name = name;
        this.lrctype = lrctype;
        this.lctpath = lctpath;
        this.album_mid = album_mid;
        this.path = path;
        this.haslrc = haslrc;
        this.haslct = haslct;
        this.singerpic = singerpic;
        this.size = size;
        this.ts = ts;
        this.hassong = hassong;
        this.songpath = songpath;
        this.songsize = songsize;
        this.localPath = localPath;
        this.originLocalPath = originLocalPath;
        this.createAt = createAt;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getLrcpath() {
        return lrcpath;
    }

    public void setLrcpath(String lrcpath) {
        this.lrcpath = lrcpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLrctype() {
        return lrctype;
    }

    public void setLrctype(String lrctype) {
        this.lrctype = lrctype;
    }

    public String getLctpath() {
        return lctpath;
    }

    public void setLctpath(String lctpath) {
        this.lctpath = lctpath;
    }

    public String getAlbum_mid() {
        return album_mid;
    }

    public void setAlbum_mid(String album_mid) {
        this.album_mid = album_mid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getHaslrc() {
        return haslrc;
    }

    public void setHaslrc(Integer haslrc) {
        this.haslrc = haslrc;
    }

    public Integer getHaslct() {
        return haslct;
    }

    public void setHaslct(Integer haslct) {
        this.haslct = haslct;
    }

    public String getSingerpic() {
        return singerpic;
    }

    public void setSingerpic(String singerpic) {
        this.singerpic = singerpic;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getTs() {
        return ts;
    }

    public void setTs(Long ts) {
        this.ts = ts;
    }

    public Integer getHassong() {
        return hassong;
    }

    public void setHassong(Integer hassong) {
        this.hassong = hassong;
    }

    public String getSongpath() {
        return songpath;
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }

    public Long getSongsize() {
        return songsize;
    }

    public void setSongsize(Long songsize) {
        this.songsize = songsize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOriginLocalPath() {
        return originLocalPath;
    }

    public void setOriginLocalPath(String originLocalPath) {
        this.originLocalPath = originLocalPath;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
