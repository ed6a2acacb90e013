/*
 * Shows a server-supplied "fcm_msg" text as a long toast after login. init subscribes to the
 * "REGISTER_SUCCESS_DATA" event and stores the whole registration JSON under its result token.
 * showFcmMsg first looks for the message in the login JSON it is given. If there is none, it uses
 * a token that addTokenToExtra put into the extras map to fetch the stored registration JSON and
 * shows that one's message.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;
import android.widget.Toast;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.HashMap;

import org.json.JSONObject;

public class FcmUtil {
	private static final String HASH_KEY_LOGIN_BY_TOKEN = "sdk_c_login_token_for_fcm";
    private static final String SERVER_KEY_FCM_MSG = "fcm_msg";

    /**
     * Holds at most one entry, because saving clears the map first, and reading removes the entry,
     * so a stored result is used at most once.
     */
    private static final HashMap<String, String> tokenToResult = new HashMap<String, String>(1);

    public static void init() {
        // Only JSONObject payloads that have a "result" object with a non-empty "token" are
        // stored; other payloads are ignored.
        EventBus.subscribe("REGISTER_SUCCESS_DATA", new EventHandler() {
            @Override
            public void call(Object data) {
                try {
                    if (data instanceof JSONObject) {
                        JSONObject jsonObject = ((JSONObject)data);
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result == null) {
                            return;
                        }
                        String putToken = result.optString("token");
                        SDKLog.d("LoginManager, REGISTER_SUCCESS_DATA, putToken:"+putToken);
                        if (!TextUtils.isEmpty(putToken)) {
                            saveLoginResultByToken(putToken, jsonObject.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The key written here is the one the HashMap overload of showFcmMsg reads back.
     */
    public static void addTokenToExtra(HashMap extra, String token) {
        extra.put(FcmUtil.HASH_KEY_LOGIN_BY_TOKEN, token);
    }

    public static void showFcmMsg(String loginJson, HashMap extra) {
        SDKLog.d("LoginManager, showFcmMsgForLoginByToken,json:"+loginJson + ", extra:"+extra);
        // A null extras map means no token, so only the login JSON itself is checked.
        showFcmMsg(loginJson, extra != null? (String)extra.get(HASH_KEY_LOGIN_BY_TOKEN) : null);
    }

    public static void showFcmMsg(String loginJson, String putTokenInUse) {
        // A message in the login JSON takes priority, and the stored registration result is then
        // left in the map.
        if (showFcmMsgByJson(loginJson)) {
            return;
        }
        if (TextUtils.isEmpty(putTokenInUse)) {
            return;
        }
        // This removes the stored entry even if it turns out to have no message.
        String tokenResult = getLoginResultByToken(putTokenInUse);
        SDKLog.d("LoginManager, showFcmMsgForLoginByToken,tokenResult:"+tokenResult);
        try {
            JSONObject json = new JSONObject(tokenResult);
            JSONObject result = json.optJSONObject("result");
            if (result == null) {
                return;
            }
            String fcmMsg = result.optString(SERVER_KEY_FCM_MSG);
            if (TextUtils.isEmpty(fcmMsg)) {
                return;
            }
            SDKToast.Toast(fcmMsg, Toast.LENGTH_LONG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a toast was shown; unparsable JSON, a missing "result" or an empty
     * message all give false.
     */
    private static boolean showFcmMsgByJson(String loginJson) {
        try {
            SDKLog.d("LoginManager, showFcmMsg,json:"+loginJson);
            JSONObject loginJsonObject = new JSONObject(loginJson);
            JSONObject result = loginJsonObject.optJSONObject("result");
            if (result == null) {
                return false;
            }
            String fcmMsg = result.optString(SERVER_KEY_FCM_MSG);
            if (TextUtils.isEmpty(fcmMsg)) {
                return false;
            }

            SDKToast.Toast(fcmMsg, Toast.LENGTH_LONG);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

	private static String getLoginResultByToken(String token) {
		return tokenToResult.remove(token);
	}

	/**
	 * Clearing first keeps only the latest registration, so an older token no longer matches.
	 */
	private static void saveLoginResultByToken(String token, String json) {
        tokenToResult.clear();
        tokenToResult.put(token, json);
	}
}
