/*
 * Shows a Toast from any thread by posting to the main looper with the SDKWrapper context.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * 在主线程显示 Toast
 */
public class SDKToast {

    public static void Toast(String msg) {
        Toast(msg, android.widget.Toast.LENGTH_SHORT);
    }

    public static void Toast(final String msg, final int duration) {
        final Context context = SDKWrapper.getInstance().getContext();
        // With no context or empty text nothing is shown and no error is raised.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // A Toast has to be made on a looper thread, so each call posts a new Handler's work to
        // the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
