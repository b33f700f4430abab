package com.talvetor.guahao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table EXPERT_INFO. One row per expert (expertId).
*/
public class ExpertInfoDao extends AbstractDao<ExpertInfo, Long> {

    public static final String TABLENAME = "EXPERT_INFO";

    public ExpertInfoDao(DaoConfig config) {
        super(config);
    }

    public ExpertInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'EXPERT_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EXPERT_ID' TEXT UNIQUE," + // 1: expertId
                "'DOCTOR_NAME' TEXT," + // 2: doctorName
                "'DOCTOR_PHOTO' TEXT);"); // 3: doctorPhoto
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXPERT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExpertInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String expertId = entity.getExpertId();
        if (expertId != null) {
            stmt.bindString(2, expertId);
        }
 
        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(3, doctorName);
        }
 
        String doctorPhoto = entity.getDoctorPhoto();
        if (doctorPhoto != null) {
            stmt.bindString(4, doctorPhoto);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExpertInfo readEntity(Cursor cursor, int offset) {
        ExpertInfo entity = new ExpertInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // expertId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // doctorName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // doctorPhoto
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExpertInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExpertId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDoctorName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDoctorPhoto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExpertInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExpertInfo entity) {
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
    
    /** Properties of entity ExpertInfo.<br/>
        Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ExpertId = new Property(1, String.class, "expertId", false, "EXPERT_ID");
        public final static Property DoctorName = new Property(2, String.class, "doctorName", false, "DOCTOR_NAME");
        public final static Property DoctorPhoto = new Property(3, String.class, "doctorPhoto", false, "DOCTOR_PHOTO");
    }

}
