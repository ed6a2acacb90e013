/*
 * Shows a waiting prompt for a payment with the product's name and price, a title and a tip line.
 * The texts are fixed at construction; onSubViewCreated sizes the window, binds the close button
 * to the listener and fills the views once. An empty title or tip falls back to packaged string
 * resources.
 */
package com.alritra.gamesdk.dialog.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

/**
 * <h2>支付等待提示界面</h2>
 */
public class AlriTraPayWaitingDialog extends AlriTraPayDialog
{
  private TextView tip     = null;
  private String contentText;
  private String titleText;
  private SDKDialog.Base  listener = null;
  private TextView title   = null;
  private ProductInfo productInfo = null;
  private int width = 0;
  private int height = 0;

  /**
   * productInfo may be null, in which case the name and price are left as the layout sets them.
   */
  public AlriTraPayWaitingDialog(Activity activity,ProductInfo productInfo,String title,String tipContent,int theme)
  {
    super(activity,theme);
    this.productInfo = productInfo;
    this.titleText = title;
    this.contentText = tipContent;
  }

  private AlriTraPayWaitingDialog(Context context)
  {
    super(context);
  }

  private AlriTraPayWaitingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    super(context, cancelable, cancelListener);
  }

  @Override
  protected View onCreateSubView(LayoutInflater inflater, RelativeLayout parent)
  {
    return inflater.inflate(getLayoutId("sdk_pay_waiting_dialog"),parent);
  }

  @Override
  protected void onSubViewCreated(View subRoot)
  {
    SDKLog.i("AlriTraPayWaitingDialog："+isLandscape);
    if (!isLandscape) {
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_p_width_normal");// modify width in px
    }else {
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");// modify width in px
    }
    height = ResourceUtil.getDimens(getContext(),"sdk_pay_dialog_height_normal"); // modify height in px
    setSize(width, height);
    // The listener is passed with its current value; setListener must be called before the sub
    // view is created for the close button to receive it.
    bindCloseBtn(this,"sdk_image_close",listener);
    tip  = (TextView) findViewById("tip");
    title  = (TextView) findViewById("title");
    refreshView();
  }

  private void refreshView()
  {

    if(productInfo != null)
    {
      setGoodsName(productInfo.prodName);
      setGoodsPrice(productInfo.prodPrice);
    }
    if(tip != null)
    {
      // A null or empty tip falls back to the sdk_pay_waiting_tip0 resource; the title below
      // follows the same rule with its own resource.
      tip.setText(!TextUtils.isEmpty(contentText)?contentText: ResourceUtil.getString(getContext(),"sdk_pay_waiting_tip0"));
    }
    if(title != null)
    {
      title.setText(!TextUtils.isEmpty(titleText) ? titleText :ResourceUtil.getString(getContext(),"sdk_pay_waiting_title"));
    }

  }

  public SDKDialog.Base getListener()
  {
    return listener;
  }

  public void setListener(SDKDialog.Base listener)
  {
    this.listener = listener;
  }
}
