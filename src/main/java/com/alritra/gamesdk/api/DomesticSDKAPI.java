/*
 * Domestic implementation of the SDK entry points: login, account switching and binding, the pay
 * overloads, and web pages that show collected user or third-party info. Each login-style method
 * records an "sdk_c_verify" tracking event with a method name and line number taken from stack
 * frame 2. It then registers the game's callback with SDKCallBacks before handing off to
 * LoginManager. The pay overloads tag extraInfo with a label that names the overload, then forward
 * to the inherited full pay methods with CHARGE_DIRECT. factory() hands the base class a
 * DomesticLoginManager.
 */
package com.alritra.gamesdk.api;

import android.text.TextUtils;

import com.alritra.gamesdk.activity.TWebviewActivity;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.DomesticLoginManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * 国内版SDK接口的实现
 */
public class DomesticSDKAPI extends SDKAPI implements ISDKAPI {

    @Override
    public void showLocalAccount(final SDKCallBack.Login login) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("show local account.");
        // The listener is registered before login starts, so the login result has a callback to
        // reach.
        SDKCallBacks.getIns().addLoginListener(login);
        LoginManager.getInstance().showLocalAccount(SDKWrapper.getInstance().getContext());
    }

    @Override
    public void login(final SDKCallBack.Login login) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(login);
        // false is the same argument that the showLocal overload below passes through, so this
        // path starts login with showLocal off.
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), false);
        SDKLog.i("login end");
    }

    @Override
    public void login(boolean showLocal, final SDKCallBack.Login login) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(login);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), showLocal);
        SDKLog.i("login end");
    }

    @Override
    public void bindAccountByMobile(final SDKCallBack.Login login) {
        SDKCallBacks.getIns().addLoginListener(login);
        // When a uid is already known, the bind screen is opened for that uid; otherwise it is
        // opened with no user.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
            LoginManager.getInstance().showBindActivity(true, SDKWrapper.getInstance().getUid());
        } else {
            LoginManager.getInstance().showBindActivity();
        }

        // Here the tracking event is recorded after the bind screen is opened, not before as in
        // the other methods.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    @Override
    public void switchAccount(final SDKCallBack.Login login) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("switchAccount");
        // Any SNS callback hook set earlier is cleared before the new listener is added.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(login);
        LoginManager.getInstance().switchAccount();
    }

    @Override
    public void switchAccount(String sdkName, final SDKCallBack.Login login) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // sdkName is only logged; the switch itself is the same as in the overload without it.
        SDKLog.i("switchAccount sdkName=" + sdkName);
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(login);
        LoginManager.getInstance().switchAccount();
    }

    @Override
    public void pay(String goodId, String goodName, String customInfo,
            SDKCallBack.Pay callBack, String payUrl) {
        HashMap<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("sdk_interface_type", "pay_no_check_user_1");
        // This overload takes no price, so -1 is passed in the price position.
        this.pay(goodId, goodName, customInfo, PayEventData.ProductType.CHARGE_DIRECT, payUrl, -1, callBack, extraInfo);
    }

    @Override
    public void pay(String goodId, String goodName, String customInfo, int price,
            SDKCallBack.Pay callBack, String payUrl) {
        HashMap<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("sdk_interface_type", "pay_no_check_user_2");
        this.pay(goodId, goodName, customInfo, PayEventData.ProductType.CHARGE_DIRECT, payUrl, price, callBack, extraInfo);
    }

    @Override
    public void pay(String goodId, String goodName, String customInfo, int price,
            SDKCallBack.Pay callBack, String payUrl, HashMap<String, String> extraInfo) {
        // A null map is replaced. Otherwise the caller's own map is changed, and any
        // sdk_interface_type it already held is overwritten.
        if (extraInfo == null)
            extraInfo = new HashMap<String, String>();
        extraInfo.put("sdk_interface_type", "pay_no_check_user_3");
        this.pay(goodId, goodName, customInfo, PayEventData.ProductType.CHARGE_DIRECT, payUrl, price, callBack, extraInfo);
    }


    @Override
    public void pay(String guestToken, String goodId, String goodName, String customInfo,
            String payUrl, SDKCallBack.Pay callBack) {
        HashMap<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("sdk_interface_type", "pay_check_user_1");
        // In the guest-token variant of pay, customInfo comes after price, not after goodName.
        this.pay(guestToken, goodId, goodName, PayEventData.ProductType.CHARGE_DIRECT, payUrl, -1, customInfo, callBack, extraInfo);
    }

    @Override
    public void pay(String guestToken, String goodId, String goodName, String customInfo,
            int price, String payUrl, SDKCallBack.Pay callBack) {
        HashMap<String, String> extraInfo = new HashMap<String, String>();
        extraInfo.put("sdk_interface_type", "pay_check_user_2");
        this.pay(guestToken, goodId, goodName, PayEventData.ProductType.CHARGE_DIRECT, payUrl, price, customInfo, callBack, extraInfo);
    }

    @Override
    public void showCollectedUserInfo() {
        super.showCollectedUserInfo();
        // uid and token are encoded below. server must be non-empty, because substring(0, length -
        // 1) on an empty string throws.
        String uid = SDKWrapper.getInstance().getUid();
        String token = SDKWrapper.getInstance().getToken();
        String server = SDKWrapper.getInstance().getServer();

        // 去掉server的最后一个字符并进行url编码
        String serverHost = server.substring(0, server.length() - 1);
        try {
            serverHost = URLEncoder.encode(serverHost, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            SDKLog.e("showCollectedUserInfo fail, e:" + e.getMessage());
        }

        // uid and token are URL-encoded so that characters such as & in them stay inside their
        // parameter.
        String url = "https://accounts.example?userId=" + encodeQueryValue(uid) + "&token=" + encodeQueryValue(token) + "&sdkurl=" + serverHost;

        // Both info pages open the web activity with the same "three_party_list" argument.
        TWebviewActivity.startToIt(SDKWrapper.getInstance().getContext(), url, "three_party_list");
    }

    @Override
    public void showCollectedThirdInfo() {
        super.showCollectedThirdInfo();
        String clientId = SDKWrapper.getInstance().getClientId();

        try {
            // clientId is encoded in place; if encoding fails, the raw value is used.
            clientId = URLEncoder.encode(clientId, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            SDKLog.e("showCollectedUserInfo fail, e:" + e.getMessage());
        }

        String server = SDKWrapper.getInstance().getServer();
        // 去掉server的最后一个字符并进行url编码
        String serverHost = server.substring(0, server.length() - 1);
        try {
            serverHost = URLEncoder.encode(serverHost, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            SDKLog.e("showCollectedThirdInfo fail, e:" + e.getMessage());
        }

        String uid = SDKWrapper.getInstance().getUid();
        String token = SDKWrapper.getInstance().getToken();

        String appId = SDKWrapper.getInstance().getAppId();
        String gameId = SDKWrapper.getInstance().getGameId();

        // appId and gameId are added as they are, while clientId, uid, token and sdkurl are
        // encoded.
        String url = "https://accounts.example/tplInfo.html?appId=" + appId +
                "&gameId=" + gameId + "&clientId=" + clientId +
                "&userId=" + encodeQueryValue(uid) + "&token=" + encodeQueryValue(token) +
                "&sdkurl=" + serverHost;

        TWebviewActivity.startToIt(SDKWrapper.getInstance().getContext(), url, "three_party_list");
    }

    /**
     * String.valueOf turns null into the text "null", so a missing uid is sent as "null". Example:
     * "a&b c" encodes to "a%26b+c". If encoding fails, the raw text is returned.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            SDKLog.e("encodeQueryValue fail, e:" + e.getMessage());
            return String.valueOf(value);
        }
    }

    @Override
    public ManagerFactory factory() {
        // Each create() call returns a new DomesticLoginManager.
        return new ManagerFactory() {
            @Override
            public LoginManager create() {
                return new DomesticLoginManager();
            }
        };
    }
}
