/*
 * A TextView that shows one PayType as its name, with a left icon looked up by name among the
 * drawable resources.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * 支付方式列表项：左侧图标 sdk_pay_type_icon_[paytype]，右侧支付方式名称
 */
public class PayTypeButton extends TextView {

    public PayTypeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPayTypeData(PayType payType) {
        // 列表越界时 payType 为空，清空显示
        if (payType == null) {
            setText("");
            setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            return;
        }
        // Lowercasing plus dot replacement builds the resource name; for example, paytype
        // "Ali.Pay" looks up sdk_pay_type_icon_ali_pay.
        int icon = ResourceUtil.getDrawableId(getContext(),
                "sdk_pay_type_icon_" + payType.paytype.toLowerCase().replace(".", "_"));
        // A missing drawable (id 0 or less) clears the icon instead of failing, and the name text
        // is still set.
        setCompoundDrawablesWithIntrinsicBounds(icon > 0 ? icon : 0, 0, 0, 0);
        setText(payType.name);
    }
}
