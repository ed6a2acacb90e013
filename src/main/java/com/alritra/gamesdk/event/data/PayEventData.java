/*
 * Bundles the stages of a payment. PayReq holds what the game asked for, and PayData wraps it with
 * the product, order and chosen pay type; SDKDirectlyPayData only marks the channel-direct case.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

/**
 * 支付流程中传递的数据
 */
public class PayEventData {

    /**
     * Stored in PayReq.productType to separate a direct charge, a diamond spend and a
     * subscription.
     */
    public enum ProductType {
        CHARGE_DIRECT, CONSUME_DIAMOND, SUBS
    }

    // 游戏发起的支付请求
    public static class PayReq {
        public String prodId;
        public String prodName;
        public String prodCount;
        public String prodPrice;
        public String appInfo;
        /**
         * A String here, while the int game id of ISDKAPI's pay overloads has to be converted to
         * fill it.
         */
        public String gameId;
        public ProductType productType;
        public SDKCallBack.Pay pay;
        public HashMap<String, String> extra;
    }

    // 一次支付: 请求, 商品, 订单, 支付方式; obj 为下单返回的 json 字符串
    public static class PayData {
        public PayReq payReq;
        public ProductInfo productInfo;
        public OrderInfo orderInfo;
        public PayType payType;
        public Object obj;
        /**
         * Separate from payReq.extra, so extras can sit at either level of one payment.
         */
        public HashMap<String, String> extraMap;
    }

    // 渠道直接支付: 不向服务器下单
    public static class SDKDirectlyPayData extends PayData {
    }
}
