/*
 * Request object posted to DBThread: oprate picks the operation, entity carries the event for
 * modify, and callback receives the result.
 */
package com.talvetor.tipstatistic.sql;

import com.talvetor.tipstatistic.entity.PageEventEntity;

public class DBMsgObject {
    public PageEventEntity entity;
    public DBCallback callback;
    public DBOperate oprate;

    public static enum DBOperate{
        /**
         * 保存用户行为事件
         */
        modify,

        /**
         * 查询所有的记录
         */
        query,

        /**
         * 关闭数据库
         */
        close,

        /**
         * 删除所有记录
         */
        delete
    }
    /**
     * Typed with Boolean for modify and delete, and with a list of EventEntity for query.
     */
    public static abstract class  DBCallback<T>{
        public DBCallback(){}
        public abstract void callBack(T t);
    }


}
