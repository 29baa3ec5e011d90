/*
 * Persists SearchSongHistorySheet entities in a table of two columns: a text keyword that is the
 * primary key, and a nullable integer createAt. greenDAO's AbstractDao drives the instance
 * methods. It writes an entity through one of the two bindValues overloads and rebuilds it from a
 * cursor through readEntity. createTable and dropTable are called statically when the schema is
 * set up or torn down. Index k in Properties, column k of the CREATE TABLE, bind parameter k + 1
 * and cursor column offset + k all describe the same field.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.SearchSongHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "search_song_history_sheet".
*/
public class SearchSongHistorySheetDao extends AbstractDao<SearchSongHistorySheet, String> {

    public static final String TABLENAME = "search_song_history_sheet";

    /**
     * Properties of entity SearchSongHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Keyword = new Property(0, String.class, "keyword", true, "keyword");
        public final static Property CreateAt = new Property(1, Long.class, "createAt", false, "createAt");
    }


    public SearchSongHistorySheetDao(DaoConfig config) {
        super(config);
    }
    
    public SearchSongHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions the binders and readers rely on: keyword first,
        // createAt second.
        db.execSQL("CREATE TABLE " + constraint + "\"search_song_history_sheet\" (" + //
                "\"keyword\" TEXT PRIMARY KEY NOT NULL ," + // 0: keyword
                "\"createAt\" INTEGER);"); // 1: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_song_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchSongHistorySheet entity) {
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

    /**
     * Mirrors the DatabaseStatement overload for Android's own SQLiteStatement; the two must bind
     * the same fields at the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchSongHistorySheet entity) {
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
        // Only the key column at offset + 0 is read, so a NULL keyword yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SearchSongHistorySheet readEntity(Cursor cursor, int offset) {
        // Fields are passed by position, so the order must follow the entity constructor's
        // parameters: keyword, then createAt.
        SearchSongHistorySheet entity = new SearchSongHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // keyword
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchSongHistorySheet entity, int offset) {
        entity.setKeyword(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SearchSongHistorySheet entity, long rowId) {
        // The text keyword is the key, so the numeric rowid from the insert is not used.
        return entity.getKeyword();
    }
    
    @Override
    public String getKey(SearchSongHistorySheet entity) {
        if(entity != null) {
            return entity.getKeyword();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SearchSongHistorySheet entity) {
        // Any non-null keyword counts as having a key. Unlike getKey, this method dereferences
        // entity directly, so a null entity throws a NullPointerException.
        return entity.getKeyword() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
