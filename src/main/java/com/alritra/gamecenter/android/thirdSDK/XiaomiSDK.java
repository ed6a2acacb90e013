/*
 * Xiaomi channel SDK that forwards application and activity creation, payment, login, exit and
 * extend commands to a Xiaomi helper instance it owns.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.Xiaomi;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;

/**
 * 小米渠道 ("mi"): pay SDK of the pay type sdkName, login, exit and extend, all through
 * third.Xiaomi.
 */
public class XiaomiSDK extends SDKPayImpl implements SDKLogin, SDKExit, SDKExtend {
    /**
     * Pay-type key under which this SDK registers in PaySDKs. An order event whose pay type equals
     * this string reaches this instance.
     */
    public static String sdkName = "xiaomi.common";
    private final Xiaomi xiaomi = new Xiaomi();

    @Override
    public void onApplicationCreate(Application app) {
        xiaomi.onApplicationCreate(app, getString("xiaomi_appID"), getString("xiaomi_appKey"));
        // SDKs register themselves here, so PaySDKs and ExtendSDKs hold this SDK only after
        // ThirdSDKManager has loaded it. Its extend key is "mi".
        PaySDKs.get().regist(sdkName, this);
        ExtendSDKs.get().regist("mi", this);
    }

    @Override
    public void onActivityCreate(Activity aty) {
        xiaomi.onCreate(aty);
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        xiaomi.thirdSDKPay(payData);
    }

    @Override
    public void login(LoginEventData.Login ev) {
        xiaomi.login(ev, "", null);
    }

    @Override
    public void exit(LoginEventData.Login ev) {
        // The helper takes an array of events, so the single event is wrapped in a one-element
        // array.
        xiaomi.exit(new LoginEventData.Login[]{ev});
    }

    @Override
    public void command(LoginEventData.Login ev) {
        xiaomi.command(ev.thirdExtendInfo, ev.extend);
    }
}
