/*
 * Serves video consultation orders through ICashier; apart from TYPE 3 and the "video" status key
 * it works like ExpertConsultCashier. Payment parameters and supported channels come from the stub
 * fetched in the constructor, and the payment check reads only the local StorageManager record
 * under getPayStatus().
 */
package com.talvetor.guahao.payment.cashier;

import android.content.Context;

import com.talvetor.guahao.push.storage.StorageManager;
import com.talvetor.guahao.server.entity.ChannelsInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频咨询收银台
 */
public class VideoConsultCashier implements  ICashier {

    private final Context mContext;
    private final IGuahaoServerStub mStub;
    /**
     * Sent as the type argument of every stub call here, in place of the expert cashier's 2.
     */
    private static final int TYPE = 3;
    public VideoConsultCashier(Context context) {
        mContext = context;
        mStub = CashierFactory.getGuahaoServerStub(context);
    }

    @Override
    public Object getPaymentParam(String orderId, String channel) throws Exception{
        Object result = null;
        if (channel.equals("alipay")) {
            result = mStub.getPayParamForAli(orderId, TYPE);
        } else if (channel.equals("wxpay")) {
            result = mStub.getPayParamForWeixin(orderId, TYPE);
        } else if(channel.equals("qqpay")) {
            result = mStub.getPayParamForQQ(orderId, TYPE);
        } else {
            throw new IllegalArgumentException("no payment param:" + channel);
        }
        return result;
    }

    @Override
    public boolean checkPaymentResult(String orderId) throws Exception {
        StorageManager sm = StorageManager.newInstance(mContext);
        // The key comes from getPayStatus, so changing that string changes which stored record is
        // queried; a state of 0 yields true.
        return sm.QueryOrderState(orderId, getPayStatus()) == 0;
    }

    @Override
    public List<ChannelsInfo> getSupportChannel(String... params) throws Exception {
        List<ChannelsInfo> result = new ArrayList<ChannelsInfo>();
        List<String> channels = mStub.getPayChannels(null, TYPE);
        List<ChannelsInfo> channelsUrl = mStub.getPayChannelAction(null, channels, TYPE);
        ChannelsInfo channelInfo;
        for (String channel : channels) {
            channelInfo = new ChannelsInfo();
            channelInfo.setChannels(channel);
            // Each channel keeps the url of the first same-named action entry; unmatched channels
            // get no setUrl call, and the result follows the order of the channel list.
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
        return "video";
    }
}
