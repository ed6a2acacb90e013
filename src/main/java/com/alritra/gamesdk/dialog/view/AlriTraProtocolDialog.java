/*
 * When its view is bound, sets itself to the normal pay-dialog width and height, wires the close
 * image to the listener, and loads the stored URL.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * <h2>用户协议界面</h2>
 * 在WebView中显示协议地址，关闭按钮回调 onClose
 */
public class AlriTraProtocolDialog extends AlriTraDialog
{
  private String url = null;
  /**
   * bindCloseBtn receives the value this field holds when bindView runs, so setListener only
   * affects the close button if it is called before then.
   */
  private SDKDialog.Base listener = null;

  public AlriTraProtocolDialog(Context context, String url, int theme)
  {
    super(context, theme);
    this.url = url;
  }

  @Override
  protected View getContentView()
  {
    return getLayoutInflater().inflate(getLayoutId("sdk_dialog_protocol"), null);
  }

  @Override
  protected void bindView()
  {
    // The size comes from the pay dialog's dimension resources, so changing those resources
    // resizes this dialog too.
    setSize(ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_normal"),
            ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_height_normal"));
    bindCloseBtn(this, "sdk_image_close", listener);
    WebView web = (WebView) findViewById("sdk_web_protocol");
    web.loadUrl(url);
  }

  public void setListener(SDKDialog.Base listener)
  {
    this.listener = listener;
  }
}
