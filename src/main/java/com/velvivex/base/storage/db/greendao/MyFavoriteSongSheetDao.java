/*
 * Maps MyFavoriteSongSheet entities to and from the "my_favorite_song_sheet" table, where the text
 * mid column is the primary key and createAt is an optional integer. AbstractDao calls bindValues
 * to fill statement parameters on writes, and calls readKey and both readEntity overloads to turn
 * cursor rows back into objects. It uses the key methods to identify an entity. createTable and
 * dropTable are static, so schema setup can run before any DAO instance exists. The entity
 * supplies its own key, so an insert never produces a new one.
 */
package com.velvivex.base.storage.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velvivex.base.storage.db.sheets.MyFavoriteSongSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "my_favorite_song_sheet".
*/
public class MyFavoriteSongSheetDao extends AbstractDao<MyFavoriteSongSheet, String> {

    public static final String TABLENAME = "my_favorite_song_sheet";

    /**
     * Properties of entity MyFavoriteSongSheet.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal must match the column's position in createTable, bindValues and readEntity.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "mid");
        public final static Property CreateAt = new Property(1, Long.class, "createAt", false, "createAt");
    }


    public MyFavoriteSongSheetDao(DaoConfig config) {
        super(config);
    }
    
    public MyFavoriteSongSheetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes CREATE TABLE IF NOT EXISTS and is
        // harmless on an existing schema. When it is false, a second call fails because the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"my_favorite_song_sheet\" (" + //
                "\"mid\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"createAt\" INTEGER);"); // 1: createAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"my_favorite_song_sheet\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyFavoriteSongSheet entity) {
        // The same statement is reused for many entities. Clearing first makes a null field stay
        // unbound, so it is written as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            // Statement parameters are 1-based, so mid (ordinal 0) binds at index 1 and createAt
            // (ordinal 1) binds at index 2.
            stmt.bindString(1, mid);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MyFavoriteSongSheet entity) {
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        Long createAt = entity.getCreateAt();
        if (createAt != null) {
            stmt.bindLong(2, createAt);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MyFavoriteSongSheet readEntity(Cursor cursor, int offset) {
        MyFavoriteSongSheet entity = new MyFavoriteSongSheet( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // createAt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MyFavoriteSongSheet entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreateAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    @Override
    protected final String updateKeyAfterInsert(MyFavoriteSongSheet entity, long rowId) {
        // The key is text chosen by the caller, so the SQLite rowId is ignored and the entity's
        // existing mid is returned unchanged.
        return entity.getMid();
    }
    
    @Override
    public String getKey(MyFavoriteSongSheet entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MyFavoriteSongSheet entity) {
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
