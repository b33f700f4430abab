/*
 * Maps WeiYiMessage objects to rows of the SQLite table WEI_YI_MESSAGE for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity's nine fields into a
 * prepared statement, and readKey and the two readEntity methods rebuild keys or objects from
 * cursor rows. Every member relies on one column order: a property's ordinal is its CREATE TABLE
 * position, its cursor offset and, plus one, its bind index. The Boolean _isDownload is kept as an
 * INTEGER 1 or 0 and converted in both directions. After an insert, updateKeyAfterInsert copies
 * the SQLite row id into the entity so getKey and later updates find that row.
 */
package com.talvetor.guahao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table WEI_YI_MESSAGE.
 */
public class WeiYiMessageDao extends AbstractDao<WeiYiMessage, Long> {

    public static final String TABLENAME = "WEI_YI_MESSAGE";

    /**
     * Properties of entity WeiYiMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 decide the cursor column readEntity uses (offset plus ordinal) and the
         * bind index in bindValues (ordinal plus one); adding or moving a property means updating
         * the schema, both readers and the binder in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property _title = new Property(1, String.class, "_title", false, "_TITLE");
        public final static Property _imageUrl = new Property(2, String.class, "_imageUrl", false, "_IMAGE_URL");
        public final static Property _content = new Property(3, String.class, "_content", false, "_CONTENT");
        public final static Property _messageype = new Property(4, Integer.class, "_messageype", false, "_MESSAGEYPE");
        public final static Property _time = new Property(5, String.class, "_time", false, "_TIME");
        public final static Property _skipUrl = new Property(6, String.class, "_skipUrl", false, "_SKIP_URL");
        public final static Property _isDownload = new Property(7, Boolean.class, "_isDownload", false, "_IS_DOWNLOAD");
        public final static Property _unique = new Property(8, String.class, "_unique", false, "_UNIQUE");
    };


    public WeiYiMessageDao(DaoConfig config) {
        super(config);
    }
    
    public WeiYiMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'WEI_YI_MESSAGE'
        // ..., so repeating it on an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean column type, so _IS_DOWNLOAD is INTEGER; _id as INTEGER PRIMARY
        // KEY aliases the rowid, and _UNIQUE rejects a second row with the same non-null value.
        db.execSQL("CREATE TABLE " + constraint + "'WEI_YI_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'_TITLE' TEXT," + // 1: _title
                "'_IMAGE_URL' TEXT," + // 2: _imageUrl
                "'_CONTENT' TEXT," + // 3: _content
                "'_MESSAGEYPE' INTEGER," + // 4: _messageype
                "'_TIME' TEXT," + // 5: _time
                "'_SKIP_URL' TEXT," + // 6: _skipUrl
                "'_IS_DOWNLOAD' INTEGER," + // 7: _isDownload
                "'_UNIQUE' TEXT UNIQUE );"); // 8: _unique
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WEI_YI_MESSAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WeiYiMessage entity) {
        // The statement is reused and null fields are skipped rather than bound, so clearing first
        // keeps a previous entity's values from leaking into columns that should be NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving index 1 unbound when id is null inserts NULL into _id, which lets SQLite
            // assign the row id.
            stmt.bindLong(1, id);
        }
 
        String _title = entity.get_title();
        if (_title != null) {
            stmt.bindString(2, _title);
        }
 
        String _imageUrl = entity.get_imageUrl();
        if (_imageUrl != null) {
            stmt.bindString(3, _imageUrl);
        }
 
        String _content = entity.get_content();
        if (_content != null) {
            stmt.bindString(4, _content);
        }
 
        Integer _messageype = entity.get_messageype();
        if (_messageype != null) {
            // SQLiteStatement binds integers only as long, so the Integer is widened here and read
            // back with getInt.
            stmt.bindLong(5, _messageype);
        }
 
        String _time = entity.get_time();
        if (_time != null) {
            stmt.bindString(6, _time);
        }
 
        String _skipUrl = entity.get_skipUrl();
        if (_skipUrl != null) {
            stmt.bindString(7, _skipUrl);
        }
 
        Boolean _isDownload = entity.get_isDownload();
        if (_isDownload != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(8, _isDownload ? 1l: 0l);
        }
 
        String _unique = entity.get_unique();
        if (_unique != null) {
            // Index 9 is the last placeholder; inserting a _unique value that another row already
            // has violates the UNIQUE constraint on that column.
            stmt.bindString(9, _unique);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so a NULL _id gives a null key rather
        // than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public WeiYiMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, and every column is checked with
        // isNull first so NULL stays null; the _isDownload column is read with getShort and
        // compared with 0 to rebuild the Boolean.
        WeiYiMessage entity = new WeiYiMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // _imageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // _content
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // _messageype
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // _time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // _skipUrl
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // _isDownload
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // _unique
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, WeiYiMessage entity, int offset) {
        // Overwrites every field of an existing instance from the same columns, so a caller
        // holding that object sees the stored values without a new one being created.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_title(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_imageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.set_content(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.set_messageype(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.set_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.set_skipUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // NULL maps back to null, 0 to false and any other value to true, so the three states
        // written by bindValues survive a round trip.
        entity.set_isDownload(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.set_unique(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(WeiYiMessage entity, long rowId) {
        // rowId is the id SQLite gave the new row; for example, if it is 7, the entity's id
        // becomes 7 and 7 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(WeiYiMessage entity) {
        // A null entity gives a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates against rows of this table.
        return true;
    }
    
}
