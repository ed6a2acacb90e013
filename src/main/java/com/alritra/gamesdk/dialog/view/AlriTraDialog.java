/*
 * Base for the SDK's modal dialogs. Each one is flagged full screen, has no title and cannot be
 * cancelled by back or by touching outside. During creation, onCreate asks the subclass for its
 * content view through getContentView, installs it, and then calls bindView so the subclass can
 * size the window and look up widgets. A subclass can register a close button by resource name;
 * onClick then notifies the stored listener and dismisses. Layouts and widgets are resolved by
 * name through ResourceUtil, and isLandscape is fixed at construction from the context's
 * orientation.
 */
package com.alritra.gamesdk.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public abstract class AlriTraDialog extends Dialog implements View.OnClickListener {

    private ImageView closeBtn = null;
    private SDKDialog.Base listener = null;
    private String closeBtnId = null;
    /**
     * Read once in init from the constructing context; a later rotation does not update it.
     */
    protected boolean isLandscape = true;

    public AlriTraDialog(Context ctx) {
        super(ctx);
        this.init(ctx);
    }

    public AlriTraDialog(Context ctx, int theme) {
        super(ctx, theme);
        this.init(ctx);
    }

    public AlriTraDialog(Context ctx, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
        this.init(ctx);
    }

    private void init(Context ctx) {
        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();
        this.isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        SDKLog.i("AlriTraDialog " + "isLandscape:" + this.isLandscape
                + ", orientation:" + res.getConfiguration().orientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window window = getWindow();
        // requestFeature has to run before setContentView below, or the platform throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        int full = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setFlags(full, full);
        View view = getContentView();
        setContentView(view);
        // Runs after setContentView so that name lookups inside bindView find the inflated
        // widgets.
        bindView();
    }

    protected abstract View getContentView();

    protected abstract void bindView();

    protected boolean enableShortEdge() {
        return true;
    }

    /**
     * The listener is captured at this moment, so a listener a subclass stores after bindView has
     * run is not the one notified on close.
     */
    protected void bindCloseBtn(Dialog dialog, String btnId,
                                SDKDialog.Base listenerVar) {
        this.listener = listenerVar;
        this.closeBtnId = btnId;
        // Uses the dialog's int-id lookup rather than the by-name override, so it searches the
        // whole content view.
        this.closeBtn = (ImageView) dialog.findViewById(this.getId(this.closeBtnId));
        this.setClickListener(this.closeBtn);
    }

    protected void setClickListener(View btn) {
        btn.setOnClickListener(this);
    }

    /**
     * Passes width then height into setSize(width, height); for a 1000x2000 display that gives
     * width 700 and height 1600.
     */
    protected void setDefaultSize() {
        Display d = SDKWrapper.getInstance().getAct().getWindowManager().getDefaultDisplay();
        int h = (int) (d.getHeight() * 0.8);
        int w = (int) (d.getWidth() * 0.7);
        this.setSize(w, h);
    }

    /**
     * Changes to the attributes object apply only once setAttributes is called; with no window the
     * call does nothing.
     */
    public void setSize(int width, int height) {
        Window window = this.getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams params = window.getAttributes();
            params.height = height;
            params.width = width;
            window.setAttributes(params);
        }
    }

    public View findViewById(String name) {
        return this.findViewById(this.getId(name));
    }

    protected int getLayoutId(String name) {
        Context ctx = this.getContext();
        return ResourceUtil.getLayoutId(ctx, name);
    }

    protected int getId(String key) {
        Context ctx = this.getContext();
        return ResourceUtil.getId(ctx, key);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless bindCloseBtn has stored a non-empty id; subclasses call this
        // first and then check their own buttons.
        if (!TextUtils.isEmpty(this.closeBtnId)
                && v.getId() == this.getId(this.closeBtnId)) {
            if (null != this.listener) {
                this.listener.onClose();
            }

            this.dismiss();
        }
    }
}
