/*
 * Logs a cancelled or failed channel order and reports it to the game's pay callback.
 */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;

/**
 * 渠道支付未完成的订单
 */
public class ActionRecord {

    /**
     * 取消订单并回调支付结果: flag 1 为用户取消 (PAY_CODE_CANCEL), 0 为失败 (PAY_CODE_FAILED)
     */
    public static void cancelOrder(String orderId, String payType, String msg, int flag, PayEventData.PayData payData) {
        SDKLog.i("cancelOrder orderId:" + orderId + " payType:" + payType + " msg:" + msg + " flag:" + flag);
        // Any flag other than 1 reports PAY_CODE_FAILED, so 2 or -1 also count as failure.
        SDKCallBacks.getIns().getPayCallBack().callback(
                flag == 1 ? SDKCallBack.Pay.PAY_CODE_CANCEL : SDKCallBack.Pay.PAY_CODE_FAILED, msg);
    }
}
