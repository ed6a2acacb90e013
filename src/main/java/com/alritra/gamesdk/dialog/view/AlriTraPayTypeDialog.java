/*
 * Shows a product's name and price with the list of pay types to choose from, sized for the
 * current orientation. The data given to the constructor or to setData supplies the product, and
 * refreshViewState pushes it into the header and the PayTypeGroup. Choosing an item writes the
 * chosen PayType into the shared data object and passes that same object to the listener, so the
 * caller reads the selection from it. When the group reports that its footer has become invisible,
 * resetSize may enlarge the dialog to fit all items.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

import java.util.ArrayList;

/**
 * <h2>支付类型选择界面（新版支付方式）</h2>
 */
public class AlriTraPayTypeDialog extends AlriTraPayDialog
{
  private SDKDialog.More listener = null;
  private ProductInfo productInfo = null;
  private PayTypeGroup payTypeList = null;
  private int width = 0;
  private int height = 0;
  /**
   * Flips between 1 and -1 on each refreshLayout call.
   */
  private int px = 1;
  private PayEventData.PayData data;


  private AlriTraPayTypeDialog(Context context)
  {
    super(context);
  }

  /**
   * data must be non-null, because its productInfo is read at once.
   */
  public AlriTraPayTypeDialog(Context context, PayEventData.PayData data, int theme)
  {
    super(context,theme);
    this.data = data;
    this.productInfo = data.productInfo;
  }

  private AlriTraPayTypeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    super(context, cancelable, cancelListener);
  }

  @Override
  protected View onCreateSubView(LayoutInflater inflater, RelativeLayout parent)
  {
    return inflater.inflate(getLayoutId("sdk_pay_type_dialog"),parent);
  }

  @Override
  protected void onSubViewCreated(View subRoot)
  {
    SDKLog.i("AlriTraPayTypeDialog AlriTraDialog isLandscape:："+isLandscape);
    if (!isLandscape) {
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_p_width_normal");// modify width in px
    }else {
        width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal");// modify width in px
    }
    height = ResourceUtil.getDimens(getContext(),"sdk_pay_dialog_height_normal"); // modify height in px
    setSize(width, height);
    bindCloseBtn(this,"sdk_image_close",listener);
    payTypeList  = (PayTypeGroup) findViewById("pay_type_list");
    payTypeList.setPayTypeItemClickListener(new PayTypeGroup.PayTypeItemClickListener()
    {
      @Override
      public void onItemClick(PayType type) {        
        // Without a listener the click is dropped and data.payType is left unchanged.
        if(listener != null)
        {
          data.payType = type;
          listener.onButtonClick(AlriTraPayTypeDialog.this,data);
        }

      }
    });
    payTypeList.setOnFooterInvisibleListener(new PayTypeGroup.OnFooterInvisibleListener()
    {
      @Override public void onInvisible()
      {
        resetSize();
      }
    });

    refreshViewState();

  }

  /**
   * Called after the views are bound and again from setData; before binding payTypeList is still
   * null, so setPayTypes skips the list and it is filled when onSubViewCreated runs this.
   */
  private void refreshViewState()
  {
    if(productInfo != null)
    {
      setGoodsName(productInfo.prodName);
      setGoodsPrice(productInfo.prodPrice);
      setPayTypes(productInfo.types);
    }
  }

  private void resetSize()
  {
    final ProductInfo pi = productInfo;
    // With no product the count is 0, so only the two margins are compared against the height.
    final int itemCount = pi != null ? productInfo.types.size() : 0;
    final int itemHeight = ResourceUtil.getDimens(getContext(),"sdk_dialog_pay_type_list_item_height");
    // Estimated height is item count times item height plus one margin above and one below: for
    // example 5 items of 40px with a 12px margin give 200 + 24 = 224, which exceeds a normal
    // height of 200 and switches to the all-items height; the dialog is never shrunk back.
    final int groupHeight = itemCount * itemHeight;
    final int assumingHeight = groupHeight + 2* ResourceUtil.getDimens(getContext(),"sdk_pay_type_dialog_group_margin");
    if(assumingHeight > height)
    {
      int resize = ResourceUtil.getDimens(getContext(),"sdk_pay_type_dialog_height_all");
      setSize(width,resize);
      SDKLog.i("resize:["+resize+"]");
    }
  }

  public SDKDialog.More getListener()
  {
    return listener;
  }

  public void setListener(SDKDialog.More listener)
  {
    this.listener = listener;
  }

  public void setData(PayEventData.PayData data) {
    this.data = data;
    this.productInfo = data.productInfo;
    refreshViewState();
  }

  private void setPayTypes(ArrayList<PayType> types)
  {
    if(payTypeList != null)
    {
      payTypeList.setData(types);
    }

  }

  public PayEventData.PayData getData()
  {
    return data;
  }

  public void refreshLayout() {
    // The width alternates one pixel below and above the stored width (first call width - 1, next
    // width + 1), so each call passes a size that differs from the previous one.
    px = -px;
    SDKLog.i("DOT", String.valueOf(width + px));
    setSize(width + px, height);
  }

}
