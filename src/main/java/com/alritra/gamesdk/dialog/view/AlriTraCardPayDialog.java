/*
 * Shows a prepaid-card payment form inside the pay dialog frame from AlriTraPayDialog. It inflates
 * its own layout into the parent, sizes itself by screen orientation, and fills in the product
 * name, price and card level from the product. Two text watchers copy the trimmed card number and
 * password into a CardInfo as the user types, so getCardInfo reads that object rather than the
 * EditTexts. The SDKDialog.Card listener gets -1 for the other-way link and 1 for a submit that
 * passes validation, and the caller then reads getCardInfo, which adds the selected level as the
 * amount.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.CardInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

/**
 * 充值卡支付框
 */
public class AlriTraCardPayDialog extends AlriTraPayDialog {
    private ProductInfo        productInfo = null;
    private PayEventData.PayData payData = null;
    private CardInfo cardInfo   = null;
    /**
     * Gets the button codes from onClick and is also passed to the close button; it stays null
     * until setListener is called.
     */
    private SDKDialog.Card         listener = null;

    private CardLevel cardLevel = null;
    private EditText number = null;
    private EditText password = null;
    private TextView anotherWay = null;
    private TextView submit = null;
    private int width = 0, height = 0;
    private boolean isLandscape;
    
    private AlriTraCardPayDialog(Context context) {
        super(context);
        init(context);
    }

    
    /**
     * The only public constructor; payData is read at once, so it must be non-null, and a fresh
     * CardInfo is made for the text watchers to fill.
     */
    public AlriTraCardPayDialog(Context context, PayEventData.PayData payData, int themeId) {
        super(context, themeId);
        this.payData = payData;
        this.productInfo = payData.productInfo;
        this.cardInfo = new CardInfo();
        init(context);
    }

    private AlriTraCardPayDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }
    
    private void init(Context context){
        DisplayMetrics outMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // A square screen, where width equals height, counts as landscape, since only width <
        // height gives portrait.
        if (outMetrics.widthPixels < outMetrics.heightPixels) {
            isLandscape = false;
        } else {
            isLandscape = true;
        }
    }

    /**
     * Inflates into parentNode so the base dialog's frame holds this layout.
     */
    @Override
    protected View onCreateSubView(LayoutInflater inflater, RelativeLayout parentNode) {
        return inflater.inflate(getLayoutId("sdk_card_pay_dialog"), parentNode);
    }
    
    @Override
    protected void onSubViewCreated(View curentView) {
        SDKLog.i("AlriTraPayTypeDialog");

        if (!isLandscape) { // portrait
            width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_p_width_normal");
        } else {
            width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");
        }
        // Height is the same card-specific dimension in both orientations; only the width depends
        // on orientation.
        height = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_card");
        setSize(width, height);
        bindCloseBtn(this, "sdk_image_close", listener);
        findView();
        refreshView();
    }
    
    private void findView() {
        cardLevel = (CardLevel) findViewById("card_level");
        number = (EditText) findViewById("card_number");
        password = (EditText) findViewById("card_password");
        number.clearFocus();
        password.clearFocus();
        // Input is copied into cardInfo on every edit, trimmed, so input that is only whitespace
        // becomes an empty string and fails validateInput.
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                cardInfo.account = s.toString().trim();
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                cardInfo.password = s.toString().trim();
            }
        });
        anotherWay = (TextView) findViewById("another_way");
        submit = (TextView) findViewById("submit");
        setClickListener(anotherWay);
        setClickListener(submit);
    }

    private void refreshView() {
        if(productInfo != null){
            setGoodsName(productInfo.prodName);
            setGoodsPrice(productInfo.prodPrice);
            setLevel(productInfo.prodPrice);
            // With exactly one pay type the other-way link is hidden, and with more than one it is
            // shown; a null or empty list leaves whatever visibility the layout declares.
            if (this.productInfo.types != null) {
                if (this.productInfo.types.size() == 1) {
                    anotherWay.setVisibility(View.GONE);
                } else if (this.productInfo.types.size() > 1) {
                    anotherWay.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    private void setLevel(String price){
        if(cardLevel != null) {
            cardLevel.setLimit(price);
        }
    }

    private boolean validateInput(){
        if(TextUtils.isEmpty(cardInfo.account) || TextUtils.isEmpty(cardInfo.password)){
            SDKToast.Toast(ResourceUtil.getString(getContext(), "sdk_card_input_error"));
            return false;
        }
        return true;
    }

    /**
     * amount is recomputed from the level control on each call, e.g. a current level of 50 gives
     * "50"; if the level view was not found, whatever amount cardInfo already held stays.
     */
    public CardInfo getCardInfo() {
        if(cardLevel != null) {
            cardInfo.amount = String.valueOf(cardLevel.getCurrentLevel());
        }
        return cardInfo;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        // super.onClick runs first for every click. The listener always gets -1 for another_way,
        // but gets 1 for submit only when both fields are non-empty; otherwise the error toast is
        // shown and nothing is sent.
        if(v.getId() == getId("another_way")){
            if(listener != null){
                listener.onButtonClick(this, -1);
            }
        }else if(v.getId() == getId("submit")){
            if(validateInput()){
                if(listener != null){
                    listener.onButtonClick(this, 1);
                }
            }
        }
    }

    public void setListener(SDKDialog.Card listener) {
        this.listener = listener;
    }

    public SDKDialog.Card getListener() {
        return listener;
    }
    
}
