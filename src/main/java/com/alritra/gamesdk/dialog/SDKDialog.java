/*
 * Groups the button-callback interfaces the SDK's dialogs accept. Each one extends Base, so any
 * dialog listener also handles the close button through onClose.
 */
package com.alritra.gamesdk.dialog;

import android.app.Dialog;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * SDK 对话框的按钮回调
 */
public class SDKDialog {

    // 关闭按钮
    public interface Base {
        void onClose();
    }

    public interface One extends Base {
        void onButtonClick(Dialog dialog);
    }

    // which: 0 确定 / 1 取消 (登录确认框为 1 确定 / 0 取消)
    public interface Two extends Base {
        void onButtonClick(Dialog dialog, int which);
    }

    // 选择了支付方式
    public interface More extends Base {
        void onButtonClick(Dialog dialog, PayEventData.PayData payData);
    }

    /**
     * Fail has the same shape as One but is a distinct type, so a listener written for one cannot
     * be passed where the other is required.
     */
    public interface Fail extends Base {
        void onButtonClick(Dialog dialog);
    }

    // which: -1 其他支付方式 / 1 提交
    public interface Card extends Base {
        void onButtonClick(Dialog dialog, int which);
    }

    // which: 0 其他支付方式 / 1 提交
    public interface SMS extends Base {
        void onButtonClick(Dialog dialog, int which);

        void onGetCode(Dialog dialog, int second);
    }
}
