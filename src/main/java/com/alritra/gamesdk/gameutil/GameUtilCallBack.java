/*
 * When getIns first creates the instance, subscribes to the three reply events and sends each
 * reply through answer to the matching callback field kept by GameUtil. The picture reply answers
 * both kinds of head upload through the single picCallback.
 */
package com.alritra.gamesdk.gameutil;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;

import org.json.JSONObject;

/**
 * Turns the NET_*_BACK replies into the callbacks GameUtil kept: result.code 0 answers 0 (the
 * reply, or the head url for a picture), anything else or an "exception：" reply answers 1.
 */
public class GameUtilCallBack {
    /**
     * The colon is the full-width character, so only replies with that exact prefix fail before
     * any parsing.
     */
    private static final String EXCEPTION = "exception：";
    private static GameUtilCallBack instance;

    public static GameUtilCallBack getIns() {
        if (instance == null) {
            instance = new GameUtilCallBack();
        }
        return instance;
    }

    private GameUtilCallBack() {
        EventBus.subscribe("NET_SET_USERINFO_BACK", new EventHandler<String>() {
            @Override
            public void call(String data) {
                answer(GameUtil.getIns().setUserInfoCallback, data, null);
            }
        });
        EventBus.subscribe("NET_GET_USERINFO_BACK", new EventHandler<String>() {
            @Override
            public void call(String data) {
                answer(GameUtil.getIns().getUserInfoCallback, data, null);
            }
        });
        EventBus.subscribe("NET_POST_PIC_BACK", new EventHandler<String>() {
            @Override
            public void call(String data) {
                answer(GameUtil.getIns().picCallback, data, "headUrl");
            }
        });
    }

    private static void answer(SDKCallBack.UserInfo callback, String data, String key) {
        // With no stored callback, no caller is waiting and the reply is dropped.
        if (callback == null) {
            return;
        }
        if (data == null || data.startsWith(EXCEPTION)) {
            callback.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, data);
            return;
        }
        try {
            // getJSONObject throws when result is missing, which reaches the catch and answers
            // failure with the raw data.
            JSONObject result = new JSONObject(data).getJSONObject("result");
            // A result without code reads as -1 and fails. For example,
            // {"result":{"code":0,"headUrl":"u"}} on the picture path answers success with "u".
            if (result.optInt("code", -1) == 0) {
                // With no key, the whole reply text goes back; with a key, only that field does,
                // or "" if it is absent.
                callback.callback(SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS, key == null ? data : result.optString(key));
            } else {
                callback.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, result.optString("info"));
            }
        } catch (Exception e) {
            callback.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, data);
        }
    }
}
