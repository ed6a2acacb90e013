/*
 * Parses a successful order reply by copying the named result fields into a new OrderInfo.
 * orderInfo stays null when the code is not 0.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;

import org.json.JSONObject;

/**
 * 下单结果
 */
public class OrderInfoResult extends ResultBase<OrderInfoResult> {
    public OrderInfo orderInfo;

    @Override
    protected void parseResult(JSONObject result) {
        orderInfo = new OrderInfo();
        // optString turns missing keys into empty strings, while a missing or non-object
        // chargeData stays null.
        orderInfo.platformOrderId = result.optString("platformOrderId");
        orderInfo.chargeType = result.optString("chargeType");
        orderInfo.chargeTotal = result.optString("chargeTotal");
        orderInfo.appInfo = result.optString("appInfo");
        orderInfo.diamondCount = result.optString("diamondCount");
        orderInfo.buttonName = result.optString("buttonName");
        orderInfo.notice_tip = result.optString("notice_tip");
        orderInfo.chargeData = result.optJSONObject("chargeData");
    }
}
