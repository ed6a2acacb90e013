/*
 * Builds the payment-success dialog and picks one of three layouts from the type field. bindView
 * sizes the window for the current orientation, wires the close and submit buttons, then sets the
 * title, content, tips and button text by type. The type and the listener are both read during
 * binding, so setType and setListener must be called before the view is bound for them to take
 * effect. Pressing submit passes the dialog to the single-button listener; with no listener the
 * press only reaches the base-class handling.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

/**
 * <h2>账单支付成功界面</h2>
 */
public class AlriTraPaySuccessDialog extends AlriTraDialog
{
  private int        width   = 0;
  private int        height  = 0;
  // 显示内容
  private String     contentText = null;
  // 提示内容
  private String     tipText     = null;
  // 显示内容类型(正常显示-0、额外显示-1、兑换码显示-2)，
  private int        type    = 0;
  // 支付对话框样式分类
  // 默认：支付成功
  public static final int TYPE_NORMAL = 0;
  // 额外赠送
  public static final int TYPE_EXTRA  = 1;
  // 兑换码显示
  public static final int TYPE_EXCHANGE  = 2;
  private TextView content = null;
  private TextView tips    = null;
  private TextView title   = null;
  private TextView submit = null;

  private ImageView logo  = null;
  private SDKDialog.One listener = null;

  private AlriTraPaySuccessDialog(Context context)
  {
    super(context);
  }
  public AlriTraPaySuccessDialog(Context context,int theme)
  {
    super(context,theme);
  }
  private AlriTraPaySuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    super(context, cancelable, cancelListener);
  }

  @Override
  protected View getContentView()
  {
    return getLayoutInflater().inflate(getLayoutId("sdk_pay_success_dialog"),null);
  }

  @Override
  protected void bindView()
  {
    SDKLog.i("AlriTraPaySuccessDialog"+isLandscape);
    // Portrait uses a dedicated success width and landscape shares the normal pay-dialog width;
    // the height is the same in both orientations.
    if (!isLandscape) {
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_p_width_success");// modify width in px
    }else {
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");// modify width in px
    }
    height = ResourceUtil.getDimens(getContext(),"sdk_pay_dialog_height_normal"); // modify height in px
    setSize(width, height);
    // The listener is handed over with its current value, so a listener set after binding never
    // reaches the close button.
    bindCloseBtn(this,"sdk_image_close",listener);
    logo   = (ImageView) findViewById("goods_logo");
    content  = (TextView) findViewById("content");
    tips  = (TextView) findViewById("tips");
    title  = (TextView) findViewById("title");
    submit  = (TextView) findViewById("submit");
    setClickListener(submit);

    String submitString  = getString("sdk_submit");
    // The exchange case keeps the layout's title and shows only the tip; the extra case shows both
    // content and tip with an exchange-labelled button; the normal case hides both texts.
    switch (type) {
      case TYPE_EXCHANGE:
        content.setVisibility(View.GONE);
        tips.setVisibility(View.VISIBLE);
        tips.setText(getString("sdk_pay_exchange_tip"));
        submit.setText(submitString);
        break;
      case TYPE_EXTRA:
        title.setText(getString("sdk_pay_exchange_title"));

        content.setVisibility(View.VISIBLE);
        content.setText(getString("sdk_pay_extra_content"));
        tips.setVisibility(View.VISIBLE);
        tips.setText(getString("sdk_pay_extra_tip"));
        
        submit.setText(ResourceUtil.getString(getContext(),"sdk_pay_extra_exchange"));
        break;
      case TYPE_NORMAL:
        title.setText(getString("sdk_pay_success_title"));
        submit.setText(submitString);
        content.setVisibility(View.GONE);
        tips.setVisibility(View.GONE);
        break;
    }

  }

  @Override
  public void onClick(View view)
  {
    super.onClick(view);
    // super.onClick runs first for every clicked view; only the submit id is then forwarded.
    if(view.getId() == getId("submit"))
    {
      if(listener != null)
      {
        listener.onButtonClick(this);
      }
    }
  }

  public void setContent(String content)
  {
    this.contentText = content;
  }

  public void setTips(String content)
  {
    this.tipText = content;
  }
  public void setType(int type)
  {
    this.type = type;
  }
  public void setListener(SDKDialog.One listener)
  {
    this.listener = listener;
  }

  private String getString(String name)
  {
    return ResourceUtil.getString(getContext(),name);
  }
}
