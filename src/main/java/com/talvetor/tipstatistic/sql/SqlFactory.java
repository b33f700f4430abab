/*
 * Builds the SQL text for the event table: creating it, inserting one row, selecting or deleting
 * all rows, and a count query. Text values pass through DatabaseUtils.sqlEscapeString, which
 * quotes them and doubles embedded single quotes.
 */
package com.talvetor.tipstatistic.sql;

import android.database.DatabaseUtils;

import com.talvetor.tipstatistic.entity.PageEventEntity;

public class SqlFactory {

    /**
     * 创建表
     * @return sql语句
     */
    public static String createTable() {
        String sql = "create table IF NOT EXISTS " + SqlConfig.DB_TABLE_NAME;
        // insertRecord supplies values by position without column names, so its order must match
        // this column list exactly.
        sql += "(_ID integer primary key autoincrement ,visitetime number,referpagename Text,pagename Text,deviceid Text,os Text,osversion Text,version Text,token Text)";
        return sql;
    }

    /**
     * 判断是否存在该条记录
     * @param registerId 注册id
     * @param mobile 手机号
     * @param mac mac地址
     * @return
     */
    public static String checkRecord(int registerId, int mobile, String mac) {
        String sql = "select count(_ID) from " + SqlConfig.DB_TABLE_NAME;
        // String.valueOf turns a null mac into the text 'null', quoted as a string rather than SQL
        // NULL.
        sql += " where registerId=" + registerId + " and mobile=" + mobile + " and mac=" + DatabaseUtils.sqlEscapeString(String.valueOf(mac));

        return sql;
    }

    /**
     * 向数据库为增加一条数据
     * @param entity 存放的实体类
     * @return  sql语句
     */
    public static String insertRecord(PageEventEntity entity) {
        // Example: visitetime 1000, referpagename null and pagename "it's" start the list as
        // "values( null,1000,null,'it''s',"; the leading null lets _ID autoincrement.
        return "insert into " + SqlConfig.DB_TABLE_NAME + " values( null," +
                entity.getVisitetime() + "," +
                escape(entity.getReferpagename()) + "," +
                escape(entity.getPagename()) + "," +
                escape(entity.getDeviceid()) + "," +
                escape(entity.getOs()) + "," +
                escape(entity.getOsversion()) + "," +
                escape(entity.getVersion()) + "," +
                escape(entity.getToken()) + ")";
    }

    /**
     * 删除所有记录
     * @return sql语句
     */
    public static String deleteRecord() {
        String sql = "delete from " + SqlConfig.DB_TABLE_NAME;
        // The always-true condition matches every row.
        sql += " where 1=1";
        return sql;
    }

    /**
     * 查询所有表的内容
     * @return sql语句
     */
    public static String queryRecord() {
        return "select * from " + SqlConfig.DB_TABLE_NAME;
    }

    /**
     * 将文本转换成sql字符串常量，null保持为sql的null
     */
    private static String escape(String value) {
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(value);
    }
}
