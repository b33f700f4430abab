/*
 * Serves appointment orders through ICashier by forwarding each call to the server stub fetched
 * once in the constructor via CashierFactory. Payment parameters come from one
 * appointment-specific stub call per channel name, and the payment check reads the order detail
 * back from the server. Supported channels come from merging the hospital's channel names with
 * their actions by name.
 */
package com.talvetor.guahao.payment.cashier;

import android.content.Context;

import com.talvetor.guahao.server.entity.AppointmentOrder;
import com.talvetor.guahao.server.entity.ChannelsInfo;
import com.talvetor.guahao.server.module.IGuahaoServerStub;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号支付收银台
 */
public class AppointmentCashier implements ICashier {

    private final IGuahaoServerStub mStub;

    public AppointmentCashier(Context context) {
        mStub = CashierFactory.getGuahaoServerStub(context);
    }

    @Override
    public Object getPaymentParam(String orderId, String channel) throws Exception {
        Object result = null;
        if (channel.equals("alipay")) {
            result = mStub.getAppointmentPayParamForAli(orderId);
        } else if (channel.equals("wxpay")) {
            result = mStub.getAppointmentPayParamsForWeixin(orderId);
        } else if (channel.equals("qqpay")) {
            result = mStub.getAppointmentPayParamsForMobileQQ(orderId);
        } else {
            throw new IllegalArgumentException("no payment param:" + channel);
        }
        return result;
    }

    @Override
    public boolean checkPaymentResult(String orderId) throws Exception {
        AppointmentOrder order = mStub.getAppointmentOrderDetail(orderId);
        // False only when the action is 1 and the order is not waiting for a pay result; any other
        // action returns true without looking at the waiting flag.
        return order.getAction() != 1 || order.isWaitingForPayResult();
    }

    @Override
    public List<ChannelsInfo> getSupportChannel(String... params) throws Exception {
        // Needs at least one argument, read as the hospital id; an empty array throws
        // ArrayIndexOutOfBoundsException.
        String hospId = params[0];
        List<ChannelsInfo> result = new ArrayList<ChannelsInfo>();
        List<String> channels = mStub.getAppointmentPayChannel(hospId);
        List<ChannelsInfo> channelsUrl = mStub.getPayChannelAction(hospId, channels);
        ChannelsInfo channelInfo;
        for (String channel : channels) {
            channelInfo = new ChannelsInfo();
            channelInfo.setChannels(channel);
            // The first channelsUrl entry with the same name supplies the url; with no match,
            // setUrl is never called for that channel.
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
        return "appointment";
    }
}
