/*
 * Shows a native dialog with up to three buttons and reports the pressed button back on the
 * Cocos2dx GL thread through FrameworkHelper.clickedalertbutton, together with the caller's
 * indication id. init must be given the Cocos2dx activity before any Alert is constructed. Button
 * indexes are 0 for the left (positive) button, which is always shown, 1 for the middle (neutral)
 * button and 2 for the right (negative) button.
 */
package com.alritra.framework.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Alert {
    static final String TAG = Alert.class.getSimpleName();
    private static Context sContext = null;
    AlertDialog.Builder builder;
    int mIndication;

    public Alert() {
        mIndication = 0;
        // The builder captures sContext at construction, so an Alert created before init gets a
        // null context.
        builder = new AlertDialog.Builder(sContext);
    }

    public static void init(Context ctx) {
        sContext = ctx;
    }

    private void onclickedbutton(final int n) {
        ((Cocos2dxActivity) sContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // mIndication is read when the runnable runs, so it holds the value stored by the
                // latest set call.
                FrameworkHelper.clickedalertbutton(mIndication, n);
            }
        });
    }

    public void set(int indication, String title, String message, String leftbtn, String midbtn, String rightbtn) {
        mIndication = indication;
        // A null title throws NullPointerException; an empty title falls back to the default
        // title.
        if (title.isEmpty()) {
            builder.setTitle("提示");
        } else {
            builder.setTitle(title);
        }

        builder.setMessage(message);

        if (leftbtn.isEmpty()) {
            // When no left label is given, the positive button still appears with the default
            // label, so the dialog always has a way to close.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onclickedbutton(0);
                    dialog.dismiss();
                }
            });
        } else {
            builder.setPositiveButton(leftbtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onclickedbutton(0);
                    dialog.dismiss();
                }
            });
        }

        // An empty label adds no button. The builder keeps a button added by an earlier set call
        // on this Alert, though.
        if (!midbtn.isEmpty()) {
            builder.setNeutralButton(midbtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onclickedbutton(1);
                    dialog.dismiss();
                }
            });
        }

        if (!rightbtn.isEmpty()) {
            builder.setNegativeButton(rightbtn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    onclickedbutton(2);
                    dialog.dismiss();
                }
            });
        }

        // Each call builds and shows a new dialog from the builder's current settings.
        builder.create().show();
    }
}
