/*
 * Base for payment-result dialogs whose layout has a shared frame holding the goods name, price
 * and services text, plus a container the subclass fills. getContentView inflates the frame and
 * asks onCreateSubView for the subclass part; bindView then finds the frame texts and calls
 * onSubViewCreated. Name lookups through findViewById(String) are limited to the subclass view.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class AlriTraPayDialog extends AlriTraDialog {

    /**
     * Suffix appended to every displayed price.
     */
    private static final String PRICE_ENDFIX = "\u5143";

    private View root = null;
    private RelativeLayout sub = null;
    private View subView = null;
    private TextView goodsName = null;
    private TextView goodsPrice = null;
    private TextView servicesInfo = null;

    public AlriTraPayDialog(Context ctx) {
        super(ctx);
    }

    public AlriTraPayDialog(Context ctx, int theme) {
        super(ctx, theme);
    }

    public AlriTraPayDialog(Context ctx, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
    }

    protected abstract View onCreateSubView(LayoutInflater inflater,
                                            RelativeLayout container);

    protected abstract void onSubViewCreated(View subView);

    @Override
    protected View getContentView() {
        LayoutInflater inflater = this.getLayoutInflater();
        int layoutId = this.getLayoutId("sdk_dialog_pay");
        // Kept so that bindView can reach the frame widgets, which the by-name lookup below does
        // not search.
        this.root = inflater.inflate(layoutId, null);

        int id = this.getId("sdk_sub_container");
        this.sub = (RelativeLayout) this.root.findViewById(id);
        // Called before setContentView, so the subclass should only inflate here and bind its
        // widgets in onSubViewCreated.
        this.subView = this.onCreateSubView(inflater, this.sub);

        return this.root;
    }

    @Override
    protected void bindView() {
        this.goodsName = (TextView) this.root.findViewById(this.getId("sdk_text_goods_name"));
        this.goodsPrice = (TextView) this.root
                .findViewById(this.getId("sdk_text_goods_price"));
        this.servicesInfo = (TextView) this.root.findViewById(this.getId("sdk_text_services"));

        // Runs after the frame texts are found, so the subclass may call setGoodsName and the
        // other setters from here.
        this.onSubViewCreated(this.subView);
    }

    @Override
    public View findViewById(String name) {
        // Returns null when onCreateSubView produced no view.
        View result = null;
        if (null != this.subView) {
            result = this.subView.findViewById(this.getId(name));
        }

        return result;
    }


    public void setGoodsName(String goodsName) {
        if (null != this.goodsName) {
            this.goodsName.setText(goodsName);
        }
    }

    /**
     * Called before bindView, this and the other setters do nothing; after it, the price text is
     * the given value followed by the suffix.
     */
    public void setGoodsPrice(String goodsPrice) {
        if (null != this.goodsPrice) {
            StringBuilder sb = new StringBuilder();
            sb.append(goodsPrice);
            sb.append(PRICE_ENDFIX);
            this.goodsPrice.setText(sb.toString());
        }
    }

    public void setServicesInfo(String servicesInfo) {
        if (null != this.servicesInfo) {
            this.servicesInfo.setText(servicesInfo);
        }
    }
}
