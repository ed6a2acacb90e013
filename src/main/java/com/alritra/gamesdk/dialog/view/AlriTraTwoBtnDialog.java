/*
 * Shows a titled message with two buttons whose texts are given at construction and fall back to
 * packaged strings when empty. A click on the left (submit) button reports 0 and on the right
 * (cancel) button reports 1 to the two-button listener; with no listener either button just
 * dismisses the dialog.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraTwoBtnDialog extends AlriTraDialog
{
  private String titleText    = null;
  private String contentText  = null;
  private String leftBtnText  = null;
  private String rightBtnText = null;
  private SDKDialog.Two listener = null;
  private TextView title    = null;
  private TextView content  = null;
  private TextView submit  = null;
  private TextView cancel  = null;

  /**
   * 对话框宽高
   */
  int width = 0;
  /**
   * Package-visible; set from dimension resources in bindView.
   */
  int height = 0;


  public AlriTraTwoBtnDialog(Context context, String title, String content, String leftBtnText,String rightBtnText,int theme)
  {
    super(context,theme);
    this.titleText    = title;
    this.contentText  = content;
    this.leftBtnText  = leftBtnText;
    this.rightBtnText = rightBtnText;
  }

  @Override
  protected View getContentView()
  {
    return getLayoutInflater().inflate(getLayoutId("sdk_dialog_two_btn"),null);
  }

  @Override
  protected void bindView()
  {

    // The size does not depend on orientation, unlike the pay dialogs.
    width = ResourceUtil.getDimens(getContext(), "sdk_pay_dialog_width_success");// modify width in px
    height = ResourceUtil.getDimens(getContext(),"sdk_pay_dialog_height_one_btn"); // modify height in px
    setSize(width, height);
    // The listener is passed with its current value, so it must be set before binding to reach the
    // close button.
    bindCloseBtn(this,"sdk_image_close",listener);
    title  = (TextView) findViewById("title");
    content  = (TextView) findViewById("content");
    submit  = (TextView) findViewById("submit");
    cancel  = (TextView) findViewById("cancel");
    setClickListener(submit);
    setClickListener(cancel);
    refreshView();

  }

  private void refreshView()
  {
    if(title != null)
    {
      title.setText(TextUtils.isEmpty(titleText)?ResourceUtil.getString(getContext(),"sdk_title"):titleText);
    }
    if(content != null)
    {
      // Empty content shows an empty string rather than a resource text.
      content.setText(TextUtils.isEmpty(contentText)?"":contentText);
    }
    if(submit != null)
    {
      // The left text labels submit and the right text labels cancel.
      submit.setText(TextUtils.isEmpty(leftBtnText)?ResourceUtil.getString(getContext(),"sdk_submit"):leftBtnText);
    }
    if(cancel != null)
    {
      cancel.setText(TextUtils.isEmpty(rightBtnText)?ResourceUtil.getString(getContext(),"sdk_cancel"):rightBtnText);
    }
  }

  public void setListener(SDKDialog.Two listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(View view)
  {
    super.onClick(view);
    if(view.getId() == getId("submit"))
    {
      if(listener != null)
      {
        listener.onButtonClick(AlriTraTwoBtnDialog.this,0);
      }else
      {
        // The dialog closes itself only when no listener is set; with a listener set, the listener
        // must dismiss it.
        dismiss();
      }
    }else if(view.getId() == getId("cancel"))
    {
      if(listener != null)
      {
        listener.onButtonClick(AlriTraTwoBtnDialog.this,1);
      }else
      {
        dismiss();
      }

    }
  }
}
