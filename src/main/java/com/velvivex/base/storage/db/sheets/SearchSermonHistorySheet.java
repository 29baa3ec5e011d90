/*
 * Maps one row of search_sermon_history_sheet through greenDAO. The search word is the primary
 * key, so repeating a search refers to the same row. createAt is a nullable Long filled in only by
 * the caller.
 */
package com.velvivex.base.storage.db.sheets;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A word searched for among sermons.
 */
@Entity(nameInDb = "search_sermon_history_sheet")
public class SearchSermonHistorySheet {
    @Id
    private String keyword;
    private Long createAt;

    public SearchSermonHistorySheet() {
    }

    public SearchSermonHistorySheet(String keyword, Long createAt) {
        this.keyword = keyword;
        this.createAt = createAt;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }
}
