/*
 * Constants naming the SQLite database file, its schema version, the event table and a thread.
 */
package com.talvetor.tipstatistic.sql;

public class SqlConfig {
    public static final int DB_VERSION = 1;
    public static final String DB_THREAD_NAME = "com.example.tipstatistic.sql.thread";
    public static final String DB_NAME = "com.example.tipstatistic.db";
    public static final String DB_TABLE_NAME = "TIP_EVENT";
}
