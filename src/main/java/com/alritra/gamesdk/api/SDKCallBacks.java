/*
 * Central holder for the game's registered callbacks, reached through a lazily created singleton.
 * Login results come in through the wrapper returned by getLoginListener. That wrapper either
 * hands a code to LoginManager or, through loginCallback, fans it out to every listener added with
 * addLoginListener. On first creation the class subscribes to two event-bus topics, so a service
 * page opened by VIEW_SHOW_SERVICE reports back to its stored UserInfo callback when
 * VIEW_SHOW_SERVICE_BACK fires. The pay, user-action and WeChat callbacks are plain slots that the
 * game sets and that other code reads or fires.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.activity.TWebviewActivity;
import com.alritra.gamesdk.android.SnsCallbackHook;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.GameUtilCallBack;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.view.FloatWindow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SDK回调函数，C++
 *
 */
public class SDKCallBacks {

    /**
     * Created on the first getIns call, with init running right after construction, so the event
     * subscriptions are made once per instance.
     */
    private static SDKCallBacks _ins;
    // 充值回调函数
    private SDKCallBack.Pay payCallback;
    //退出完成后的回调
    private SDKCallBack.UserAction userAction;
    // 微信登陆回调函数
    private SDKCallBack.Weixin weixin;
    // client用户信息界面的回调函数
    public SDKCallBack.UserInfo serviceOpenCallback;

    /**
     * Built lazily by getLoginListener and kept out of loginListeners by addLoginListener.
     */
    private SDKCallBack.Login wrapperListener;
    /**
     * Stays null until the first addLoginListener call. As a HashSet, it drops duplicates and
     * gives no delivery order.
     */
    private Set<SDKCallBack.Login> loginListeners;

    public SnsCallbackHook getSnsCallbackHook() {
        return snsCallbackHook;
    }

    public void setSnsCallbackHook(SnsCallbackHook snsCallbackHook) {
        this.snsCallbackHook = snsCallbackHook;
    }

    private SnsCallbackHook snsCallbackHook;


    //登陆包装回调：部分结果交给LoginManager处理，其余分发给登陆监听者
    public SDKCallBack.Login getLoginListener() {
        if (wrapperListener == null) {
            wrapperListener = new SDKCallBack.Login() {
                @Override
                public void callback(int code, String error) {
                    // Codes 0, 2, 5 and 6 go to LoginManager.loginFailed, and codes 1, 3 and 4 fan
                    // out to the registered listeners. Every other value, including -1 and -2, is
                    // dropped without any callback.
                    switch (code) {
                        case LOGIN_CODE_SUCCESS:
                        case LOGIN_CODE_SINGLE:
                        case 5:
                        case 6:
                            LoginManager.getInstance().loginFailed(code);
                            break;
                        case LOGIN_CODE_FAILED:
                        case LOGIN_CODE_LOGOUT:
                        case LOGIN_CODE_LOGOUT_FAILED:
                            loginCallback(code, error);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return wrapperListener;
    }

    //将登陆结果分发给所有登陆监听者
    public void loginCallback(int code, String error) {
        // If no listener has been added yet the set is still null, so both the null case and the
        // empty case just log and return.
        if (loginListeners != null && loginListeners.size() > 0) {
            SDKLog.i("===loginListeners:====" + loginListeners.size() + loginListeners.toString());
            //使用临时变量防止遍历中内容改变
            List<SDKCallBack.Login> temp = new ArrayList<>(loginListeners.size());
            temp.addAll(loginListeners);
            for (SDKCallBack.Login listener : temp) {
                // Each listener gets the code as mapped by LoginManager.getLoginCallbackCode, not
                // the raw value. The error text is passed through unchanged.
                listener.callback(LoginManager.getInstance().getLoginCallbackCode(code), error);
            }
        } else {
            SDKLog.i("loginListeners.size() == 0");
        }
    }

    public static SDKCallBacks getIns() {
        if (_ins == null) {
            _ins = new SDKCallBacks();
            _ins.init();
        }
        return _ins;
    }

    private void init() {
        // The event argument must be a GameUtilModel.SERVICE, or the cast throws. Its callback is
        // stored before the page opens so that the back event can reach it.
        EventBus.subscribe("VIEW_SHOW_SERVICE", new EventHandler() {

            @Override
            public void call(Object arg) {
                serviceOpenCallback = ((GameUtilModel.SERVICE) arg).callback;
                // 服务页: 在 SDK 的网页页面打开 id 指向的页面, 关闭时发 VIEW_SHOW_SERVICE_BACK
                TWebviewActivity.startToIt(SDKWrapper.getInstance().getAct(), ((GameUtilModel.SERVICE) arg).id,
                        TWebviewActivity.TYPE_SERVICE);
            }
        });
        EventBus.subscribe("VIEW_SHOW_SERVICE_BACK", new EventHandler() {

            @Override
            public void call(Object arg) {
                // The stored callback is never cleared, so each later back event reports success
                // again to the same callback until another service page replaces it.
                if (serviceOpenCallback != null) {
                    serviceOpenCallback.callback(SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS, "");
                }
            }

        });
        // The return values are discarded, so these calls matter only for what each getIns does,
        // which now happens when this singleton is first created.
        GameUtilCallBack.getIns();
        FloatWindow.getIns();
    }

    /**
     * Description: 充值回调函数
     */
    public void setPayCallback(SDKCallBack.Pay callback) {
        // Null is rejected here, whereas setUserAction and setWeixin accept null and simply clear
        // their slot.
        if (callback == null) {
            throw new NullPointerException("pay call back null");
        }
        payCallback = callback;
    }

    /**
     * 获取充值回调函数
     */
    public SDKCallBack.Pay getPayCallBack() {
        return payCallback;
    }

    /**
     * 获取用户操作回调函数
     */
    public SDKCallBack.UserAction getUserAction() {
        return userAction;
    }

    /**
     * 设置退出完成后的回调函数
     */
    public void setUserAction(SDKCallBack.UserAction callback) {
        userAction = callback;
    }

    /**
     * 设置微信登陆的回调函数
     */
    public void setWeixin(SDKCallBack.Weixin callback) {
        this.weixin = callback;
    }

    /**
     * 分发微信登陆结果
     */
    public void onWeixinCallback(int code) {
        // If no callback is registered, the result is discarded.
        if (weixin != null)
            weixin.callback(code);
    }

    public void addLoginListener(SDKCallBack.Login listener) {
        if (loginListeners == null) {
            loginListeners = new HashSet<>();
        }
        // Null is ignored. The wrapper is refused because loginCallback would pass it results
        // that, for some codes, could route back into loginCallback. Calling getLoginListener here
        // also creates the wrapper if it does not exist yet.
        if (listener != null && !loginListeners.contains(listener) && !listener.equals(getLoginListener())) {
            loginListeners.add(listener);
        }
    }
}
