/*
 * Process-wide access to the event database through DatabaseHelper. The single instance keeps a
 * readable and a writable handle, opened lazily and reopened after close(). Writes (saveEntity,
 * delete, execSql) run SQL on the writable handle and turn a caught SQLException into a false
 * result. query reads every row into PageEventEntity objects. DBThread calls these methods from
 * its own thread.
 */
package com.talvetor.tipstatistic.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talvetor.tipstatistic.entity.EventEntity;
import com.talvetor.tipstatistic.entity.PageEventEntity;

import java.util.ArrayList;
import java.util.List;

public final class DatabaseProvider {
    private static DatabaseProvider provider = null;
    private DatabaseHelper helper = null;
    private SQLiteDatabase readableDB = null;
    private SQLiteDatabase writableDB = null;

    private DatabaseProvider(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * The context of the first call is kept; later calls return that same instance whatever
     * context they pass.
     */
    public static DatabaseProvider getInstance(Context context) {
        if (provider == null) {
            provider = new DatabaseProvider(context);
        }
        return provider;
    }

    /**
     * Reflects only the readable handle, so this can be false while the writable one is open.
     */
    public boolean isOpen(){
        return readableDB == null ? false : readableDB.isOpen();
    }

    /**
     * Handles stay assigned after closing; the next get call sees them closed and opens new ones.
     */
    public void close(){
        if (readableDB != null && readableDB.isOpen()){
            readableDB.close();
        }

        if (writableDB != null && writableDB.isOpen()){
            writableDB.close();
        }
    }

    /**
     * 获取一个readableDB的对象
     */
    public void getReadableDB() {
        if (readableDB == null || !readableDB.isOpen()) {
            readableDB = helper.getReadableDatabase();
        }
    }

    /**
     * 获取一个writableDB的对象
     */
    public void getWirtableDB() {
        if (writableDB == null || !writableDB.isOpen()) {
            writableDB = helper.getWritableDatabase();
        }
    }

    /**
     * 执行sql语句
     *
     * @param sql sql语句
     */
    public boolean execSql(String sql) {
        // Null or empty SQL throws instead of returning false; whitespace-only text passes this
        // check.
        if (sql == null || sql.equals("")) {
            throw new IllegalArgumentException("执行sql语句是出入的sql语句不合法");
        }

        boolean isSucceed = true;
        try {
            getWirtableDB();
            writableDB.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            isSucceed = false;
        }
        return isSucceed;
    }

    /**
     * 保存用户行为事件
     *
     * @param entity 用户行为事件的实体类
     * @return true-操作成功，false-操作失败
     */
    public boolean saveEntity(PageEventEntity entity) {
        boolean isSucceed = true;
        try {
            getWirtableDB();
            // Only SQLException is caught; other runtime exceptions, such as one from a null
            // entity, propagate to the caller.
            insertRecord(entity);
        } catch (SQLException e) {
            isSucceed = false;
            e.printStackTrace();
        }
        return isSucceed;
    }

    /**
     * 将单条数据插入到新的行中
     * @param entity 保存的实体类
     */
    private void insertRecord(PageEventEntity entity) throws SQLException{
        writableDB.execSQL(SqlFactory.insertRecord(entity));
    }

    /**
     * @return 从数据库中获取所有记录
     */
    public List<EventEntity> query() {
        String sql = SqlFactory.queryRecord();
        List<EventEntity> entitys = new ArrayList<EventEntity>();

        Cursor cursor = null;
        try {
            getReadableDB();
            cursor = readableDB.rawQuery(sql, null);
            // moveToFirst is false for an empty table, leaving the list empty.
            if (cursor.moveToFirst()) {
                do {
                    entitys.add(changeFormat(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return entitys;
    }

    /**
     * Copies seven columns by name; deviceid and _ID, though stored, are left unset on the
     * returned entity.
     */
    private EventEntity changeFormat(Cursor cursor) {
        PageEventEntity entity = new PageEventEntity();
        entity.setVisitetime(getLong(cursor,"visitetime"));
        entity.setReferpagename(getString(cursor, "referpagename"));
        entity.setPagename(getString(cursor, "pagename"));
        entity.setOs(getString(cursor, "os"));
        entity.setOsversion(getString(cursor, "osversion"));
        entity.setVersion(getString(cursor, "version"));
        entity.setToken(getString(cursor, "token"));
        return entity;
    }

    private String getString(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return cursor.getString(index);
    }

    private int getInt(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return cursor.getInt(index);
    }

    private Long getLong(Cursor cursor,String name){
        int index = cursor.getColumnIndex(name);
        return cursor.getLong(index);
    }

    /**
     * 删除所有记录
     * @return ture -  操作成功，false - 操作失败
     */
    public boolean delete() {
        String sql = SqlFactory.deleteRecord();
        boolean isSucceed = true;

        try {
            getWirtableDB();
            // Reports true whether or not any row existed, since execSQL returns no row count.
            writableDB.execSQL(sql);
        } catch (SQLException e) {
            isSucceed = false;
            e.printStackTrace();
        }
        return isSucceed;
    }

}
