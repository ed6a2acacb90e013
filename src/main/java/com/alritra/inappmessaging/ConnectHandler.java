/*
 * Runs on the main looper and calls the manager's reconnect only for messages whose what is 1;
 * every other message is ignored.
 */
package com.alritra.inappmessaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程重连: what == 1 时重新连接
 */
public class ConnectHandler extends Handler {

    public ConnectHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            InappmessagingManager.getInstance().reconnect();
        }
    }
}
