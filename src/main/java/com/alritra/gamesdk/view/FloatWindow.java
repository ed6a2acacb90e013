/*
 * Shows one service button over the current game Activity and removes it again, driven by two
 * EventBus events. The private constructor subscribes both handlers, so nothing reacts until
 * getIns has been called once. Each event moves to the UI thread of the Activity taken from
 * SDKWrapper. There, show and hide read and write floatButton, the only shared state. A click
 * reports the service code through the registered UserAction callback, and is dropped when none is
 * set.
 */
package com.alritra.gamesdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * SDK 悬浮窗: VIEW_FLOAT_WIN_SHOW 在当前游戏页面上加一个客服按钮(只加一个), VIEW_FLOAT_WIN_HIDE 移除;
 * 点击通过用户操作回调报告 USER_ACTION_CODE_SERVICE.
 */
public class FloatWindow {
    private static FloatWindow instance;

    // 显示中的按钮, 只在主线程读写
    private Button floatButton;

    public static FloatWindow getIns() {
        if (instance == null) {
            instance = new FloatWindow();
        }
        return instance;
    }

    private FloatWindow() {
        // Both handlers ignore the event argument; only the event name decides between show and
        // hide.
        EventBus.subscribe("VIEW_FLOAT_WIN_SHOW", new EventHandler() {
            @Override
            public void call(Object arg) {
                onGameUiThread(true);
            }
        });
        EventBus.subscribe("VIEW_FLOAT_WIN_HIDE", new EventHandler() {
            @Override
            public void call(Object arg) {
                onGameUiThread(false);
            }
        });
    }

    // 事件来自游戏线程: 显示或移除放到当前游戏页面的主线程
    private void onGameUiThread(final boolean show) {
        // With no Activity the event is dropped and nothing is queued for later.
        final Activity act = SDKWrapper.getInstance().getAct();
        if (act != null) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        show(act);
                    } else {
                        hide();
                    }
                }
            });
        }
    }

    private void show(Activity act) {
        // The button already sits on this Activity, so repeated SHOW events do nothing and the
        // page keeps exactly one button.
        if (floatButton != null && floatButton.getContext() == act) {
            return;
        }
        // 游戏页面换了: 旧页面上的按钮先移除
        hide();
        floatButton = new Button(act);
        floatButton.setText(ThirdSDKManager.getString("ty_sdk_float_win_text"));
        floatButton.setTextColor(Color.WHITE);
        floatButton.setBackgroundResource(ResourceUtil.getDrawableId(act, "sdk_float_win"));
        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKCallBack.UserAction userAction = SDKCallBacks.getIns().getUserAction();
                if (userAction != null) {
                    userAction.callback(SDKCallBack.UserAction.USER_ACTION_CODE_SERVICE);
                }
            }
        });
        // addContentView places the button above the existing content, at the start edge and
        // vertically centered, sized to its text and background.
        act.addContentView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    private void hide() {
        if (floatButton != null) {
            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
            // Clearing the field lets the next show build a fresh button, and makes a second hide
            // do nothing.
            floatButton = null;
        }
    }
}
