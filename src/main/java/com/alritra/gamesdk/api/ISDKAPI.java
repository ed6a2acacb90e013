/*
 * Declares the surface a game calls: setup, login and account binding, payment and diamond
 * spending, exit, server language, device and verification queries, and forwarding of Application
 * and Activity lifecycle events. Results come back through SDKCallBack listener types, not return
 * values, except for getRegistLoginTypes, getCurrentServerLanguage, onPluginCreate and
 * getExtendAPI. Many operations come as overload families, where a longer form adds a game id, an
 * extras map or an Activity to the shorter one.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.pay.model.PayType;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * SDK 对外接口
 */
public interface ISDKAPI {

    /**
     * Sets up the SDK from an Activity with the app id, client id and server address as separate
     * arguments.
     */
    void init(Activity act, int appId, String clientId, String server);

    /**
     * Takes the same setup as one InitParam object; unlike the other overload, it declares a
     * checked exception the caller must handle.
     */
    void init(InitParam param) throws Exception;

    void updateServer(String server);

    void lightModeEnable();

    /**
     * Logs in through the login type given as a string; getRegistLoginTypes returns a list of such
     * strings.
     */
    void loginByType(String type, SDKCallBack.Login loginListener);

    List<String> getRegistLoginTypes();

    void showLocalAccount(SDKCallBack.Login loginListener);

    void login(SDKCallBack.Login loginListener);

    /**
     * The fullscreen flag is the only difference from the one-argument login.
     */
    void login(boolean fullscreen, SDKCallBack.Login listener);

    void thirdLogin(Context context, String sdkName);

    void switchAccount(SDKCallBack.Login listener);

    void switchAccount(String thirdType, SDKCallBack.Login listener);

    void bindAccountByMobile(SDKCallBack.Login listener);

    void logout();

    void logout(boolean autoLogin);

    /**
     * The first three pay forms take the cost before the listener and end with appInfo, then
     * extras. The later two take a count and a handleExt string and put the listener last, so
     * argument order differs between families.
     */
    void pay(String goodsId, String goodsName, String cost, SDKCallBack.Pay payListener, String appInfo);

    void pay(String goodsId, String goodsName, String cost, int gameId, SDKCallBack.Pay payListener, String appInfo);

    void pay(String goodsId, String goodsName, String cost, int gameId, SDKCallBack.Pay payListener, String appInfo, HashMap<String, String> extras);

    void pay(String goodsId, String goodsName, String count, String cost, String handleExt, SDKCallBack.Pay payListener);

    void pay(String goodsId, String goodsName, String count, String cost, int gameId, String handleExt, SDKCallBack.Pay payListener);

    /**
     * The first two consumeDiamond forms name a tyUid and put the listener last. The other three
     * take no uid, put the listener before ext, and only the last adds an extras map.
     */
    void consumeDiamond(String goodsId, String goodsName, String count, String tyUid, String ext, SDKCallBack.Pay payListener);

    void consumeDiamond(String goodsId, String goodsName, String count, String tyUid, int gameId, String ext, SDKCallBack.Pay payListener);

    void consumeDiamond(String goodsId, String goodsName, String count, SDKCallBack.Pay payListener, String ext);

    void consumeDiamond(String goodsId, String goodsName, String count, int gameId, SDKCallBack.Pay payListener, String ext);

    void consumeDiamond(String goodsId, String goodsName, String count, int gameId, SDKCallBack.Pay payListener, String ext, HashMap<String, String> extras);

    /**
     * charge takes an already filled PayReq and answers through Base1 instead of a Pay listener.
     */
    void charge(PayEventData.PayReq param, SDKCallBack.Base1 callback);

    /**
     * payNew takes a built PayData together with the PayType to use, skipping the goods-and-price
     * arguments of pay.
     */
    void payNew(PayEventData.PayData payData, PayType payType, SDKCallBack.Pay callback);

    void thirdExtend(String extendData, SDKCallBack.Extend extend);

    /**
     * Exit can name the channel SDK or leave it to the SDK; finalExit takes only the name and no
     * callback.
     */
    void exit(String sdkName, SDKCallBack.Exit exitCallback);

    void exit(SDKCallBack.Exit exitCallback);

    void finalExit(String sdkName);

    ServerLangEnum getCurrentServerLanguage();

    void setServerLanguage(ServerLangEnum lang);

    void onApplicationCreate(Application app);

    /**
     * The only lifecycle hook that returns a value; the rest are void notifications.
     */
    boolean onPluginCreate(Application app);

    void onAttachBaseContext(Context base, Application app);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityCreate(Activity act);

    /**
     * Launcher variants are separate entry points from onActivityCreate, onNewIntent and
     * onActivityResume, for the launcher activity's own events.
     */
    void onLauncherActivityCreate(Activity act);

    void onBackPressed(Activity act);

    void onActivityDestroy(Activity act);

    void onActivityStop(Activity act);

    void onActivityPause(Activity act);

    void onActivityRestart(Activity act);

    void onActivityStart(Activity act);

    void onNewIntent(Intent intent);

    void onLauncherNewIntent(Intent intent);

    void onLauncherResume(Activity activity);

    void onActivityResume(Activity act);

    /**
     * The same three values are held by GameEventData.ActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Same arguments as GameEventData.ActivityPermissonResult.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivitySaveInstanceState(Bundle outState);

    void onActivityRestoreInstanceState(Bundle savedInstanceState);

    void getV6VerfyCode(String mobile, String v6Action, SDKCallBack.Base1 callback);

    /**
     * getSnsInfo yields an SnsInfo that loginBySnsInfo, checkSnsInfo and bindBySnsId each take as
     * input.
     */
    void getSnsInfo(String snsType, SDKCallBack<SnsInfo> callback);

    void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login callback);

    void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Base1 callback);

    void bindBySnsId(SnsInfo snsInfo, String snsId, SDKCallBack.Base1 callback);

    void checkDevice(SDKCallBack.Base1 callback);

    void loginByToken(String token, SDKCallBack.Login loginListener);

    /**
     * Two getDeviceId forms differ only in callback type: a generic Base1 or a dedicated
     * DeviceInfo.
     */
    void getDeviceId(SDKCallBack.Base1 base1);

    void getDeviceId(SDKCallBack.DeviceInfo deviceInfoCallback);

    void getFingerPointInfo(SDKCallBack.FingerPointInfo callback);

    void getLiveDetectInfo(SDKCallBack.LiveDetectInfo callback, JSONObject data);

    /**
     * Each verification-code, bind-check and password method below has a twin that also takes an
     * Activity.
     */
    void requestLoginVerifyCode(String mobileNumber, SDKCallBack<JSONObject> callback);

    void requestLoginVerifyCode(String mobileNumber, SDKCallBack<JSONObject> callback, Activity activity);

    void requestBindVerifyCode(String mobileNumber, String bindUserId, SDKCallBack<JSONObject> callback);

    void requestBindVerifyCode(String mobileNumber, String bindUserId, SDKCallBack<JSONObject> callback, Activity ctx);

    /**
     * Verify-code login and binding answer through a Login listener, while the code requests and
     * the bind check answer with a JSONObject.
     */
    void loginByVerifyCode(String mobile, String code, SDKCallBack.Login loginListener);

    void loginByVerifyCode(String mobile, String code, SDKCallBack.Login loginListener, Activity ctx);

    void bindByVerifyCode(String mobile, String code, SDKCallBack.Login loginListener);

    void bindByVerifyCode(String mobile, String code, SDKCallBack.Login loginListener, Activity ctx);

    void checkUserIsBindMobile(String mobile, SDKCallBack<JSONObject> callback, Activity ctx);

    void checkUserIsBindMobile(String mobile, SDKCallBack<JSONObject> callback);

    void loginByPwd(String email, String pwd, SDKCallBack.Login loginListener);

    void loginByPwd(String email, String pwd, SDKCallBack.Login loginListener, Activity ctx);

    /**
     * Returns an ExtendAPI object rather than reporting through a callback.
     */
    ExtendAPI getExtendAPI();
}
