/*
 * Lets a host plug in its own pay UI: one method builds the payment-waiting dialog, the other
 * receives charge-back results together with the originating pay request.
 */
package com.alritra.gamesdk.pay.ui;

import android.app.Activity;
import android.app.Dialog;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;

public interface INewPayUILogic {


    /**
     * 创建支付等待弹窗
     */
    Dialog creatPayWaitingDialog(Activity curAct, final ProductInfo productInfo, String title, String tip, int themeId);

    void onChargeBack(ProductInfoResult result, PayEventData.PayReq payReq);
}
