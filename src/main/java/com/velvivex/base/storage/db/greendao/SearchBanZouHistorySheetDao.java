/*
 * Stores search keywords, each with a createAt value, in "search_banzou_history_sheet", using the
 * keyword text itself as the primary key. Each keyword can therefore occupy at most one row, and a
 * plain insert of a keyword that is already present fails on the key. AbstractDao fills write
 * statements through bindValues and rebuilds entities through readKey and readEntity. It reads the
 * key straight from the keyword field.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.SearchBanZouHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "search_banzou_history_sheet".
*/
public class SearchBanZouHistorySheetDao extends AbstractDao<SearchBanZouHistorySheet, String> {

    public static final String TABLENAME = "search_banzou_history_sheet";

    /**
     * Properties of entity SearchBanZouHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Keyword is both the stored data and the row's identity. Its ordinal 0 places it first in
         * every bind and read.
         */
        public final static Property Keyword = new Property(0, String.class, "keyword", true, "keyword");
        public final static Property CreateAt = new Property(1, Long.class, "createAt", false, "createAt");
    }


    public SearchBanZouHistorySheetDao(DaoConfig config) {
        super(config);
    }
    
    public SearchBanZouHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true makes repeated calls harmless on an existing table. Passing false makes
        // them fail once the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"search_banzou_history_sheet\" (" + //
                "\"keyword\" TEXT PRIMARY KEY NOT NULL ," + // 0: keyword
                "\"createAt\" INTEGER);"); // 1: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_banzou_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchBanZouHistorySheet entity) {
        // The statement is reused, so clearing keeps a null createAt from inheriting the previous
        // entity's value.
        stmt.clearBindings();
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            // The index is ordinal 0 plus one. createAt, at ordinal 1, binds at index 2.
            stmt.bindString(1, keyword);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            // A null createAt stays unbound and is stored as NULL.
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchBanZouHistorySheet entity) {
        stmt.clearBindings();
 
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(1, keyword);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the keyword at the start of this entity's columns. offset is nonzero when those
        // columns follow others in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SearchBanZouHistorySheet readEntity(Cursor cursor, int offset) {
        SearchBanZouHistorySheet entity = new SearchBanZouHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // keyword
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchBanZouHistorySheet entity, int offset) {
        entity.setKeyword(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // The isNull check keeps a missing createAt as null instead of a number.
        entity.setCreateAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SearchBanZouHistorySheet entity, long rowId) {
        // The key is the keyword text the caller gave, so the SQLite rowId plays no part and is
        // not returned.
        return entity.getKeyword();
    }
    
    @Override
    public String getKey(SearchBanZouHistorySheet entity) {
        if(entity != null) {
            return entity.getKeyword();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SearchBanZouHistorySheet entity) {
        // A null keyword means the entity has no key, and the NOT NULL key column would refuse it
        // on insert.
        return entity.getKeyword() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
