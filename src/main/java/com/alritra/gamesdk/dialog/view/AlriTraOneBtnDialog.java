/*
 * Single-button message dialog with a title, scrollable content, a close button and an optional
 * help icon. bindView reads width and height from dimension resources, caps each at 85% of the
 * display, binds the views, decides whether to show the help icon, and fills the texts with
 * resource defaults. Submit goes to the listener if one is set and otherwise dismisses.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.AiHelpApi;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.model.HelpShowParam;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraOneBtnDialog extends AlriTraDialog {
    private String titleText = null;
    private String contentText = null;
    private String btnText = null;
    private SDKDialog.One listener = null;
    private TextView title = null;
    private TextView content = null;
    private TextView submit = null;
    private ImageView ivHelp = null;

    /**
     * Package-visible; set in bindView and passed to setSize.
     */
    int width= 0;
    int height= 0;

    public AlriTraOneBtnDialog(Context ctx, String titleText, String content,
                             String btn, int theme) {
        super(ctx, theme);
        this.titleText = titleText;
        this.contentText = content;
        this.btnText = btn;
    }

    @Override
    protected View getContentView() {
        int layoutId = this.getLayoutId("sdk_dialog_one_btn");
        return this.getLayoutInflater().inflate(layoutId, null);
    }

    @Override
    protected void bindView() {

        this.width = ResourceUtil.getDimens(this.getContext(), "sdk_pay_one_btn_dialog_width");
        this.height = ResourceUtil.getDimens(this.getContext(), "sdk_pay_one_btn_dialog_height");

        /**
         * Getting full screen size
         * Not getting the size of current window size.
         * But possible when window size change, this will be changed too.
         */
        int screenWidth = 0;
        int screenHeight= 0;
        WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (null != windowManager) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
        }

        // A zero size means the window manager was unavailable, and the resource dimensions are
        // then used without a cap.
        if (0 != screenWidth && 0 != screenHeight) {
            // Example: a 1080-pixel-wide display allows at most 918, so a 1000 dimension is cut to
            // 918 while a 900 one is kept.
            if (this.width > screenWidth * 0.85f) {
                this.width = (int) (screenWidth * 0.85f);
            }

            if (this.height > screenHeight * 0.85f) {
                this.height = (int) (screenHeight * 0.85f);
            }
        }

        this.setSize(this.width, this.height);
        // The listener passed here is whatever setListener stored before creation; a later
        // setListener does not reach close handling.
        this.bindCloseBtn(this, "sdk_image_close", this.listener);

        this.title = (TextView) this.findViewById("title");
        this.content = (TextView) this.findViewById("content");
        // Lets long content scroll inside the TextView instead of overflowing the fixed-height
        // window.
        this.content.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.submit = (TextView) this.findViewById("submit");
        this.setClickListener(this.submit);
        this.ivHelp = (ImageView) this.findViewById("sdk_image_ai_help");
        // Hidden by default; at most one of the branches below makes it visible.
        this.ivHelp.setVisibility(View.GONE);
        String entranceId = ThirdSDKManager.getString("aihelp_pay_entrance_id");
        String disableAiHelp = ThirdSDKManager.getString("aihelp_disable_pay_entrance");
        // A click handler supplied through AiHelpApi takes precedence and bypasses the
        // configuration checks below.
        if (AiHelpApi.getInstance().getOnClickAihelpIconInSDK() != null) {
            ivHelp.setVisibility(View.VISIBLE);
            ivHelp.setOnClickListener(AiHelpApi.getInstance().getOnClickAihelpIconInSDK());
        } else {
            // The icon is shown only when the disable flag is not "true" in any letter case, an
            // entrance id is configured, and help reports support.
            if (!"true".equalsIgnoreCase(disableAiHelp) && !TextUtils.isEmpty(entranceId)
                    && AiHelpApi.getInstance().isSupportAiHelper()) {
                ivHelp.setVisibility(View.VISIBLE);
                ivHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens help at the configured entrance id.
                        AiHelpApi.getInstance().show(HelpShowParam.newBuilder().withEntranceId(entranceId).build());
                    }
                });
            }
        }


        refreshView();
    }

    private void refreshView(){
        if (null != this.title) {
            // An empty title falls back to a resource string, while empty content shows as blank.
            this.title.setText(TextUtils.isEmpty(titleText) ? ResourceUtil.getString(this.getContext(), "sdk_title") : titleText);
        }
        if (null != this.content) {
            this.content.setText(TextUtils.isEmpty(contentText) ? "" : contentText);
        }
        if (null != this.submit) {
            this.submit.setText(TextUtils.isEmpty(btnText) ? ResourceUtil.getString(this.getContext(), "sdk_new_submit") : btnText);
        }
    }

    public void setListener(SDKDialog.One listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == this.getId("submit")) {
            if (this.listener != null) {
                // Dismissing is left to the listener.
                this.listener.onButtonClick(this);
            } else {
                this.dismiss();
            }
        }
    }
}
