package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * 渠道支付: order asks the server for the order, pay starts the channel's payment.
 */
public interface SDKPay extends SDK {

    /**
     * Found in PaySDKs by pay type; an unknown type gets callback -1.
     */
    void order(PayEventData.PayData payData);

    void pay(PayEventData.PayData payData);
}
