/*
 * Maps GuahaoAlert objects to rows of the GUAHAO_ALERT SQLite table for greenDAO's AbstractDao.
 * createTable and dropTable manage the table, and bindValues writes an entity's twelve fields into
 * a prepared statement. readEntity and readKey turn cursor columns back into objects, and
 * updateKeyAfterInsert copies the new row id into the entity. All of these rely on one column
 * order, shared by Properties, the CREATE TABLE text, the bind positions and the cursor offsets,
 * so changing a column means changing it in each place.
 */
package com.talvetor.guahao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
* DAO for table GUAHAO_ALERT.
*/
public class GuahaoAlertDao extends AbstractDao<GuahaoAlert, Long> {
   
   public static final String TABLENAME = "GUAHAO_ALERT";
   
   /**
    * Properties of entity GuahaoAlert.<br/>
    * Can be used for QueryBuilder and for referencing column names.
   */
   public static class Properties{
	   /**
	    * The first argument is the column's ordinal. It matches the cursor offset in readEntity
	    * and is one less than the bind position in bindValues. Id is the only primary-key property
	    * and maps to the _id column.
	    */
	   public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	   public final static Property _alertId = new Property(1, String.class, "_alertId", false, "_ALERT_ID");
	   public final static Property _isDowloaded = new Property(2, Boolean.class, "_isDowloaded", false, "_IS_DOWLOADED");
	   public final static Property _type = new Property(3, Integer.class, "_type", false, "_TYPE");
	   public final static Property _context = new Property(4, String.class, "_context", false, "_CONTEXT");
	   public final static Property _time = new Property(5, String.class, "_time", false, "_TIME");
	   public final static Property _hospital = new Property(6, String.class, "_hospital", false, "_HOSPITAL");
	   public final static Property _depertment = new Property(7, String.class, "_depertment", false, "_DEPERTMENT");
	   public final static Property _doctor = new Property(8, String.class, "_doctor", false, "_DOCTOR");
	   public final static Property _doctorDate = new Property(9, String.class, "_doctorDate", false, "_DOCTOR_DATE");
	   public final static Property _orderNo = new Property(10, String.class, "_orderNo", false, "_ORDER_NO");
	   public final static Property _unique = new Property(11, String.class, "_unique", false, "_UNIQUE");
   }

   public GuahaoAlertDao(DaoConfig config) {
       super(config);
   }
   
   /**
    * DaoSession uses this constructor, so DAOs it creates are linked back to their session.
    */
   public GuahaoAlertDao(DaoConfig config, DaoSession daoSession) {
       super(config, daoSession);
   }

   /** Creates the underlying database table. */
   public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
       // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Calling it on a
       // database that already has the table then does nothing instead of failing.
       String constraint = ifNotExists? "IF NOT EXISTS ": "";
       db.execSQL("CREATE TABLE " + constraint + "'"+TABLENAME+"' (" +
               "'_id' INTEGER PRIMARY KEY ," + // 0: id
               "'_ALERT_ID' TEXT," + // 1: alertId
               "'_IS_DOWLOADED' INTEGER," + // 2: isDowloaded
               "'_TYPE' INTEGER," + // 3: type
               "'_CONTEXT' TEXT," + // 4: context
               "'_TIME' TEXT," + // 5: time
               "'_HOSPITAL' TEXT," + // 6: hospital
               "'_DEPERTMENT' TEXT," + // 7: depertment
               "'_DOCTOR' TEXT," + // 8: doctor
               "'_DOCTOR_DATE' TEXT," + // 9: doctorDate
               "'_ORDER_NO' TEXT," + // 10: orderNo
               "'_UNIQUE' TEXT);"); // 11: unique
   }
   
   /** Drops the underlying database table. */
   public static void dropTable(SQLiteDatabase db, boolean ifExists) {
       // With ifExists false, dropping a missing table makes execSQL throw SQLException; with true
       // it is a no-op.
       String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"+TABLENAME+"'";
       db.execSQL(sql);
   }
   
   /** @inheritdoc */
   @Override
   protected void bindValues(SQLiteStatement stmt, GuahaoAlert entity) {
	   // A statement keeps its bindings until cleared, and a null field below is skipped rather
	   // than bound. Clearing first makes that column NULL instead of keeping the value from the
	   // previous entity.
	   stmt.clearBindings();
 
	   // Bind positions are 1-based, so column ordinal n goes to position n+1: id goes to 1 and
	   // _unique to 12. A null id leaves _id unbound, which lets SQLite assign a row id on insert.
	   Long id = entity.getId();
	   if (id != null) {
		   stmt.bindLong(1, id);
	   }
        
	   String _alert_id = entity.get_alertId();
	   if (_alert_id != null) {
	       stmt.bindString(2, _alert_id);
	   }
 
	   Boolean _is_dowloaded = entity.get_isDowloaded();
	   if (_is_dowloaded != null) {
	       // The Boolean is stored as INTEGER 1 or 0; readEntity turns any nonzero value back into
	       // true.
	       stmt.bindLong(3, _is_dowloaded ? 1L: 0L);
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
 
	   String _hospital = entity.get_hospital();
	   if (_hospital != null) {
	       stmt.bindString(7, _hospital);
	   }
 
	   String _depertment = entity.get_depertment();
	   if (_depertment != null) {
	       stmt.bindString(8, _depertment);
	   }
 
	   String _doctor = entity.get_doctor();
	   if (_doctor != null) {
	       stmt.bindString(9, _doctor);
	   }
 
	   String _doctor_date = entity.get_doctorDate();
	   if (_doctor_date != null) {
	       stmt.bindString(10, _doctor_date);
	   }
 
	   String _order_no = entity.get_orderNo();
	   if (_order_no != null) {
	       stmt.bindString(11, _order_no);
	   }
 
	   String _unique = entity.get_unique();
	   if (_unique != null) {
	       stmt.bindString(12, _unique);
	   }
	   
   }
   
   /** @inheritdoc */
   @Override
   public Long readKey(Cursor cursor, int offset) {
       // Reads the key from the first of this entity's columns. The offset shifts every read, so
       // with offset 3 the id is column 3 and the last field is column 14.
       return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
   }    
   
   /** @inheritdoc */
   @Override
   public GuahaoAlert readEntity(Cursor cursor, int offset) {
       // Builds a new entity from twelve consecutive columns starting at offset, turning each SQL
       // NULL into null. Column 2 is read with getShort, so a stored 1 becomes true and 0 becomes
       // false.
       GuahaoAlert entity = new GuahaoAlert( //
           cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
           cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // alertId
           cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isDowloaded
           cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
           cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // context
           cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
           cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hospital
           cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // depertment
           cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // doctor
           cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // doctorDate
           cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // orderNo
           cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // unique
       );
       return entity;
   }
     
   /** @inheritdoc */
   @Override
   public void readEntity(Cursor cursor, GuahaoAlert entity, int offset) {
       // Fills an existing object instead of allocating one, using the same offset and null rules
       // as the constructing overload. Every field is overwritten, including id.
       entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
       entity.set_alertId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
       entity.set_isDowloaded(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
       entity.set_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
       entity.set_context(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
       entity.set_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
       entity.set_hospital(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
       entity.set_depertment(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
       entity.set_doctor(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
       entity.set_doctorDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
       entity.set_orderNo(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
       entity.set_unique(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
      }
    
   /** @inheritdoc */
   @Override
   protected Long updateKeyAfterInsert(GuahaoAlert entity, long rowId) {
       // The _id column is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and the rowId
       // returned by the insert is the entity's key. Writing it back lets a later update or delete
       // find the row.
       entity.setId(rowId);
       return rowId;
   }
   
   /** @inheritdoc */
   @Override
   public Long getKey(GuahaoAlert entity) {
       // Returns null both for a null entity and for one not yet inserted, whose id is still null.
       if(entity != null) {
           return entity.getId();
       } else {
           return null;
       }
   }

   /** @inheritdoc */
   @Override    
   protected boolean isEntityUpdateable() {
       // Reports that GuahaoAlert objects may be changed in place, consistent with the setter
       // calls in updateKeyAfterInsert and in the readEntity overload that fills an existing
       // object.
       return true;
   }
   
}
