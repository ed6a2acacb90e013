/*
 * One-shot timeout helper. createAdTimer schedules a task on a java.util.Timer background thread
 * to run after delay milliseconds. That task posts to the main looper, where it calls the
 * listener's onTimeOut, sets isTimeout and cancels the timer. An exception at any stage is logged
 * and also cancels the timer. The type parameter T is not used by the class.
 */
package com.ads.tuyooads.timer;

import android.os.Handler;
import android.os.Looper;

import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.utils.SDKLog;

import java.util.Timer;
import java.util.TimerTask;

public class ADBoxTimer<T> {
    private Timer timer;
    private boolean isTimeout;

    /**
     * 创建定时器启动
     * @param delay
     * @param adBoxTimerListener
     */
    public void createAdTimer(final long delay, final ADBoxTimerListener adBoxTimerListener) {
        try {
            // An existing timer is reused. Only a fresh Timer resets isTimeout, so a second call
            // while one is pending adds another task to the same thread and keeps the current
            // flag.
            if (timer==null) {
                timer = new Timer();
                isTimeout=false;
            }
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Timer tasks run on the Timer's own thread; posting through a main-looper
                        // Handler makes onTimeOut run on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SDKLog.d("ADBoxTimer--->>>定时器执行超时事件: " + timer);
                                    adBoxTimerListener.onTimeOut();
                                    // Set only after the listener returns; if onTimeOut throws,
                                    // the flag stays false and the catch just cancels.
                                    isTimeout=true;
                                    cancelAdTimer();
                                } catch (Exception e) {
                                    SDKLog.d("ADBoxTimer--->>>定时器("+delay+")MainThreadHandler异常结束: " + timer+", ErrorMsg: "+e.getMessage());
                                    cancelAdTimer();
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        SDKLog.d("ADBoxTimer--->>>定时器("+delay+")TimerTask异常结束: " + timer+", ErrorMsg: "+e.getMessage());
                        cancelAdTimer();
                        e.printStackTrace();
                    }

                }
            }, delay);
            SDKLog.d("ADBoxTimer--->>>定时器("+delay+")启动: " + timer);
        } catch (Exception e) {
            SDKLog.d("ADBoxTimer--->>>定时器("+delay+")Timer异常结束: " + timer+", ErrorMsg: "+e.getMessage());
            cancelAdTimer();
            e.printStackTrace();
        }
    }

    /**
     * 取消定时器
     */
    public void cancelAdTimer() {
        if (timer != null) {
            SDKLog.d("ADBoxTimer--->>>定时器停止: " + timer);
            // cancel discards all pending tasks. A cancelled Timer cannot schedule again, so
            // nulling the field lets the next createAdTimer build a new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * True once a timeout has run its listener without throwing; reset to false only when a new
     * Timer is created.
     */
    public boolean getTimeoutStatus(){
        return isTimeout;
    }

}
