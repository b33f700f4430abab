/*
 * Client-side entry to the event database: a singleton that starts one DBThread and posts each
 * request to it through a Handler on that thread's looper, so every public method returns at once.
 * Each method wraps its request in a DBMsgObject and adapts the caller's listener into a
 * DBCallback. Listeners therefore run on the database thread, and requests complete in the order
 * they were posted.
 */
package com.talvetor.tipstatistic.sql;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talvetor.tipstatistic.entity.EventEntity;
import com.talvetor.tipstatistic.entity.PageEventEntity;

import java.util.List;

public class SqlTool {

    /**
     * 每次保存后的回调接口
     */
    public static interface ISaveEntity{
        /**
         * 保存成功后执行
         * @param isSucceed true-保存成功，false-保存失败
         */
        void succeed(boolean isSucceed);
    }

    /**
     * 每次获取数据库数据后的回调接口
     */
    public static interface IGetEntity{
        /**
         * 获取成功后执行
         * @param tipEventEntity 获取的数据库数据
         */
        void succeed(List<EventEntity> tipEventEntity);
    }

    /**
     * 删除数据库的回调方法实现
     */
    public static interface IDetele{
        /**
         * 删除成功后的操作
         * @param isSucceed true-删除成功，false-删除失败
         */
        void succeed(boolean isSucceed);
    }

    private DBThread thread;
    private Handler mHandler;
    private static SqlTool instance = null;

    /**
     * start() must come before getLooper(), which waits until the new thread's looper exists;
     * passing the thread as callback routes messages to its handleMessage.
     */
    private SqlTool(Context context){
        thread = new DBThread(context,"sqlite");
        thread.start();
        mHandler = new Handler(thread.getLooper(),thread);
    }

    /**
     * Only the first context is used; DatabaseProvider is a singleton too.
     */
    public static SqlTool getInstance(Context context){
        if (instance == null){
            instance = new SqlTool(context);
        }
        return instance;
    }

    /**
     * 保存用户行为事件到数据库中
     * @param entity 保存的实体类
     * @param listener 保存完后执行操作
     */
    public void saveEntity(PageEventEntity entity ,final ISaveEntity listener){
        DBMsgObject dbObj = new DBMsgObject();
        dbObj.oprate = DBMsgObject.DBOperate.modify;
        dbObj.entity = entity;
        dbObj.callback = new DBMsgObject.DBCallback<Boolean>() {
            @Override
            public void callBack(Boolean isSucceed) {
                // listener must be non-null; otherwise this throws NullPointerException on the
                // database thread when the save finishes.
                listener.succeed(isSucceed);
            }
        };

        // obtainMessage takes a pooled Message already targeted at mHandler.
        Message msg = mHandler.obtainMessage();
        msg.obj = dbObj;
        mHandler.sendMessage(msg);
    }

    /**
     * 获取数据库中所有的数据
     * @param listener 获取成功后执行操作
     */
    public void getEntity(final IGetEntity listener){
        DBMsgObject dbObj = new DBMsgObject();
        dbObj.oprate = DBMsgObject.DBOperate.query;
        dbObj.callback = new DBMsgObject.DBCallback<List<EventEntity>>() {
            @Override
            public void callBack(List<EventEntity> tipEventEntity) {
                // The list may be empty when the table is empty or the query failed.
                listener.succeed(tipEventEntity);
            }
        };

        Message msg = mHandler.obtainMessage();
        msg.obj = dbObj;
        mHandler.sendMessage(msg);
    }

    /**
     * 删除数据库
     * @param listener 删除成功后执行的任务
     */
    public void detele(final IDetele listener){
        DBMsgObject dbObj = new DBMsgObject();
        dbObj.oprate = DBMsgObject.DBOperate.delete;
        dbObj.callback = new DBMsgObject.DBCallback<Boolean>() {
            @Override
            public void callBack(Boolean isSucceed) {
                listener.succeed(isSucceed);
            }
        };

        Message msg = mHandler.obtainMessage();
        msg.obj = dbObj;
        mHandler.sendMessage(msg);
    }

    /**
     * 关闭数据库
     */
    public void close(){
        DBMsgObject dbObj = new DBMsgObject();
        // No callback is set, so the close happens silently; later requests reopen the database
        // lazily.
        dbObj.oprate = DBMsgObject.DBOperate.close;

        Message msg = mHandler.obtainMessage();
        msg.obj = dbObj;
        mHandler.sendMessage(msg);
    }

}
