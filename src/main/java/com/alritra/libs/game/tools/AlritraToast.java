/*
 * Shows short toasts and uses the context stored by init when the caller passes null, so init must
 * run first for that fallback.
 */
package com.alritra.libs.game.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class AlritraToast {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static void Toast(Context context, String msg) {
        Toast.makeText(context != null ? context : sContext, msg, Toast.LENGTH_SHORT).show();
    }
}
