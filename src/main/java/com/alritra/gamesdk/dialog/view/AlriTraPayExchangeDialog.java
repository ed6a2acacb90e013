/*
 * Dialog that reports an item exchange, showing the product name in a formatted tip and an
 * optional icon loaded from a URL. bindView picks a width by orientation and a fixed height, binds
 * the close and submit views, and fills the texts from resource strings. Submit only dismisses.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraPayExchangeDialog extends AlriTraDialog {

    private int width = 0;
    private int height = 0;
    private TextView content = null;
    private TextView tips = null;
    private TextView title = null;
    private TextView submit = null;
    private ImageView logo = null;

    /**
     * Kept apart from the base class listener; bindView passes it to bindCloseBtn, so it has to be
     * set before creation to be notified on close.
     */
    private SDKDialog.Base listener = null;
    private String proName;
    private String icon;

    private AlriTraPayExchangeDialog(Context ctx) {
        super(ctx);
    }

    public AlriTraPayExchangeDialog(Context ctx, String proName, String icon,
                                  int theme) {
        super(ctx, theme);
        this.proName = proName;
        this.icon = icon;
    }

    private AlriTraPayExchangeDialog(Context ctx, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
    }

    @Override
    protected View getContentView() {
        int layoutId = this.getLayoutId("sdk_pay_success_dialog");
        return this.getLayoutInflater().inflate(layoutId, null);
    }

    @Override
    protected void bindView() {
        SDKLog.i("AlriTraPayExchangeDialog" + this.isLandscape);
        // Portrait and landscape use different width dimensions, and the height is the same for
        // both.
        if (!this.isLandscape) {
            this.width = ResourceUtil.getDimens(this.getContext(), "sdk_pay_dialog_p_width_normal");
        } else {
            this.width = ResourceUtil.getDimens(this.getContext(), "sdk_pay_dialog_width_normal");
        }

        this.height = ResourceUtil.getDimens(this.getContext(), "sdk_pay_dialog_height_normal");

        this.setSize(this.width, this.height);
        this.bindCloseBtn(this, "sdk_image_close", this.listener);

        this.logo = (ImageView) this.findViewById("goods_logo");
        this.content = (TextView) this.findViewById("content");
        this.tips = (TextView) this.findViewById("tips");
        this.title = (TextView) this.findViewById("title");
        this.submit = (TextView) this.findViewById("submit");
        this.setClickListener(this.submit);

        String submitStr = this.getString("sdk_submit");

        this.title.setText(this.getString("sdk_pay_exchange_title"));
        // The generic content line is hidden and the tip line is used instead.
        this.content.setVisibility(View.GONE);
        this.tips.setVisibility(View.VISIBLE);
        // The tip resource is a format string that receives the product name.
        this.tips.setText(String.format(this.getString("sdk_pay_exchange_tip"), proName));
        this.submit.setText(submitStr);

        this.loadIcon(icon);
    }

    private void loadIcon(String iconUrl) {
        // A null or empty URL leaves the layout's default image.
        if (!TextUtils.isEmpty(iconUrl)) {
            AsyncImageLoader loader = AsyncImageLoader.getInstance();
            loader.load(this.logo, iconUrl);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after the base close check; submit only dismisses and does not call the listener.
        if (v.getId() == this.getId("submit")) {
            this.dismiss();
        }
    }

    public void setListener(SDKDialog.Base listener) {
        this.listener = listener;
    }

    /**
     * Resolves a string resource by name through ResourceUtil.
     */
    private String getString(String key) {
        Context ctx = this.getContext();
        String str = ResourceUtil.getString(ctx, key);
        return str;
    }
}
