package com.talvetor.guahao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BEFORE_CONSULT_HISTORY_MESSAGE.
*/
public class BeforeConsultHistoryMessageDao extends AbstractDao<BeforeConsultHistoryMessage, Long> {

    public static final String TABLENAME = "BEFORE_CONSULT_HISTORY_MESSAGE";

    public BeforeConsultHistoryMessageDao(DaoConfig config) {
        super(config);
    }

    public BeforeConsultHistoryMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BEFORE_CONSULT_HISTORY_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'_USER_ID' TEXT," + // 1: _userId
                "'_USER_TYPE' INTEGER," + // 2: _userType
                "'_IMAGE' TEXT," + // 3: _image
                "'_AUDIO' TEXT," + // 4: _audio
                "'_TEXT' TEXT," + // 5: _text
                "'_DATE' TEXT," + // 6: _date
                "'_STATE' INTEGER," + // 7: _state
                "'_FIRST_CONSULT' INTEGER," + // 8: _firstConsult
                "'_MESSAGE_ID' INTEGER," + // 9: _messageId
                "'_PATIENT_ID' TEXT," + // 10: _patientId
                "'_SESSION_ID' TEXT," + // 11: _sessionId
                "'_AUDIO_STATE' INTEGER," + // 12: _audioState
                "'_ORDER_STATUS' INTEGER," + // 13: _orderStatus
                "'_AGE' INTEGER," + // 14: _age
                "'_SEX' INTEGER," + // 15: _sex
                "'_PATIENT_MOBILE' TEXT," + // 16: _patientMobile
                "'_EXP_COLUMN' TEXT," + // 17: _expColumn
                "'_EXP_COLUMN2' TEXT);"); // 18: _expColumn2
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BEFORE_CONSULT_HISTORY_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BeforeConsultHistoryMessage entity) {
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
 
        Integer _firstConsult = entity.get_firstConsult();
        if (_firstConsult != null) {
            stmt.bindLong(9, _firstConsult);
        }
 
        Long _messageId = entity.get_messageId();
        if (_messageId != null) {
            stmt.bindLong(10, _messageId);
        }
 
        String _patientId = entity.get_patientId();
        if (_patientId != null) {
            stmt.bindString(11, _patientId);
        }
 
        String _sessionId = entity.get_sessionId();
        if (_sessionId != null) {
            stmt.bindString(12, _sessionId);
        }
 
        Integer _audioState = entity.get_audioState();
        if (_audioState != null) {
            stmt.bindLong(13, _audioState);
        }
 
        Integer _orderStatus = entity.get_orderStatus();
        if (_orderStatus != null) {
            stmt.bindLong(14, _orderStatus);
        }
 
        Integer _age = entity.get_age();
        if (_age != null) {
            stmt.bindLong(15, _age);
        }
 
        Integer _sex = entity.get_sex();
        if (_sex != null) {
            stmt.bindLong(16, _sex);
        }
 
        String _patientMobile = entity.get_patientMobile();
        if (_patientMobile != null) {
            stmt.bindString(17, _patientMobile);
        }
 
        String _expColumn = entity.get_expColumn();
        if (_expColumn != null) {
            stmt.bindString(18, _expColumn);
        }
 
        String _expColumn2 = entity.get_expColumn2();
        if (_expColumn2 != null) {
            stmt.bindString(19, _expColumn2);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BeforeConsultHistoryMessage readEntity(Cursor cursor, int offset) {
        BeforeConsultHistoryMessage entity = new BeforeConsultHistoryMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // _userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // _userType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // _image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // _audio
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // _text
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // _date
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // _state
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // _firstConsult
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // _messageId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // _patientId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // _sessionId
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // _audioState
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // _orderStatus
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // _age
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // _sex
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // _patientMobile
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // _expColumn
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // _expColumn2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BeforeConsultHistoryMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_userId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.set_userType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.set_image(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.set_audio(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.set_text(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.set_date(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.set_state(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.set_firstConsult(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.set_messageId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.set_patientId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.set_sessionId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.set_audioState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.set_orderStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.set_age(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.set_sex(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.set_patientMobile(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.set_expColumn(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.set_expColumn2(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BeforeConsultHistoryMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BeforeConsultHistoryMessage entity) {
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
    
    /** Properties of entity BeforeConsultHistoryMessage.<br/>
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
        public final static Property _firstConsult = new Property(8, Integer.class, "_firstConsult", false, "_FIRST_CONSULT");
        public final static Property _messageId = new Property(9, Long.class, "_messageId", false, "_MESSAGE_ID");
        public final static Property _patientId = new Property(10, String.class, "_patientId", false, "_PATIENT_ID");
        public final static Property _sessionId = new Property(11, String.class, "_sessionId", false, "_SESSION_ID");
        public final static Property _audioState = new Property(12, Integer.class, "_audioState", false, "_AUDIO_STATE");
        public final static Property _orderStatus = new Property(13, Integer.class, "_orderStatus", false, "_ORDER_STATUS");
        public final static Property _age = new Property(14, Integer.class, "_age", false, "_AGE");
        public final static Property _sex = new Property(15, Integer.class, "_sex", false, "_SEX");
        public final static Property _patientMobile = new Property(16, String.class, "_patientMobile", false, "_PATIENT_MOBILE");
        public final static Property _expColumn = new Property(17, String.class, "_expColumn", false, "_EXP_COLUMN");
        public final static Property _expColumn2 = new Property(18, String.class, "_expColumn2", false, "_EXP_COLUMN2");
    }

}
