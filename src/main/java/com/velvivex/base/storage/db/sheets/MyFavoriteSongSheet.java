/*
 * Maps one row of my_favorite_song_sheet through greenDAO. Because mid is the primary key, a song
 * can appear at most once. createAt is a nullable Long that only the caller fills in.
 */
package com.velvivex.base.storage.db.sheets;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A song marked as favourite.
 */
@Entity(nameInDb = "my_favorite_song_sheet")
public class MyFavoriteSongSheet {
    @Id
    private String mid;
    private Long createAt;

    public MyFavoriteSongSheet() {
    }

    public MyFavoriteSongSheet(String mid, Long createAt) {
        this.mid = mid;
        this.createAt = createAt;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
