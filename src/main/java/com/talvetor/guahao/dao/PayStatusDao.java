/*
 * Maps PayStatus objects to rows of the SQLite table PAY_STATUS for greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues copies an entity's seven fields into a
 * prepared statement, and readKey and the two readEntity methods turn cursor rows back into keys
 * or objects. Every member relies on one column order: a property's ordinal is its CREATE TABLE
 * position, its cursor offset and, plus one, its bind index. After an insert, updateKeyAfterInsert
 * writes the row id SQLite assigned back into the entity, so getKey and later updates refer to the
 * same row.
 */
package com.talvetor.guahao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table PAY_STATUS.
 */
public class PayStatusDao extends AbstractDao<PayStatus, Long> {

    public static final String TABLENAME = "PAY_STATUS";

    /**
     * Properties of entity PayStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 decide the cursor column readEntity uses (offset plus ordinal) and the
         * bind index in bindValues (ordinal plus one), so adding or reordering a property means
         * changing all three places together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property _orderId = new Property(1, String.class, "_orderId", false, "_ORDER_ID");
        public final static Property _orderType = new Property(2, String.class, "_orderType", false, "_ORDER_TYPE");
        public final static Property _orderStatue = new Property(3, Integer.class, "_orderStatue", false, "_ORDER_STATUE");
        public final static Property _expColumn = new Property(4, String.class, "_expColumn", false, "_EXP_COLUMN");
        public final static Property _expColumn2 = new Property(5, String.class, "_expColumn2", false, "_EXP_COLUMN2");
        public final static Property _unique = new Property(6, String.class, "_unique", false, "_UNIQUE");
    };


    public PayStatusDao(DaoConfig config) {
        super(config);
    }
    
    public PayStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'PAY_STATUS' ...,
        // so running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY _id aliases SQLite's rowid, so a row inserted with no id gets one
        // assigned; _UNIQUE rejects a second row with the same non-null value, while several NULLs
        // are still allowed.
        db.execSQL("CREATE TABLE " + constraint + "'PAY_STATUS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'_ORDER_ID' TEXT," + // 1: _orderId
                "'_ORDER_TYPE' TEXT," + // 2: _orderType
                "'_ORDER_STATUE' INTEGER," + // 3: _orderStatue
                "'_EXP_COLUMN' TEXT," + // 4: _expColumn
                "'_EXP_COLUMN2' TEXT," + // 5: _expColumn2
                "'_UNIQUE' TEXT UNIQUE );"); // 6: _unique
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PAY_STATUS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PayStatus entity) {
        // The statement is reused across entities and null fields are simply left unbound, so
        // without clearing, a null field would keep the previous entity's value instead of being
        // stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving index 1 unbound when id is null inserts NULL into _id, which lets SQLite
            // choose the row id.
            stmt.bindLong(1, id);
        }
 
        String _orderId = entity.get_orderId();
        if (_orderId != null) {
            stmt.bindString(2, _orderId);
        }
 
        String _orderType = entity.get_orderType();
        if (_orderType != null) {
            stmt.bindString(3, _orderType);
        }
 
        Integer _orderStatue = entity.get_orderStatue();
        if (_orderStatue != null) {
            // SQLiteStatement binds integers only as long, so the Integer is widened here and read
            // back with getInt in readEntity.
            stmt.bindLong(4, _orderStatue);
        }
 
        String _expColumn = entity.get_expColumn();
        if (_expColumn != null) {
            stmt.bindString(5, _expColumn);
        }
 
        String _expColumn2 = entity.get_expColumn2();
        if (_expColumn2 != null) {
            stmt.bindString(6, _expColumn2);
        }
 
        String _unique = entity.get_unique();
        if (_unique != null) {
            stmt.bindString(7, _unique);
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
    public PayStatus readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, and each column is tested with isNull
        // first so that a NULL stays null instead of being turned into a number or string.
        PayStatus entity = new PayStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _orderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // _orderType
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // _orderStatue
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // _expColumn
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // _expColumn2
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // _unique
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PayStatus entity, int offset) {
        // Overwrites every field of an existing instance from the same columns, so a caller
        // holding that object sees the stored values without creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_orderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_orderType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.set_orderStatue(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.set_expColumn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.set_expColumn2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.set_unique(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PayStatus entity, long rowId) {
        // rowId is the id SQLite gave the new row; for example, if it is 12, the entity's id
        // becomes 12 and 12 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PayStatus entity) {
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
