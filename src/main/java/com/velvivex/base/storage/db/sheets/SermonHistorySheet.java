/*
 * Maps one row of sermon_history_sheet through greenDAO. The row is keyed by mid, so the table
 * holds at most one row per album, and saving a newer position for that album means overwriting
 * this row's fields rather than adding another row. The album's name and pic sit alongside the
 * current sermon's mid, name and media and the stopping position. The class only holds these
 * values: it validates nothing and applies no defaults.
 */
package com.velvivex.base.storage.db.sheets;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The last sermon heard in a sermon album and where it stopped, one row per album (mid).
 */
@Entity(nameInDb = "sermon_history_sheet")
public class SermonHistorySheet {
    @Id
    private String mid;
    private String name;
    private String pic;
    /**
     * currentSermonMid, currentSermonName and currentSermonMedia describe one sermon together. The
     * class does not check that they agree, so a caller changing one should set all three.
     */
    private String currentSermonMid;
    private String currentSermonName;
    private String currentSermonMedia;
    /**
     * A boxed Long that stays null until set, so a reader must check it before unboxing. No unit
     * is fixed here.
     */
    private Long currentPlayAt;
    private Long createAt;

    public SermonHistorySheet() {
    }

    public SermonHistorySheet(String mid, String name, String pic, String currentSermonMid, String currentSermonName, String currentSermonMedia, Long currentPlayAt, Long createAt) {
        this.mid = mid;
        this.name = name;
        this.pic = pic;
        this.currentSermonMid = currentSermonMid;
        this.currentSermonName = currentSermonName;
        this.currentSermonMedia = currentSermonMedia;
        this.currentPlayAt = currentPlayAt;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCurrentSermonMid() {
        return currentSermonMid;
    }

    public void setCurrentSermonMid(String currentSermonMid) {
        this.currentSermonMid = currentSermonMid;
    }

    public String getCurrentSermonName() {
        return currentSermonName;
    }

    public void setCurrentSermonName(String currentSermonName) {
        this.currentSermonName = currentSermonName;
    }

    public String getCurrentSermonMedia() {
        return currentSermonMedia;
    }

    public void setCurrentSermonMedia(String currentSermonMedia) {
        this.currentSermonMedia = currentSermonMedia;
    }

    public Long getCurrentPlayAt() {
        return currentPlayAt;
    }

    public void setCurrentPlayAt(Long currentPlayAt) {
        this.currentPlayAt = currentPlayAt;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
