package com.talvetor.guahao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DOCTOR_DYNAMIC. One row per published item (publishId).
*/
public class DoctorDynamicDao extends AbstractDao<DoctorDynamic, Long> {

    public static final String TABLENAME = "DOCTOR_DYNAMIC";

    public DoctorDynamicDao(DaoConfig config) {
        super(config);
    }

    public DoctorDynamicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DOCTOR_DYNAMIC' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PUBLISH_ID' INTEGER UNIQUE," + // 1: publishId
                "'EXPERT_ID' TEXT," + // 2: expertId
                "'SOURCE' TEXT," + // 3: source
                "'CONTENT' TEXT," + // 4: content
                "'IMAGE_PATH_LIST' TEXT," + // 5: imagePathList
                "'GMT_MODIFIED' TEXT," + // 6: gmtModified
                "'_STATE' INTEGER," + // 7: _state
                "'HEAD_URL' TEXT," + // 8: headUrl
                "'H5_URL' TEXT," + // 9: h5Url
                "'_TITLE' TEXT);"); // 10: _title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCTOR_DYNAMIC'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DoctorDynamic entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long publishId = entity.getPublishId();
        if (publishId != null) {
            stmt.bindLong(2, publishId);
        }
 
        String expertId = entity.getExpertId();
        if (expertId != null) {
            stmt.bindString(3, expertId);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String imagePathList = entity.getImagePathList();
        if (imagePathList != null) {
            stmt.bindString(6, imagePathList);
        }
 
        String gmtModified = entity.getGmtModified();
        if (gmtModified != null) {
            stmt.bindString(7, gmtModified);
        }
 
        Integer _state = entity.get_state();
        if (_state != null) {
            stmt.bindLong(8, _state);
        }
 
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(9, headUrl);
        }
 
        String h5Url = entity.getH5Url();
        if (h5Url != null) {
            stmt.bindString(10, h5Url);
        }
 
        String _title = entity.get_title();
        if (_title != null) {
            stmt.bindString(11, _title);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DoctorDynamic readEntity(Cursor cursor, int offset) {
        DoctorDynamic entity = new DoctorDynamic( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // publishId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // expertId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imagePathList
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gmtModified
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // _state
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // h5Url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // _title
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DoctorDynamic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPublishId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setExpertId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImagePathList(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGmtModified(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.set_state(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHeadUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setH5Url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.set_title(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DoctorDynamic entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DoctorDynamic entity) {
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
    
    /** Properties of entity DoctorDynamic.<br/>
        Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PublishId = new Property(1, Long.class, "publishId", false, "PUBLISH_ID");
        public final static Property ExpertId = new Property(2, String.class, "expertId", false, "EXPERT_ID");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property ImagePathList = new Property(5, String.class, "imagePathList", false, "IMAGE_PATH_LIST");
        public final static Property GmtModified = new Property(6, String.class, "gmtModified", false, "GMT_MODIFIED");
        public final static Property _state = new Property(7, Integer.class, "_state", false, "_STATE");
        public final static Property HeadUrl = new Property(8, String.class, "headUrl", false, "HEAD_URL");
        public final static Property H5Url = new Property(9, String.class, "h5Url", false, "H5_URL");
        public final static Property _title = new Property(10, String.class, "_title", false, "_TITLE");
    }

}
