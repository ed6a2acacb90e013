/*
 * Posts a local notification when the alarm broadcast arrives, and handles its own tap broadcast
 * to reopen the app and pass the key to the engine. The "key" extra links the two steps: it titles
 * the notification, names the channel, gives the id and request code, and is copied into the tap
 * intent so the second broadcast can hand it on. After posting, the key is removed from
 * NotificationCenter's map.
 */
package com.alritra.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 本地通知: 闹钟到时 (NOTIFICATION_ALARM_ACTION) 发出通知, 点击通知 (NOTIFICATION_NOTIFICATION_ACTION)
 * 把 key 交给引擎并回到游戏.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationReceiver.class.getSimpleName();
    /**
     * One channel id serves every notification; on API 26+ the channel is created again on each
     * alarm under this id.
     */
    private static final String CHANNEL_ID = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        final String key = intent.getStringExtra("key");
        Log.d(TAG, "onReceive " + intent.getAction() + " key " + key);
        if (NotificationCenter.NOTIFICATION_ALARM_ACTION.equals(intent.getAction())) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, key, NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            Intent tap = new Intent(context, NotificationReceiver.class);
            tap.setAction(NotificationCenter.NOTIFICATION_NOTIFICATION_ACTION);
            tap.putExtra("key", key);
            // Equal keys give equal ids, so a second alarm for a key replaces its notification
            // and, through FLAG_UPDATE_CURRENT, updates the same PendingIntent; a null key uses 0.
            int id = key == null ? 0 : key.hashCode();
            builder.setSmallIcon(IR.drawable.icon)
                    .setContentTitle(key)
                    .setContentText(intent.getStringExtra("text"))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, id, tap,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            nm.notify(id, builder.build());
            NotificationCenter.getInstance().removeFromMap(key);
        } else if (NotificationCenter.NOTIFICATION_NOTIFICATION_ACTION.equals(intent.getAction())) {
            // A receiver's context is not an activity, so NEW_TASK is needed to start one; if
            // there is no launch intent, no activity is started.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launch);
            }
            // The key reaches the engine only when the game activity is a Cocos2dxActivity, and
            // then on its GL thread, where engine calls run.
            if (AppContext.getIns() != null && AppContext.getIns().getGameActivity() instanceof Cocos2dxActivity) {
                ((Cocos2dxActivity) AppContext.getIns().getGameActivity()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        FrameworkHelper.handleLocalNotification(key);
                    }
                });
            }
        }
    }
}
