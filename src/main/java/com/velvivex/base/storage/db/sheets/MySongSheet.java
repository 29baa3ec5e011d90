/*
 * Maps one row of my_song_sheet through greenDAO, keyed by the String id, so each id has at most
 * one row. The song and the server's answer are kept as JSON text. This class stores both as
 * opaque strings and never parses them, so converting them to objects is up to the caller.
 */
package com.velvivex.base.storage.db.sheets;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A karaoke work saved on this device: id is the work's Song.uid, songJson the Song itself.
 * status 0 not uploaded, 1 uploading, 2 uploaded (topicJson then holds the server's answer).
 */
@Entity(nameInDb = "my_song_sheet")
public class MySongSheet {
    @Id
    private String id;
    private String songJson;
    /**
     * Boxed, so a sheet built with the no-arg constructor has a null status, which is none of the
     * three codes listed for this class.
     */
    private Integer status;
    /**
     * Kept as text and may be null. Nothing here ties its presence to the status value, so a
     * reader should not assume one from the other.
     */
    private String topicJson;
    private Long createAt;

    public MySongSheet() {
    }

    public MySongSheet(String id, String songJson, Integer status, String topicJson, Long createAt) {
        this.id = id;
        this.songJson = songJson;
        this.status = status;
        this.topicJson = topicJson;
        this.createAt = createAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSongJson() {
        return songJson;
    }

    public void setSongJson(String songJson) {
        this.songJson = songJson;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTopicJson() {
        return topicJson;
    }

    public void setTopicJson(String topicJson) {
        this.topicJson = topicJson;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
