/*
 * Holds one optional INewPayUILogic implementation and forwards dialog creation and charge-back
 * results to it, doing nothing or returning null while none is set.
 */
package com.alritra.gamesdk.pay.ui;

import android.app.Activity;
import android.app.Dialog;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;
import com.alritra.gamesdk.util.SDKLog;

public class PayUIManager {

    private INewPayUILogic mNewLogicUI;

    public static PayUIManager getInstance() {
        return Holder.sIns;
    }

    /**
     * The static block runs once, when Holder is first loaded by getInstance, so the instance is
     * created lazily and class initialization already serializes it.
     */
    private static class Holder {
        private static volatile PayUIManager sIns = null;

        static {
            if (sIns == null) {
                synchronized (PayUIManager.class) {
                    if (sIns == null) sIns = new PayUIManager();
                }
            }
        }
    }

    private PayUIManager() {

    }

    /**
     * QueryOrder reads this to pick a shorter time limit and to show its own timeout notice.
     */
    public boolean supportNewPayUI() {
        return mNewLogicUI != null;
    }

    public void onChargeBack(ProductInfoResult productInfoResult, PayEventData.PayReq payReq) {
        SDKLog.d("PayUIManager,onChargeBack, productInfoResult:" + productInfoResult
                + ",payReq:" + payReq + ", mNewLogicUI:" + mNewLogicUI);
        if (mNewLogicUI != null) {
            mNewLogicUI.onChargeBack(productInfoResult, payReq);
        }
    }


    /**
     * 创建支付等待弹窗，未设置新支付界面时返回 null
     */
    public Dialog createPayWaitingDialog(Activity curAct, final ProductInfo productInfo, String title, String tip, int themeId) {
        Dialog dialog = null;
        if (mNewLogicUI != null) {
            dialog = mNewLogicUI.creatPayWaitingDialog(curAct, productInfo, title, tip, themeId);
        }
        return dialog;
    }

    /**
     * Passing null switches the new UI off again; QueryOrder reads this in its constructor, so a
     * logic set later does not change the time limit of an existing QueryOrder.
     */
    public void setNewPayUILogic(INewPayUILogic logic) {
        SDKLog.d("PayUIManager,setNewPayUILogic,logic:" + logic);
        mNewLogicUI = logic;
    }


}
