/*
 * Maps CaseAlert objects to rows of the SQLite table CASE_ALERT through greenDAO's AbstractDao,
 * keyed by the Long id. createTable and dropTable manage the schema, and bindValues writes an
 * entity into an insert or update statement. The readEntity methods and readKey rebuild values
 * from a cursor row, and updateKeyAfterInsert copies the assigned rowid back. The column order in
 * createTable, the bind indices, the cursor offsets and the Property ordinals must all agree;
 * changing one alone shifts fields into the wrong columns.
 */
package com.talvetor.guahao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CASE_ALERT.
*/
public class CaseAlertDao extends AbstractDao<CaseAlert, Long> {

    /**
     * Matches the table name written directly into the SQL below, which does not read this
     * constant.
     */
    public static final String TABLENAME = "CASE_ALERT";

    public CaseAlertDao(DaoConfig config) {
        super(config);
    }

    public CaseAlertDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so an insert with a null
        // id gets a fresh number. Column positions 0 to 9 here are the ones readEntity reads at
        // offset + n.
        db.execSQL("CREATE TABLE " + constraint + "'CASE_ALERT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'_ALERT_ID' TEXT," + // 1: _alertId
                "'_IS_DOWLOADED' INTEGER," + // 2: _isDowloaded
                "'_TYPE' INTEGER," + // 3: _type
                "'_CONTEXT' TEXT," + // 4: _context
                "'_TIME' TEXT," + // 5: _time
                "'_DOSSIER_ID' TEXT," + // 6: _dossierId
                "'_PATIENT_ID' TEXT," + // 7: _patientId
                "'_ACTION' TEXT," + // 8: _action
                "'_UNIQUE' TEXT);"); // 9: _unique
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CASE_ALERT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CaseAlert entity) {
        // Statements are reused across entities. Clearing first resets every parameter to NULL, so
        // a null field skipped below stores NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so column n is bound at index n + 1. A null id stays
            // unbound, letting SQLite choose the rowid.
            stmt.bindLong(1, id);
        }
 
        String _alertId = entity.get_alertId();
        if (_alertId != null) {
            stmt.bindString(2, _alertId);
        }
 
        Boolean _isDowloaded = entity.get_isDowloaded();
        if (_isDowloaded != null) {
            // Booleans are stored as 1 or 0; readEntity turns them back with getShort != 0.
            stmt.bindLong(3, _isDowloaded ? 1l: 0l);
        }
 
        Integer _type = entity.get_type();
        if (_type != null) {
            stmt.bindLong(4, _type);
        }
 
        String _context = entity.get_context();
        if (_context != null) {
            stmt.bindString(5, _context);
        }
 
        String _time = entity.get_time();
        if (_time != null) {
            stmt.bindString(6, _time);
        }
 
        String _dossierId = entity.get_dossierId();
        if (_dossierId != null) {
            stmt.bindString(7, _dossierId);
        }
 
        String _patientId = entity.get_patientId();
        if (_patientId != null) {
            stmt.bindString(8, _patientId);
        }
 
        String _action = entity.get_action();
        if (_action != null) {
            stmt.bindString(9, _action);
        }
 
        String _unique = entity.get_unique();
        if (_unique != null) {
            stmt.bindString(10, _unique);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which is nonzero when other
        // columns come first in the row; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CaseAlert readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL becomes null in the entity; getInt or
        // getLong alone would not reliably return null.
        CaseAlert entity = new CaseAlert( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _alertId
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // _isDowloaded
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // _type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // _context
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // _time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // _dossierId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // _patientId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // _action
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // _unique
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CaseAlert entity, int offset) {
        // Same mapping as the constructor variant, but overwrites an existing instance in place,
        // so every field is replaced, including ones that are now NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_alertId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_isDowloaded(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.set_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.set_context(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.set_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.set_dossierId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.set_patientId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.set_action(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.set_unique(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CaseAlert entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so later update or delete calls
        // on the same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CaseAlert entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on stored CaseAlert rows.
        return true;
    }
    
    /** Properties of entity CaseAlert.<br/>
        Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    	
        /**
         * Each Property holds the ordinal matching its column position, the Java type, the field
         * name, whether it is the primary key, and the column name used when building queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property _alertId = new Property(1, String.class, "_alertId", false, "_ALERT_ID");
        public final static Property _isDowloaded = new Property(2, Boolean.class, "_isDowloaded", false, "_IS_DOWLOADED");
        public final static Property _type = new Property(3, Integer.class, "_type", false, "_TYPE");
        public final static Property _context = new Property(4, String.class, "_context", false, "_CONTEXT");
        public final static Property _time = new Property(5, String.class, "_time", false, "_TIME");
        public final static Property _dossierId = new Property(6, String.class, "_dossierId", false, "_DOSSIER_ID");
        public final static Property _patientId = new Property(7, String.class, "_patientId", false, "_PATIENT_ID");
        public final static Property _action = new Property(8, String.class, "_action", false, "_ACTION");
        public final static Property _unique = new Property(9, String.class, "_unique", false, "_UNIQUE");
    }

}
