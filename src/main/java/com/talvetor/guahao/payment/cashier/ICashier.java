package com.talvetor.guahao.payment.cashier;

import com.talvetor.guahao.server.entity.ChannelsInfo;

import java.util.List;

/**
 * 收银台接口类
 */
public interface ICashier {

    /**
     * 取支付参数
     *
     * @param orderId 订单号
     * @param channel 支付渠道
     * @return 支付参数，具体类型由渠道决定
     */
    Object getPaymentParam(String orderId, String channel) throws Exception;

    /**
     * 检查支付状态
     *
     * @param orderId 订单号
     */
    boolean checkPaymentResult(String orderId) throws Exception;

    /**
     * 取支持的支付渠道
     * @param orderIds 订单id 或 hospitalId
     * @return 支持的支付渠道信息
     */
    List<ChannelsInfo> getSupportChannel(String... orderIds) throws Exception;

    /**
     * 返回查询订单状态时使用的支付类型
     * @return 支付类型标识
     */
    String getPayStatus();
}
