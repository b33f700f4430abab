package com.talvetor.guahao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONSULT_MESSAGE.
*/
public class ConsultMessageDao extends AbstractDao<ConsultMessage, Long> {

    public static final String TABLENAME = "CONSULT_MESSAGE";

    public ConsultMessageDao(DaoConfig config) {
        super(config);
    }

    public ConsultMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONSULT_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'_DOCTOR_ID' TEXT," + // 1: _doctorId
                "'_USER_NAME' TEXT," + // 2: _userName
                "'_TYPE' INTEGER," + // 3: _type
                "'_PHOTO' TEXT," + // 4: _photo
                "'_CONTENT' TEXT," + // 5: _content
                "'_PATIENT_ID' TEXT," + // 6: _patientId
                "'_STATE' INTEGER," + // 7: _state
                "'_HTTP_DATE' TEXT," + // 8: _httpDate
                "'_DATE' TEXT," + // 9: _date
                "'_SESSION_ID' TEXT," + // 10: _sessionId
                "'_EXPERT_ID' TEXT," + // 11: _expertId
                "'_EXP_COLUMN' TEXT," + // 12: _expColumn
                "'_EXP_COLUMN2' TEXT);"); // 13: _expColumn2
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONSULT_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConsultMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String _doctorId = entity.get_doctorId();
        if (_doctorId != null) {
            stmt.bindString(2, _doctorId);
        }
 
        String _userName = entity.get_userName();
        if (_userName != null) {
            stmt.bindString(3, _userName);
        }
 
        Integer _type = entity.get_type();
        if (_type != null) {
            stmt.bindLong(4, _type);
        }
 
        String _photo = entity.get_photo();
        if (_photo != null) {
            stmt.bindString(5, _photo);
        }
 
        String _content = entity.get_content();
        if (_content != null) {
            stmt.bindString(6, _content);
        }
 
        String _patientId = entity.get_patientId();
        if (_patientId != null) {
            stmt.bindString(7, _patientId);
        }
 
        Integer _state = entity.get_state();
        if (_state != null) {
            stmt.bindLong(8, _state);
        }
 
        String _httpDate = entity.get_httpDate();
        if (_httpDate != null) {
            stmt.bindString(9, _httpDate);
        }
 
        String _date = entity.get_date();
        if (_date != null) {
            stmt.bindString(10, _date);
        }
 
        String _sessionId = entity.get_sessionId();
        if (_sessionId != null) {
            stmt.bindString(11, _sessionId);
        }
 
        String _expertId = entity.get_expertId();
        if (_expertId != null) {
            stmt.bindString(12, _expertId);
        }
 
        String _expColumn = entity.get_expColumn();
        if (_expColumn != null) {
            stmt.bindString(13, _expColumn);
        }
 
        String _expColumn2 = entity.get_expColumn2();
        if (_expColumn2 != null) {
            stmt.bindString(14, _expColumn2);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConsultMessage readEntity(Cursor cursor, int offset) {
        ConsultMessage entity = new ConsultMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _doctorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // _userName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // _type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // _photo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // _content
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // _patientId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // _state
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // _httpDate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // _date
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // _sessionId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // _expertId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // _expColumn
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // _expColumn2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConsultMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_doctorId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_userName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.set_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.set_photo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.set_content(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.set_patientId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.set_state(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.set_httpDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.set_date(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.set_sessionId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.set_expertId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.set_expColumn(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.set_expColumn2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConsultMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConsultMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Properties of entity ConsultMessage.<br/>
        Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property _doctorId = new Property(1, String.class, "_doctorId", false, "_DOCTOR_ID");
        public final static Property _userName = new Property(2, String.class, "_userName", false, "_USER_NAME");
        public final static Property _type = new Property(3, Integer.class, "_type", false, "_TYPE");
        public final static Property _photo = new Property(4, String.class, "_photo", false, "_PHOTO");
        public final static Property _content = new Property(5, String.class, "_content", false, "_CONTENT");
        public final static Property _patientId = new Property(6, String.class, "_patientId", false, "_PATIENT_ID");
        public final static Property _state = new Property(7, Integer.class, "_state", false, "_STATE");
        public final static Property _httpDate = new Property(8, String.class, "_httpDate", false, "_HTTP_DATE");
        public final static Property _date = new Property(9, String.class, "_date", false, "_DATE");
        public final static Property _sessionId = new Property(10, String.class, "_sessionId", false, "_SESSION_ID");
        public final static Property _expertId = new Property(11, String.class, "_expertId", false, "_EXPERT_ID");
        public final static Property _expColumn = new Property(12, String.class, "_expColumn", false, "_EXP_COLUMN");
        public final static Property _expColumn2 = new Property(13, String.class, "_expColumn2", false, "_EXP_COLUMN2");
    }

}
