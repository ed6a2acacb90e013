/*
 * Payment-failure dialog built on the pay frame. It inflates its own body into the sub container
 * and shows a title, the failure text, the product name and price, and an optional submit button.
 * The submit label and action depend on how many pay types the product lists. With one type or
 * none, the button reads as a plain submit and dismisses; with several, it offers another payment
 * method and passes the click to the listener.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

public class AlriTraPayFailedDialog extends AlriTraPayDialog {

    private TextView failedTip = null;
    private TextView submit = null;
    private TextView title = null;
    private SDKDialog.Fail listener = null;
    private int width = 0;
    private int height = 0;
    private PayEventData.PayData payData = null;
    private String titleText = null;
    private String contentText = null;
    private String btnText = null;
    /**
     * When false, the submit button is hidden and never gets a click listener.
     */
    private boolean showBtn;

    private AlriTraPayFailedDialog(Context ctx) {
        super(ctx);
    }

    public AlriTraPayFailedDialog(Context ctx, PayEventData.PayData payData, String title, String content, boolean showBtn, int theme) {
        super(ctx, theme);
        this.payData = payData;
        this.titleText = title;
        this.contentText = content;
        this.showBtn = showBtn;
    }

    private AlriTraPayFailedDialog(Context ctx, boolean cancelable,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
    }

    @Override
    protected View onCreateSubView(LayoutInflater inflater,
                                   RelativeLayout container) {
        int layoutId = this.getLayoutId("sdk_pay_failed_dialog");
        // Passing the container attaches the inflated layout and returns the container itself, so
        // name lookups cover everything inside it.
        return inflater.inflate(layoutId, container);
    }

    @Override
    protected void onSubViewCreated(View subView) {
        SDKLog.i("AlriTraPayFailedDialog" + "\uff1a" + this.isLandscape);
        // Portrait uses its own width dimension; landscape uses the normal width, and both use the
        // normal height.
        if (!this.isLandscape) {
            width = ResourceUtil.getDimens(this.getContext(),
                    "sdk_pay_dialog_p_width_failed");
        } else {
            width = ResourceUtil.getDimens(this.getContext(),
                    "sdk_pay_dialog_width_normal");
        }
        height = ResourceUtil.getDimens(this.getContext(),
                "sdk_pay_dialog_height_normal");
        this.setSize(width, height);
        // The listener is read now, so setListener has to come before creation for close to reach
        // it.
        this.bindCloseBtn(this, "sdk_image_close", this.listener);

        this.failedTip = (TextView) this.findViewById("failed_tip");
        this.title = (TextView) this.findViewById("title");
        this.submit = (TextView) this.findViewById("submit");
        if (showBtn) {
            this.setClickListener(this.submit);
            this.submit.setVisibility(View.VISIBLE);
        } else {
            this.submit.setVisibility(View.GONE);
        }
        refreshView();
    }

    private void refreshView() {
        if (null != this.failedTip) {
            this.failedTip.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
        }
        if (null != this.title) {
            this.title.setText(TextUtils.isEmpty(titleText) ? ResourceUtil.getString(this.getContext(), "sdk_pay_failed_title") : titleText);
        }
        // Without payData or its productInfo, the goods fields and the submit label stay as the
        // layout defines them.
        if (null != this.payData && null != this.payData.productInfo) {
            this.setGoodsName(this.payData.productInfo.prodName);
            this.setGoodsPrice(this.payData.productInfo.prodPrice);
            if (null != this.submit) {
                ArrayList<PayType> types = this.payData.productInfo.types;
                // Example: a list of size 1 gives the plain submit label, size 3 gives btnText or
                // the another-way string, and null or empty gives the plain label.
                if (types != null && types.size() > 0) {
                    if (types.size() == 1) {
                        this.submit.setText(ResourceUtil.getString(this.getContext(), "sdk_submit"));
                    } else {
                        this.submit.setText(TextUtils.isEmpty(btnText) ? ResourceUtil.getString(this.getContext(), "sdk_pay_dialog_another_way") : btnText);
                    }
                } else {
                    this.submit.setText(ResourceUtil.getString(this.getContext(), "sdk_submit"));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == this.getId("submit")) {
            // Follows the labels chosen in refreshView: a plain submit dismisses, while the
            // another-way button goes to the listener and leaves the dialog open.
            if (null != this.payData && null != this.payData.productInfo) {
                ArrayList<PayType> types = this.payData.productInfo.types;
                if (types != null && types.size() > 0) {
                    if (types.size() == 1) {
                        this.dismiss();
                    } else {
                        // With several types and no listener, the click does nothing.
                        if (null != this.listener) {
                            listener.onButtonClick(this);
                        }
                    }
                } else {
                    this.dismiss();
                }
            }
        }
    }

    public SDKDialog.Fail getListener() {
        return listener;
    }

    public void setListener(SDKDialog.Fail listener) {
        this.listener = listener;
    }
}
