/*
 * Plain holder for the order returned by the server. Every field is a string except the chargeData
 * object.
 */
package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * 下单返回的订单, chargeData 为渠道支付参数
 */
public class OrderInfo {
    public String platformOrderId;
    public String chargeType;
    public String chargeTotal;
    public String appInfo;
    public String diamondCount;
    public String buttonName;
    public String notice_tip;
    public JSONObject chargeData;
}
