/*
 * A HandlerThread at priority 1 whose callback treats each message's obj as an EventEntity and
 * uploads it on this thread, reporting every message handled.
 */
package com.talvetor.tipstatistic.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talvetor.tipstatistic.entity.EventEntity;

public class HttpThread extends HandlerThread implements Handler.Callback{

    public HttpThread(String name) {
        super(name, 1);
    }

    @Override
    public boolean handleMessage(Message message) {
        EventEntity entity = (EventEntity) message.obj;
        entity.upload();

        return  true;
    }
}
