/*
 * Opens the SDK's login screens: choosing a login way, mobile or password login, phone binding and
 * the local account list. Each entry point gets a launch context from getUiContext, which falls
 * back to the SDK wrapper's context when none is given. switchAccount shows the account list only
 * when LocalDataManager holds saved accounts, and otherwise shows the login-way screen.
 */
package com.alritra.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

import java.util.ArrayList;

/**
 * 国内版登录管理：打开SDK的登录界面
 */
public class DomesticLoginManager extends LoginManager {

    public DomesticLoginManager() {
    }

    /**
     * 非Activity的context启动界面时需要 FLAG_ACTIVITY_NEW_TASK
     */
    private Context getUiContext(Context context) {
        if (context == null) {
            context = SDKWrapper.getInstance().getContext();
        }
        if (context instanceof Activity) {
            return context;
        }
        // Non-Activity contexts are wrapped so every startActivity adds FLAG_ACTIVITY_NEW_TASK,
        // which Android requires when an Activity is launched from outside an Activity context.
        return new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                super.startActivity(intent);
            }
        };
    }

    @Override
    public void showLoginWays() {
        AlriTraPreLoginAct.start(getUiContext(null));
    }

    /**
     * DomesticSDKAPI 传入的第二个参数是当前uid，作为绑定id交给绑定界面
     */
    @Override
    public void showBindActivity(boolean canCancel, String bindId) {
        // The first argument passes through to the screen as its canCancel flag.
        AlriTraBindMobAct.start(getUiContext(null), canCancel, bindId);
    }

    @Override
    public void switchAccount() {
        ArrayList<LocalLoginDataWrapper> list = LocalDataManager.getIns().getLocalList();
        // An empty list means no saved accounts, so the user is sent to pick a login way instead
        // of an empty list.
        if (list != null && list.size() > 0) {
            AlriTraSwitchAccount.start(getUiContext(null));
        } else {
            showLoginWays();
        }
    }

    @Override
    public void showMobileLogin(LocalLoginDataWrapper wrapper) {
        AlriTraLoginAct.start(getUiContext(null), wrapper);
    }

    @Override
    public void showMobileLoginWithOutPwd(Context mContext) {
        AlriTraLoginAct.start(getUiContext(mContext), true);
    }

    @Override
    public void showPwdLogin(Context context, LocalLoginDataWrapper wrapper) {
        AlriTraPwdLoginAct.start(getUiContext(context), wrapper);
    }

    @Override
    public void showLocalAccount(Context mContext) {
        AlriTraSwitchAccount.start(getUiContext(mContext));
    }
}
