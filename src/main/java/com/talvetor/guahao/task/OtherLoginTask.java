/*
 * Logs in with a third-party account id on a background thread. It sends the openid, the provider
 * value and this device's id to the server, which replies whether the account is bound. When
 * bound, the user's personal info is fetched; when not, the task yields null. onSuccess then
 * routes the result to either the listener's success or its unbound callback.
 */
package com.talvetor.guahao.task;

import android.app.Activity;

import com.google.inject.Inject;
import com.talvetor.guahao.server.entity.PersonalInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;
import com.talvetor.guahao.server.module.IServerClient;
import com.talvetor.guahao.util.ProgressRoboAsyncTask;
import com.talvetor.guahao.util.ToolUtil;

public class OtherLoginTask extends ProgressRoboAsyncTask<PersonalInfo> {

    @Inject IGuahaoServerStub mStub;
    @Inject IServerClient client;
    private IOtherLoginListener listener;
    private String openid, other;
    private String deviceId;

    public OtherLoginTask(Activity context, String openid, String other,
            IOtherLoginListener listener) {
        super(context);
        this.listener = listener;
        this.openid = openid;
        this.other = other;
        // The device id is read once, in the constructor, and reused by call.
        deviceId = ToolUtil.getDeviceId(context);

    }

    @Override
    public PersonalInfo call() throws Exception {
        boolean isBind = mStub.otherLogin(openid, other, deviceId);
        // The profile request runs only after a bound reply, so an unbound account costs one
        // server call. The true argument is passed through unchanged.
        return isBind ? mStub.getPersonalInfo(true) : null;
    }

    @Override
    protected void onSuccess(PersonalInfo t) throws Exception {
        super.onSuccess(t);
        // Any null reaches onUnbound, including a null returned by getPersonalInfo for a bound
        // account.
        if (t == null) {
            listener.onUnbound();
        }
        else {
            listener.onSuccess(t);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        // Failures are handled only by the superclass here.
        super.onException(e);
    }

    public interface IOtherLoginListener {
        public void onSuccess(PersonalInfo usrEntity);

        public void onUnbound();

        public void onException(Exception e);
    }
}
