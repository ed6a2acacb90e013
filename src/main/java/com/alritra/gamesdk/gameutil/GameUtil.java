/*
 * Builds GameUtilModel payloads for user-info, head-picture, service and report requests and hands
 * them to EventBus; it does not call the network itself. showService and reportUser carry their
 * callback inside the payload and store none. The other calls also put theirs in a field, where
 * GameUtilCallBack answers it when the reply event comes.
 */
package com.alritra.gamesdk.gameutil;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.config.AlriTraConfig;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

/**
 * 用户资料、头像、客服与举报: publishes the NET_* / VIEW_SHOW_SERVICE events and keeps the game's
 * callbacks for GameUtilCallBack. A later call of one kind replaces the earlier callback.
 */
public class GameUtil {
    private static GameUtil instance;

    /**
     * Package-private so GameUtilCallBack can read them; nothing shown clears them after a reply,
     * so each keeps its last value.
     */
    SDKCallBack.UserInfo setUserInfoCallback;
    SDKCallBack.UserInfo getUserInfoCallback;
    /**
     * Shared by both head uploads, so a path upload followed by a URL upload leaves only the
     * second upload's callback here.
     */
    SDKCallBack.UserInfo picCallback;

    public static GameUtil getIns() {
        if (instance == null) {
            instance = new GameUtil();
        }
        return instance;
    }

    private GameUtil() {
    }

    /**
     * json holds the fields by their USERINFO names; photo is the head url and channelAccount the
     * openId.
     */
    public void setUserInfo(String json, String lbs, String photo, String extra1, String ddzAccount,
                            String channelAccount, String uuid, SDKCallBack.UserInfo callback) {
        GameUtilModel.USERINFO user = new GameUtilModel.USERINFO();
        try {
            // An empty or null json becomes an empty object, so each optString gives "" instead of
            // failing; only malformed text reaches the catch.
            JSONObject jo = new JSONObject(TextUtils.isEmpty(json) ? "{}" : json);
            user.platform = jo.optString("platform");
            user.name = jo.optString("name");
            user.sex = jo.optString("sex");
            user.trueName = jo.optString("trueName");
            user.phoneNumber = jo.optString("phoneNumber");
            // Read from the JSON key idCardNo into idcardno, which GameUtilService sends as the
            // idcardno query.
            user.idcardno = jo.optString("idCardNo");
            user.address = jo.optString("address");
        } catch (Exception e) {
            SDKLog.e("setUserInfo json error", e);
            // On bad json the callback is answered at once and nothing is published, so
            // setUserInfoCallback keeps its earlier value.
            callback.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, ThirdSDKManager.getString("ty_sdk_json_data_exception"));
            return;
        }
        user.headurl = photo;
        user.openId = channelAccount;
        // Stored before publishing, so it is already in place when the NET_SET_USERINFO_BACK reply
        // is handled.
        setUserInfoCallback = callback;
        EventBus.publish("NET_SET_USERINFO", user);
    }

    public void getUserInfo(SDKCallBack.UserInfo callback) {
        getUserInfoCallback = callback;
        // The payload is an empty string because the request takes no input from the game.
        EventBus.publish("NET_GET_USERINFO", "");
    }

    public void upLoadNativeHead(String path, SDKCallBack.UserInfo callback) {
        GameUtilModel.PIC pic = new GameUtilModel.PIC();
        pic.headPath = path;
        // The callback travels both in the payload and in picCallback, which answers the
        // NET_POST_PIC_BACK reply.
        pic.uploadCallBack = callback;
        picCallback = callback;
        EventBus.publish("NET_POST_NATIVE_HEAD", pic);
    }

    public void upLoadPreHead(String url, SDKCallBack.UserInfo callback) {
        GameUtilModel.PIC pic = new GameUtilModel.PIC();
        pic.headURL = url;
        pic.uploadCallBack = callback;
        picCallback = callback;
        EventBus.publish("NET_POST_PREHEAD", pic);
    }

    public void showService(String id, SDKCallBack.UserInfo callback) {
        GameUtilModel.SERVICE service = new GameUtilModel.SERVICE();
        service.id = id;
        service.callback = callback;
        // Only the payload carries this callback; no field keeps it, so GameUtilCallBack never
        // answers it.
        EventBus.publish("VIEW_SHOW_SERVICE", service);
    }

    /**
     * 举报玩家: the report server answers ret 1 on success; a network error answers -1.
     */
    public void reportUser(String uid, String reason, final SDKCallBack.UserInfo callback) {
        SDKWrapper wrapper = SDKWrapper.getInstance();
        Bundle params = new Bundle();
        params.putString("userid", wrapper.getUid());
        params.putString("accused_userid", uid);
        params.putString("clientid", wrapper.getClientId());
        params.putString("gameid", wrapper.getAppId());
        params.putString("type", reason);
        // The sign is the MD5 of the same five values in the order uid, accused uid, client id,
        // app id, reason; reordering either side breaks the match.
        params.putString("sign", MD5Util.MD5(String.format(AlriTraConfig.REPORT_USER_SIGN_FORMAT,
                wrapper.getUid(), uid, wrapper.getClientId(), wrapper.getAppId(), reason)));
        GameUtilModel.NETWORK network = new GameUtilModel.NETWORK();
        String gds = ThirdSDKManager.getString("ty_gds_url");
        // A non-empty ty_gds_url string overrides AlriTraConfig.URL_GDS; /api/report/user is
        // appended in both cases.
        network.url = (TextUtils.isEmpty(gds) ? AlriTraConfig.URL_GDS : gds) + "/api/report/user";
        network.sendParams = params;
        network.httpMethod = "GET";
        network.callback = new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String response) {
                // A non-zero transport code passes through with its response unchanged.
                if (code != 0) {
                    callback.callback(code, response);
                    return;
                }
                try {
                    // For example, the reply {"ret":1} answers 1, while a reply without ret
                    // answers -1, as does unparsable text through the catch.
                    callback.callback(new JSONObject(response).optInt("ret", -1), response);
                } catch (Exception e) {
                    callback.callback(-1, response);
                }
            }
        };
        // Whatever handles NET_SEND_PARAM sends the request, using GET as set in httpMethod.
        EventBus.publish("NET_SEND_PARAM", network);
    }
}
