/*
 * Sends a text message through a process-wide singleton; init must give it a Context before
 * canSendMs or sendSMS run. Each send is tagged with its start time in milliseconds as its id.
 * With permission, a one-shot receiver waits for the sent broadcast carrying that id. Every
 * outcome goes through retResult to the engine's GL thread, which needs the context to be a
 * Cocos2dxActivity.
 */
package com.alritra.framework.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 发短信. 有 SEND_SMS 权限时直接发送, 结果 (1 成功 / 0 失败) 与短信 id 在 GL 线程回给引擎;
 * 没有权限时打开短信应用, 由用户发送, 回 1.
 */
public class SendMS {
    private static final String ACTION_SENT = "com.alritra.SMS_SENT";
    private static final SendMS instance = new SendMS();
    private Context mContext;

    public static SendMS getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public boolean canSendMs() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public void sendSMS(String body, String recipients) {
        // The timestamp serves as the message id and, cut to int, as the PendingIntent request
        // code. A different request code for each send keeps the system from reusing an earlier
        // PendingIntent whose msgId extra would not match.
        final long msgId = System.currentTimeMillis();
        try {
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.SEND_SMS)
                    == PackageManager.PERMISSION_GRANTED) {
                mContext.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts for other sends are skipped. Concurrent sends therefore each
                        // wait for their own result before unregistering.
                        if (intent.getLongExtra("msgId", -1) != msgId) {
                            return;
                        }
                        context.unregisterReceiver(this);
                        retResult(getResultCode() == Activity.RESULT_OK ? 1 : 0, msgId);
                    }
                }, new IntentFilter(ACTION_SENT));
                PendingIntent sent = PendingIntent.getBroadcast(mContext, (int) msgId,
                        new Intent(ACTION_SENT).setPackage(mContext.getPackageName()).putExtra("msgId", msgId),
                        PendingIntent.FLAG_IMMUTABLE);
                SmsManager.getDefault().sendTextMessage(recipients, null, body, sent, null);
            } else {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + recipients));
                intent.putExtra("sms_body", body);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // Reports 1 as soon as the messaging app opens; whether the user actually sends is
                // not observed.
                retResult(1, msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during either path reports 0 with the same id.
            retResult(0, msgId);
        }
    }

    private void retResult(final int result, final long msgId) {
        ((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.retSendMsResult(result, msgId);
            }
        });
    }
}
