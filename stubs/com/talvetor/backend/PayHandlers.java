// Stand-in for the app's backend server (the real one cannot be had): how an appointment may be paid, and the pay parameters of each channel.
package com.talvetor.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Map;

import com.alipay.android.app.sdk.AliPay;
import com.talvetor.backend.BackendServer.Call;
import com.talvetor.backend.BackendServer.Fail;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tenpay.paybyqq.Tenpay;

/**
 * Pay type and channels per hospital; pay parameters for an order that is waiting for payment.
 * Each parameter set names a trade (Alipay out_trade_no, WeChat prepayId, QQ wallet tokenId) that
 * the order keeps; when the order is next read, the platform is asked whether that trade was paid
 * (OrderHandlers.settle). The platforms here are the SDK stand-ins, which pay only when a test
 * sets them to paid.
 */
class PayHandlers {

    static final int PAY_ONLINE_NONE = 0;
    static final int PAY_ONLINE_MUST = 1;
    static final int PAY_ONLINE_ALLOW = 2;
    private static final String[] ALL_CHANNELS = {"wxpay", "alipay", "qqpay"};
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server, final OrderHandlers orders) {
        server.route("/pay/getpaytype.json", true,
                call -> new JSONObject().put("payType", hospital(orders, call.body.optString("hospitalId")).getInt("payType")));
        server.route("/pay/paychannellist.json", true, call -> {
            JSONArray items = new JSONArray();
            for (String channel : channels(orders, call)) {
                items.put(new JSONObject().put("payChannel", channel));
            }
            return new JSONObject().put("items", items);
        });
        // Promotions shown beside a channel: those the hospital's config lists for the asked channels.
        server.route("/pay/payactivitylist.json", true, call -> {
            JSONObject hospital = orders.config.getJSONObject("hospitals").optJSONObject(call.body.optString("hospitalId"));
            JSONObject promotions = hospital == null ? null : hospital.optJSONObject("promotions");
            JSONArray ways = call.body.optJSONArray("payWays");
            JSONArray items = new JSONArray();
            for (int i = 0; promotions != null && ways != null && i < ways.length(); i++) {
                if (promotions.has(ways.getString(i))) {
                    items.put(new JSONObject().put("payWay", ways.getString(i)).put("images", promotions.getString(ways.getString(i))));
                }
            }
            return new JSONObject().put("items", items);
        });
        server.route("/pay/alipay/getpayparam.json", true, call -> {
            OrderHandlers.Order o = payable(orders, call, "alipay");
            JSONObject ali = orders.config.getJSONObject("alipay");
            String info = "partner=\"" + ali.getString("partner") + "\"&seller_id=\"" + ali.getString("seller")
                    + "\"&out_trade_no=\"" + o.orderNo + "\"&subject=\"预约挂号费\"&body=\""
                    + o.hospital.getString("hospitalName") + " " + o.deptName + " " + o.doctor.getString("doctorName")
                    + "\"&total_fee=\"" + yuan(o.price) + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                    + "&_input_charset=\"utf-8\"&it_b_pay=\"15m\"";
            o.payRefs.put("alipay", o.orderNo);
            return new JSONObject().put("payParam", info + "&sign=\"" + AccountHandlers.md5(info) + "\"&sign_type=\"MD5\"");
        });
        server.route("/pay/wxpay/getpayparam.json", true, call -> {
            OrderHandlers.Order o = payable(orders, call, "wxpay");
            JSONObject wx = orders.config.getJSONObject("wxpay");
            String prepayId = "wx" + o.orderNo + hex(8);
            String nonce = hex(16);
            String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = AccountHandlers.md5("appid=" + wx.getString("appId") + "&noncestr=" + nonce
                    + "&package=Sign=WXPay&partnerid=" + wx.getString("partnerId") + "&prepayid=" + prepayId
                    + "&timestamp=" + timeStamp + "&key=" + wx.getString("appKey")).toUpperCase();
            o.payRefs.put("wxpay", prepayId);
            return new JSONObject().put("payParam", sign).put("appId", wx.getString("appId"))
                    .put("appKey", wx.getString("appKey")).put("partnerId", wx.getString("partnerId"))
                    .put("prepayId", prepayId).put("nonceStr", nonce).put("timeStamp", timeStamp)
                    .put("packageValue", "Sign=WXPay");
        });
        server.route("/pay/qqpay/getpayparam.json", true, call -> {
            OrderHandlers.Order o = payable(orders, call, "qqpay");
            String tokenId = "qq" + hex(16);
            o.payRefs.put("qqpay", tokenId);
            return new JSONObject().put("payParam", tokenId);
        });
    }

    /** The trade query: the channel whose platform completed one of the bill's trades, or null. */
    static String paidChannel(OrderHandlers.Order bill) {
        for (Map.Entry<String, String> ref : bill.payRefs.entrySet()) {
            String trade = ref.getValue();
            boolean paid;
            switch (ref.getKey()) {
                case "alipay":
                    paid = AliPay.isPaid(trade);
                    break;
                case "wxpay":
                    paid = WXAPIFactory.isPaid(trade);
                    break;
                default:
                    paid = Tenpay.isPaid(trade);
            }
            if (paid) {
                return ref.getKey();
            }
        }
        return null;
    }

    private static JSONObject hospital(OrderHandlers orders, String hospitalId) throws Exception {
        JSONObject hospital = orders.config.getJSONObject("hospitals").optJSONObject(hospitalId);
        if (hospital == null) {
            throw new Fail(1, "医院不存在");
        }
        return hospital;
    }

    /** Type 0 (appointments) offers the hospital's channels; consult orders (no hospital) offer all. */
    private static String[] channels(OrderHandlers orders, Call call) throws Exception {
        if (call.body.optInt("type") != 0) {
            return ALL_CHANNELS;
        }
        JSONArray list = hospital(orders, call.body.optString("hospitalId")).getJSONArray("payChannels");
        String[] channels = new String[list.length()];
        for (int i = 0; i < list.length(); i++) {
            channels[i] = list.getString(i);
        }
        return channels;
    }

    /** The caller's appointment order that waits for payment through a channel its hospital offers, or the bill of a video or expert consult. */
    private static OrderHandlers.Order payable(OrderHandlers orders, Call call, String channel) throws Exception {
        if (call.body.optInt("type") == VideoHandlers.PAY_TYPE) {
            return VideoHandlers.bill(orders.store, call);
        }
        if (call.body.optInt("type") == ConsultHandlers.PAY_TYPE) {
            return ConsultHandlers.bill(orders.store, call);
        }
        if (call.body.optInt("type") != 0) {
            throw new Fail(1, "订单不存在");
        }
        OrderHandlers.Order o = orders.order(call);
        if (o.state != OrderHandlers.State.TO_PAY) {
            throw new Fail(1, "订单当前状态无需支付");
        }
        JSONArray offered = orders.hospitalConfig(o).getJSONArray("payChannels");
        for (int i = 0; i < offered.length(); i++) {
            if (offered.getString(i).equals(channel)) {
                return o;
            }
        }
        throw new Fail(1, "该医院暂不支持此支付方式");
    }

    private static String yuan(int fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    private static String hex(int bytes) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            s.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return s.toString();
    }
}
