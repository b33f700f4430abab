package com.zenlavia.trust.net;

import com.zenlavia.trust.net.listeners.OnGetUUIDListener;

import java.util.Map;

import org.tengxin.sv.y;

/**
 * 获取设备UUID
 */
public class GetUUIDCmd extends BaseCmd {

    public void getUUId(GetUUIDRequest getUUIDRequest,
                        OnGetUUIDListener listener) {
        try {
            final GetUUIDCallback callback = new GetUUIDCallback(this, listener);
            for (Map.Entry entry : getUUIDRequest.getParams().entrySet()) {
                y.a(entry.getKey() + ":" + entry.getValue());
            }

            firePostCommand(SERVER + "/v1/device/apuuid.json", getUUIDRequest, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
