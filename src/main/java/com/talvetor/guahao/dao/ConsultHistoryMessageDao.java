package com.talvetor.guahao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table CONSULT_HISTORY_MESSAGE.
*/
public class ConsultHistoryMessageDao extends AbstractDao<ConsultHistoryMessage, Long> {

    public static final String TABLENAME = "CONSULT_HISTORY_MESSAGE";

    public ConsultHistoryMessageDao(DaoConfig config) {
        super(config);
    }

    public ConsultHistoryMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONSULT_HISTORY_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'_USER_ID' TEXT," + // 1: _userId
                "'_USER_TYPE' INTEGER," + // 2: _userType
                "'_IMAGE' TEXT," + // 3: _image
                "'_AUDIO' TEXT," + // 4: _audio
                "'_TEXT' TEXT," + // 5: _text
                "'_DATE' TEXT," + // 6: _date
                "'_STATE' INTEGER," + // 7: _state
                "'_MESSAGE_ID' INTEGER," + // 8: _messageId
                "'_PATIENT_PHOTO' TEXT," + // 9: _patientPhoto
                "'_PATIENT_ID' TEXT," + // 10: _patientId
                "'_PATIENT_SEX' TEXT," + // 11: _patientSex
                "'_PATIENT_NAME' TEXT," + // 12: _patientName
                "'_PATIENT_AGE' TEXT," + // 13: _patientAge
                "'_SESSION_ID' TEXT," + // 14: _sessionId
                "'_AUDIO_STATE' INTEGER," + // 15: _audioState
                "'_EXP_COLUMN' TEXT," + // 16: _expColumn
                "'_EXP_COLUMN2' TEXT);"); // 17: _expColumn2
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONSULT_HISTORY_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ConsultHistoryMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String _userId = entity.get_userId();
        if (_userId != null) {
            stmt.bindString(2, _userId);
        }
 
        Integer _userType = entity.get_userType();
        if (_userType != null) {
            stmt.bindLong(3, _userType);
        }
 
        String _image = entity.get_image();
        if (_image != null) {
            stmt.bindString(4, _image);
        }
 
        String _audio = entity.get_audio();
        if (_audio != null) {
            stmt.bindString(5, _audio);
        }
 
        String _text = entity.get_text();
        if (_text != null) {
            stmt.bindString(6, _text);
        }
 
        String _date = entity.get_date();
        if (_date != null) {
            stmt.bindString(7, _date);
        }
 
        Integer _state = entity.get_state();
        if (_state != null) {
            stmt.bindLong(8, _state);
        }
 
        Long _messageId = entity.get_messageId();
        if (_messageId != null) {
            stmt.bindLong(9, _messageId);
        }
 
        String _patientPhoto = entity.get_patientPhoto();
        if (_patientPhoto != null) {
            stmt.bindString(10, _patientPhoto);
        }
 
        String _patientId = entity.get_patientId();
        if (_patientId != null) {
            stmt.bindString(11, _patientId);
        }
 
        String _patientSex = entity.get_patientSex();
        if (_patientSex != null) {
            stmt.bindString(12, _patientSex);
        }
 
        String _patientName = entity.get_patientName();
        if (_patientName != null) {
            stmt.bindString(13, _patientName);
        }
 
        String _patientAge = entity.get_patientAge();
        if (_patientAge != null) {
            stmt.bindString(14, _patientAge);
        }
 
        String _sessionId = entity.get_sessionId();
        if (_sessionId != null) {
            stmt.bindString(15, _sessionId);
        }
 
        Integer _audioState = entity.get_audioState();
        if (_audioState != null) {
            stmt.bindLong(16, _audioState);
        }
 
        String _expColumn = entity.get_expColumn();
        if (_expColumn != null) {
            stmt.bindString(17, _expColumn);
        }
 
        String _expColumn2 = entity.get_expColumn2();
        if (_expColumn2 != null) {
            stmt.bindString(18, _expColumn2);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ConsultHistoryMessage readEntity(Cursor cursor, int offset) {
        ConsultHistoryMessage entity = new ConsultHistoryMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // _userType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // _image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // _audio
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // _text
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // _date
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // _state
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // _messageId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // _patientPhoto
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // _patientId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // _patientSex
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // _patientName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // _patientAge
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // _sessionId
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // _audioState
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // _expColumn
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // _expColumn2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConsultHistoryMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_userId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_userType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.set_image(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.set_audio(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.set_text(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.set_date(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.set_state(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.set_messageId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.set_patientPhoto(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.set_patientId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.set_patientSex(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.set_patientName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.set_patientAge(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.set_sessionId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.set_audioState(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.set_expColumn(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.set_expColumn2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ConsultHistoryMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConsultHistoryMessage entity) {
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
    
    /** Properties of entity ConsultHistoryMessage.<br/>
        Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property _userId = new Property(1, String.class, "_userId", false, "_USER_ID");
        public final static Property _userType = new Property(2, Integer.class, "_userType", false, "_USER_TYPE");
        public final static Property _image = new Property(3, String.class, "_image", false, "_IMAGE");
        public final static Property _audio = new Property(4, String.class, "_audio", false, "_AUDIO");
        public final static Property _text = new Property(5, String.class, "_text", false, "_TEXT");
        public final static Property _date = new Property(6, String.class, "_date", false, "_DATE");
        public final static Property _state = new Property(7, Integer.class, "_state", false, "_STATE");
        public final static Property _messageId = new Property(8, Long.class, "_messageId", false, "_MESSAGE_ID");
        public final static Property _patientPhoto = new Property(9, String.class, "_patientPhoto", false, "_PATIENT_PHOTO");
        public final static Property _patientId = new Property(10, String.class, "_patientId", false, "_PATIENT_ID");
        public final static Property _patientSex = new Property(11, String.class, "_patientSex", false, "_PATIENT_SEX");
        public final static Property _patientName = new Property(12, String.class, "_patientName", false, "_PATIENT_NAME");
        public final static Property _patientAge = new Property(13, String.class, "_patientAge", false, "_PATIENT_AGE");
        public final static Property _sessionId = new Property(14, String.class, "_sessionId", false, "_SESSION_ID");
        public final static Property _audioState = new Property(15, Integer.class, "_audioState", false, "_AUDIO_STATE");
        public final static Property _expColumn = new Property(16, String.class, "_expColumn", false, "_EXP_COLUMN");
        public final static Property _expColumn2 = new Property(17, String.class, "_expColumn2", false, "_EXP_COLUMN2");
    }

}
