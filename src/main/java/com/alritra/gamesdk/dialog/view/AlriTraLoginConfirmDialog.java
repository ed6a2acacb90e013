/*
 * Two-button confirmation dialog with a content line and a close button. bindView gives it a fixed
 * width from a dimension and a wrapped height, binds the close, submit and cancel views, and fills
 * the texts, falling back to resource strings for empty button labels. A click sends index 1 for
 * submit and 0 for cancel to the listener, or dismisses when no listener is set.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraLoginConfirmDialog extends AlriTraDialog {

    private TextView content;
    private TextView submit;
    private TextView cancel;
    private int width;
    private int height;
    private String contentText;
    private String leftBtnText;
    private String rightBtnText;
    /**
     * Also handed to the base close handler in bindView, so setListener has to run before the
     * dialog is created for close to reach it.
     */
    private SDKDialog.Two listener;

    public AlriTraLoginConfirmDialog(Context context,int theme, String contentText, String leftBtnText, String rightBtnText) {
        super(context, theme);
        this.contentText = contentText;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }

    @Override
    protected View getContentView() {
        int layoutId = this.getLayoutId("sdk_dialog_login_confirm");
        return this.getLayoutInflater().inflate(layoutId, null);
    }

    @Override
    protected void bindView() {
        this.width = ResourceUtil.getDimens(this.getContext(), "sdk_pay_dialog_width_success");
        // WRAP_CONTENT lets the height follow the layout's content.
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setSize(this.width, this.height);

        this.bindCloseBtn(this, "sdk_image_close", this.listener);

        this.content = (TextView) this.findViewById("content");
        this.submit = (TextView) this.findViewById("submit");
        this.cancel = (TextView) this.findViewById("cancel");

        this.setClickListener(this.submit);
        this.setClickListener(this.cancel);

        refreshView();
    }


    private void refreshView(){
        if (null != this.content) {
            // Null or empty text shows as blank.
            this.content.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
        }
        if (null != this.submit) {
            // The right text labels the submit button and the left text labels cancel.
            this.submit.setText(TextUtils.isEmpty(rightBtnText) ? ResourceUtil.getString(this.getContext(), "sdk_login_new") : rightBtnText);
        }

        if (null != this.cancel) {
            this.cancel.setText(TextUtils.isEmpty(leftBtnText) ? ResourceUtil.getString(this.getContext(), "sdk_login_old") : leftBtnText);
        }
    }


    public void setListener(SDKDialog.Two listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The base call handles the close button before the two buttons below are checked.
        super.onClick(v);
        if (v.getId() == this.getId("submit")) {
            if (this.listener != null) {
                // Dismissing is left to the listener; the dialog stays open unless it does so.
                this.listener.onButtonClick(this, 1);
            } else {
                this.dismiss();
            }
        } else if (v.getId() == this.getId("cancel")) {
            if (this.listener != null) {
                this.listener.onButtonClick(this, 0);
            } else {
                this.dismiss();
            }
        }
    }
}
