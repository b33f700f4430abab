/*
 * Serves expert consultation orders through ICashier, passing its TYPE of 2 to stub calls that
 * take a type argument. Payment parameters come from the server per channel name, while the
 * payment check reads the state kept locally by StorageManager under the "consult" key from
 * getPayStatus. Supported channels ignore the arguments and merge the server's channel names with
 * their actions by name.
 */
package com.talvetor.guahao.payment.cashier;

import android.content.Context;

import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ChannelsInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家咨询收银台
 */
public class ExpertConsultCashier implements ICashier {

    private final Context mContext;
    private final IGuahaoServerStub mStub;
    /**
     * Sent with every stub call in this class; VideoConsultCashier sends 3 to the same methods.
     */
    private static final int TYPE = 2;

    public ExpertConsultCashier(Context context) {
        mContext = context;
        mStub = CashierFactory.getGuahaoServerStub(context);
    }

    @Override
    public Object getPaymentParam(String orderId, String channel) throws Exception {
        Object result = null;
        if (channel.equals("alipay")) {
            result = mStub.getPayParamForAli(orderId, TYPE);
        } else if (channel.equals("wxpay")) {
            result = mStub.getPayParamForWeixin(orderId, TYPE);
        } else if (channel.equals("qqpay")) {
            result = mStub.getPayParamForQQ(orderId, TYPE);
        } else {
            throw new IllegalArgumentException("no payment param:" + channel);
        }
        return result;
    }

    @Override
    public boolean checkPaymentResult(String orderId) {
        StorageManager sm = StorageManager.newInstance(mContext);
        // True only when the locally stored state for this order under "consult" equals 0; the
        // server is not asked.
        return sm.QueryOrderState(orderId, getPayStatus()) == 0;
    }

    @Override
    public List<ChannelsInfo> getSupportChannel(String... params) throws Exception {
        List<ChannelsInfo> result = new ArrayList<ChannelsInfo>();
        // null goes where the appointment cashier passes a hospital id, so the varargs are never
        // read.
        List<String> channels = mStub.getPayChannels(null, TYPE);
        List<ChannelsInfo> channelsUrl = mStub.getPayChannelAction(null, channels, TYPE);
        ChannelsInfo channelInfo;
        for (String channel : channels) {
            channelInfo = new ChannelsInfo();
            channelInfo.setChannels(channel);
            for (ChannelsInfo temp : channelsUrl) {
                if (channel.equals(temp.getChannels())) {
                    channelInfo.setUrl(temp.getUrl());
                    break;
                }
            }
            result.add(channelInfo);
        }
        return result;
    }

    @Override
    public String getPayStatus() {
        return "consult";
    }
}
