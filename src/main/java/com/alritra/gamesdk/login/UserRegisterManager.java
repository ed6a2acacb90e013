/*
 * Tells the game when a login is a newly created account, by watching two sources: the
 * "REGISTER_SUCCESS_DATA" event and successful SDK login callbacks. Each source stores the "track"
 * value of its last payload in a shared static field. A source reports isCreate "1" only when its
 * track differs from the other source's, so when both carry the same track, only the first to
 * arrive reports. A registration whose result has createUser "true" is reported straight away.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

/**
 * 游戏在调用登录时，或者在监听到accessToken时，即可使用此类来判定是否创建新用户
 */
public class UserRegisterManager {

    /**
     * Called only with true; nothing here reports an existing account.
     */
    public interface userRegisterListener {
        void call(Boolean isNewAccount, String loginType);
    }

    /**
     * Track values from the last login callback and the last registration event; both start empty
     * and are compared against each other.
     */
    private static String listenerTrack = "";
    private static String registerTrack = "";

    /**
     * Each call adds another event subscription and another login listener, and none of them are
     * removed here.
     */
    public static void checkUserIsRegister(final userRegisterListener Listener) {

        EventBus.subscribe("REGISTER_SUCCESS_DATA", new EventHandler() {
            @Override
            public void call(Object data) {
                try {
                    if (data instanceof JSONObject) {
                        SDKLog.i("checkUserIsRegister received REGISTER_SUCCESS_DATA");
                        JSONObject result = ((JSONObject)data).optJSONObject("result");
                        // The track is saved before the result check, so a payload with no result
                        // still updates it.
                        registerTrack = ((JSONObject) data).optString("track");
                        if (result == null) {
                            return;
                        }
                        String loginType = parseLoginType(result);
                        // createUser "true" is reported without the track check, and the isCreate
                        // check below is then skipped for this registration.
                        if ("true".equals(result.optString("createUser"))) {
                            Listener.call(true, loginType);
                            return;
                        }

                        if ("1".equals(result.optString("isCreate"))
                                && !registerTrack.equals(listenerTrack)
                                ) {
                            Listener.call(true, loginType);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                SDKLog.d("checkUserIsRegister received addLoginListener msg");
                // Only code 0 (login success) is inspected; other codes are ignored.
                if (code == 0) {//登录成功
                    try {
                        JSONObject jsonData = new JSONObject(msg);
                        JSONObject result = jsonData.optJSONObject("result");
                        // This is updated before the comparison below, so a later registration
                        // event with the same track will not report again.
                        listenerTrack = jsonData.optString("track");
                        if (result == null) {
                            return;
                        }
                        String loginType = parseLoginType(result);
                        if ("1".equals(result.optString("isCreate"))
                            && !registerTrack.equals(listenerTrack)
                            ) {
                            Listener.call(true, loginType);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uses the part of snsId before the first ":", so "abc:123" gives "abc". It then falls back to
     * role_user_type. A value of "channel" is replaced by userType when that is set, and if the
     * type is still empty, loginChannelTypeC is used.
     */
    private static String parseLoginType(JSONObject result) {
        String loginType = "";
        String snsId = result.optString("snsId");
        String role_user_type = result.optString("role_user_type");
        String loginChannelTypeC = result.optString("loginChannelTypeC");
        if (!TextUtils.isEmpty(snsId)) {
            String[] parts = snsId.split(":");
            // A snsId such as "::" splits into an empty array, so the length is checked first.
            if (parts.length > 0) {
                loginType = parts[0];
            }
        }
        if (TextUtils.isEmpty(loginType)) {
            loginType = role_user_type;
        }
        if ("channel".equals(loginType)) {
            String userType = result.optString("userType");
            if (!TextUtils.isEmpty(userType)) {
                loginType = userType;
            }
        }
        if (TextUtils.isEmpty(loginType)) {
            loginType = loginChannelTypeC;
        }
        return loginType;
    }
}
