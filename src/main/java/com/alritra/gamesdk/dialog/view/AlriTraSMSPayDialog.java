/*
 * Collects a phone number and an SMS verification code to pay for an order by text message.
 * onSubViewCreated sizes the window, binds the views and fills the header from the product and the
 * order. Two text watchers keep phoneNumber and smsCode trimmed and in step with their fields, and
 * the code button is given a check that validates the phone first. Code requests, switching to
 * another pay method and submitting are all forwarded to the SMS listener, which reads the entered
 * values back through getPhoneNumber and getSmsCode.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

/**
 * <h2>短代支付界面</h2>
 */
public class AlriTraSMSPayDialog extends AlriTraPayDialog implements CodeButton.CodeListener
{
  private SDKDialog.SMS listener   = null;
  private CodeButton    codeButton = null;
  private int  width              = 0;
  private int  height             = 0;
  private EditText codeEdit       = null;
  private TextView anotherWay     = null;
  private TextView submit         = null;
  private EditText phone          = null;
  private PayEventData.PayData  payData        = null;
  private ProductInfo productInfo = null;
  private OrderInfo orderInfo     = null;
  /**
   * Trimmed copy of the phone field, null until the user first types; the getters return these
   * fields rather than reading the views.
   */
  private String phoneNumber      = null;
  private String smsCode          = null;

  private AlriTraSMSPayDialog(Context context)
  {
    super(context);
  }

  /**
   * payData must be non-null; product and order are taken from it once, here.
   */
  public AlriTraSMSPayDialog(Context context, PayEventData.PayData payData, int theme)
  {
    super(context,theme);
    this.payData = payData;
    this.productInfo = payData.productInfo;
    this.orderInfo = payData.orderInfo;
  }

  private AlriTraSMSPayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    super(context, cancelable, cancelListener);
  }

  @Override
  protected View onCreateSubView(LayoutInflater inflater, RelativeLayout parent)
  {
    return inflater.inflate(getLayoutId("sdk_sms_pay_dialog"),parent);
  }

  @Override
  protected void onSubViewCreated(View subRoot)
  {
    SDKLog.i("AlriTraSMSPayDialog："+isLandscape);
    if (!isLandscape) {
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_p_width_normal");// modify width in px
    }else {
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");// modify width in px
    }
    // Unlike the waiting and type dialogs, the height comes from the card dimension.
    height = ResourceUtil.getDimens(getContext(),"sdk_pay_dialog_height_card"); // modify height in px
    setSize(width, height);
    // findView must run first, because refreshView sets anotherWay's visibility.
    findView();
    refreshView();
  }

  private void findView()
  {
    // The listener is passed with its current value, so setListener must come before the sub view
    // is created for the close button to use it.
    bindCloseBtn(this,"sdk_image_close",listener);
    codeButton     = (CodeButton) findViewById("get_sms_code");
    codeEdit     = (EditText) findViewById("sms_code");
    anotherWay = (TextView) findViewById("another_way");
    submit = (TextView) findViewById("submit");
    phone = (EditText) findViewById("phone");
    codeEdit.clearFocus();
    phone.clearFocus();

    codeButton.setListener(this);
    // The check returns false, with a toast, when the current phone number fails
    // SDKValid.validatePho.
    codeButton.setConditioner(new CodeButton.Conditioner()
    {
      @Override
      public boolean condition()
      {
        return validatePhone(true);
      }
    });
    phone.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }

      @Override
      public void afterTextChanged(Editable s)
      {
        phoneNumber = s.toString().trim();
      }
    });
    codeEdit.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
      }

      @Override
      public void afterTextChanged(Editable s)
      {
        smsCode = s.toString().trim();
      }
    });
    setClickListener(submit);
    setClickListener(anotherWay);
  }

  private boolean validatePhone(boolean showToast)
  {
    // Validates the watched phoneNumber, not the field text, so it sees null before any typing.
    boolean phoneValidate = SDKValid.validatePho(phoneNumber);
    if(!phoneValidate && showToast)
    {
      SDKToast.Toast("请输入正确的手机号");
    }
    return phoneValidate;
  }

  private void refreshView()
  {
    if(productInfo != null)
    {
      setGoodsName(productInfo.prodName);
    }
    if(orderInfo != null)
    {
      // The price shown is the order's charge total, not the product price, and is set only when
      // an order exists.
      setGoodsPrice(orderInfo.chargeTotal);
      if(productInfo!=null&& productInfo.types != null)
      {
        // The another-way link is shown with more than one pay type and hidden with exactly one;
        // an empty list leaves the layout's own visibility.
        if(payData.productInfo.types.size()>1)
        {
          anotherWay.setVisibility(View.VISIBLE);
        }else
        {
          if(payData.productInfo.types.size()==1)
          {
            anotherWay.setVisibility(View.GONE);
          }
        }
      }
    }

  }

  public void setListener(SDKDialog.SMS listener)
  {
    this.listener = listener;
  }

  @Override
  public void onGetCode(int second)
  {
    // Forwards the seconds value from the code button unchanged.
    if(listener != null)
    {
      listener.onGetCode(this,second);
    }
  }

  @Override
  public void onClick(View view)
  {
    super.onClick(view);
    if(view.getId() == getId("another_way"))
    {
      if(AlriTraSMSPayDialog.this.listener != null)
      {
        // 0 means switch to another pay method; 1 below means submit with inputs that passed
        // validation.
        listener.onButtonClick(AlriTraSMSPayDialog.this, 0);
      }
    }else if(view.getId() == getId("submit"))
    {
      // The phone is validated silently here so only the combined toast appears; a valid phone
      // with an empty code still gets the toast, and nothing is forwarded.
      if(TextUtils.isEmpty(smsCode) || !validatePhone(false))
      {
        SDKToast.Toast("请输入手机号和验证码");
      }else
      {
        if(AlriTraSMSPayDialog.this.listener != null)
        {
          listener.onButtonClick(AlriTraSMSPayDialog.this, 1);
        }
      }
    }
  }

  public String getPhoneNumber()
  {
    return phoneNumber;
  }

  public String getSmsCode()
  {
    return smsCode;
  }

  public void setCode(String text)
  {
    // setText fires the code watcher, so smsCode is updated as well; empty text, or a call before
    // the views are bound, does nothing.
    if(!TextUtils.isEmpty(text) && codeEdit != null)
    {
      codeEdit.setText(text);
    }
  }


}
