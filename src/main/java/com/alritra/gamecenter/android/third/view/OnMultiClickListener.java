/*
 * Click listener base that ignores clicks arriving within 800 ms of the last accepted one,
 * forwarding only accepted clicks to onMultiClick.
 */
package com.alritra.gamecenter.android.third.view;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    // 设置防止重复点击时间间隔
    private static final int MIN_CLICK_DELAY_TIME = 800;

    // 上次点击事件
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();

        // 如果两次点击事件大于设置的间隔时间，则触发点击
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks restart the window.
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    // 多次执行的点击回调入口函数
    abstract public void onMultiClick(View v);
}
