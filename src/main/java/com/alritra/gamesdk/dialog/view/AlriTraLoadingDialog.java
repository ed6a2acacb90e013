/*
 * Loading indicator dialog that sizes itself to a square from a dimension resource and spins an
 * image while attached to its window. Attaching starts a stepped rotation and detaching clears it.
 * Each show clears dimming and, when autoDismiss is set, schedules a one-minute dismissal on the
 * main looper that replaces any earlier one. The static short-edge setting applies to every
 * instance through enableShortEdge.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraLoadingDialog extends AlriTraDialog {

    private int height = 0;
    private ImageView imageView;
    private boolean autoDismiss = true;

    /**
     * 60,000 ms, one minute.
     */
    private static final long AUTO_DISMISS_DELAY = 1000 * 60;
    /**
     * Bound to the main looper so the delayed dismiss runs on the UI thread whichever thread calls
     * show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so setEnableShortEdge changes the value that every instance returns from
     * enableShortEdge.
     */
    private static boolean sEnableShortEdge = true;

    public static void setEnableShortEdge(boolean enableShortEdge) {
        AlriTraLoadingDialog.sEnableShortEdge = enableShortEdge;
    }

    private AlriTraLoadingDialog(Context ctx) {
        super(ctx);
    }

    public AlriTraLoadingDialog(Context ctx, String tip, Drawable icon,
                              boolean autoDismiss, int theme) {
        super(ctx, theme);
        // With autoDismiss false the dialog stays up until something else dismisses it.
        this.autoDismiss = autoDismiss;
    }

    private AlriTraLoadingDialog(Context ctx, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(ctx, cancelable, cancelListener);
    }

    @Override
    protected boolean enableShortEdge() {
        return sEnableShortEdge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // With dimAmount 0, the dim flag added next darkens nothing.
            lp.dimAmount = 0;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }
    }

    @Override
    protected View getContentView() {
        int layoutId = this.getLayoutId("sdk_dialog_loading");
        return this.getLayoutInflater().inflate(layoutId, null);
    }

    @Override
    protected void bindView() {
        this.height = ResourceUtil.getDimens(this.getContext(), "sdk_dialog_loading_height");
        // Both sides use the height dimension, giving a square window.
        this.setSize(this.height, this.height);
        this.imageView = (ImageView) this.findViewById("ivImage");
    }

    private void startRotateAnim() {
        if (null != this.imageView) {
            // The pivot is at 50% of the view's own width and height, so the image spins about its
            // center.
            RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setFillAfter(true);
            // Quantizes progress into 8 discrete steps for a ticking rotation
            Interpolator interpolator = new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // The step is 0.125; an input of 0.3 gives 0.3 / 0.125 = 2.4, truncated to 2,
                    // so 0.25 or 90 degrees, and the angle only moves in 45-degree jumps.
                    int stepCount = 8;
                    float step = 1f / stepCount;
                    return ((int) (input / step)) * step;
                }
            };
            anim.setInterpolator(interpolator);
            this.imageView.setAnimation(anim);
        }
    }

    private void stopRotateAnim() {
        if (null != this.imageView) {
            this.imageView.clearAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting here ties the animation to the window's lifetime rather than to show calls.
        this.startRotateAnim();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stopRotateAnim();
    }

    @Override
    public void show() {
        // The first show creates the dialog, so onCreate has already added the dim flag by the
        // time it is cleared below.
        super.show();

        SDKLog.i("show loading...");
        // A failure while getting or changing the window is printed and does not stop the
        // scheduling below.
        try {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any pending dismiss from an earlier show is removed first, so only the latest show
        // schedules one.
        this.handler.removeCallbacksAndMessages(null);
        if (this.autoDismiss) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The dialog may already be gone when the minute passes, so it is dismissed
                    // only if still showing.
                    if (AlriTraLoadingDialog.this.isShowing()) {
                        SDKLog.i("loading auto dismissed");
                        AlriTraLoadingDialog.this.dismiss();
                    }
                }
            }, AUTO_DISMISS_DELAY);
        }
    }
}
