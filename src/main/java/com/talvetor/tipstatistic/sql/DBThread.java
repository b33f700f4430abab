/*
 * Runs database work on its own looper thread. Each message carrying a DBMsgObject is dispatched
 * on its oprate to the shared DatabaseProvider, and any callback runs on this thread, not on the
 * sender's. Messages are handled one at a time, so operations complete in the order they were
 * sent. Messages with any other obj are ignored but still reported as handled.
 */
package com.talvetor.tipstatistic.sql;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talvetor.tipstatistic.entity.EventEntity;

import java.util.List;

public class DBThread extends HandlerThread implements Handler.Callback{

    private DatabaseProvider provider;

    public DBThread(Context context , String name) {
        super(name);

        provider = DatabaseProvider.getInstance(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof DBMsgObject){
            DBMsgObject dbObj = (DBMsgObject) msg.obj;
            // A null oprate makes this switch throw NullPointerException.
            switch (dbObj.oprate){
                case modify:
                    modify(dbObj);
                    break;
                case query:
                    query(dbObj);
                    break;
                case close:
                    provider.close();
                    break;
                case delete:
                    delete(dbObj);
                    break;
            }
        }
        return true;
    }
    /**
     * 保存用户的操作事件，保存用户行为
     * @param dbObj 保存应该操作的数据
     */
    private void modify(DBMsgObject dbObj) {
        if (dbObj.entity == null){
            // Thrown on this thread, not in the caller that posted the request.
            throw new NullPointerException("保存事件是传入的事件为null");
        }
        boolean succeed = provider.saveEntity(dbObj.entity);
        if (dbObj.callback != null){
            // The callback is raw, so its declared type must accept Boolean; a callback typed
            // otherwise fails with ClassCastException when called.
            dbObj.callback.callBack(succeed);
        }
    }

    /**
     * 查询所有
     * @param dbObj 保存操作的数据
     */
    private void query(DBMsgObject dbObj) {
        List<EventEntity> entitys = provider.query();
        if (dbObj.callback != null){
            dbObj.callback.callBack(entitys);
        }
    }

    /**
     * 删除所有记录
     * @param dbObj 保存应该操作的数据
     */
    private void delete(DBMsgObject dbObj) {
        boolean succeed = provider.delete();
        if (dbObj.callback != null) {
            dbObj.callback.callBack(succeed);
        }
    }
}
