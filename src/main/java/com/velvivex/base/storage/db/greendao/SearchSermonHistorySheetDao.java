/*
 * Persists SearchSermonHistorySheet entities in a two-column SQLite table: a text keyword that is
 * the primary key, and a nullable integer createAt. The static createTable and dropTable manage
 * the schema. greenDAO's AbstractDao calls the bindValues overloads to write an entity into a
 * prepared statement, and calls readKey and readEntity to turn a cursor row back into an entity.
 * Column order is shared by Properties, the CREATE TABLE text, the bind indices and the cursor
 * offsets, so all four must change together.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.SearchSermonHistorySheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "search_sermon_history_sheet".
*/
public class SearchSermonHistorySheetDao extends AbstractDao<SearchSermonHistorySheet, String> {

    /**
     * The same name is written out as literal text in createTable and dropTable, so a rename has
     * to touch all three places.
     */
    public static final String TABLENAME = "search_sermon_history_sheet";

    /**
     * Properties of entity SearchSermonHistorySheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key; the final argument is the SQL column name that query
         * conditions refer to.
         */
        public final static Property Keyword = new Property(0, String.class, "keyword", true, "keyword");
        public final static Property CreateAt = new Property(1, Long.class, "createAt", false, "createAt");
    }


    public SearchSermonHistorySheetDao(DaoConfig config) {
        super(config);
    }
    
    public SearchSermonHistorySheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS
        // "search_sermon_history_sheet" (...), so running it when the table already exists does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"search_sermon_history_sheet\" (" + //
                "\"keyword\" TEXT PRIMARY KEY NOT NULL ," + // 0: keyword
                "\"createAt\" INTEGER);"); // 1: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_sermon_history_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchSermonHistorySheet entity) {
        // Prepared statements are reused between entities, so clearing first makes any field
        // skipped below go in as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        String keyword = entity.getKeyword();
        // A null keyword is left unbound and arrives as NULL, which the PRIMARY KEY NOT NULL
        // column refuses.
        if (keyword != null) {
            stmt.bindString(1, keyword);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            // Bind indices start at 1 while ordinals start at 0, so CreateAt with ordinal 1 binds
            // at index 2.
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchSermonHistorySheet entity) {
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
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SearchSermonHistorySheet readEntity(Cursor cursor, int offset) {
        SearchSermonHistorySheet entity = new SearchSermonHistorySheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // keyword
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SearchSermonHistorySheet entity, int offset) {
        entity.setKeyword(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SearchSermonHistorySheet entity, long rowId) {
        // The rowid from the insert is not this table's key, so the keyword is returned as it
        // stands.
        return entity.getKeyword();
    }
    
    @Override
    public String getKey(SearchSermonHistorySheet entity) {
        if(entity != null) {
            return entity.getKeyword();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(SearchSermonHistorySheet entity) {
        return entity.getKeyword() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
