package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.LoginEventData;

import org.json.JSONObject;

/**
 * 扩展接口: the SDK receives each thirdExtend request and answers only the commands it knows.
 */
public interface SDKExtend extends SDK {

    /**
     * Called on every registered extend SDK for each request, so commands it does not know must be
     * ignored.
     */
    void command(LoginEventData.Login ev);

    /**
     * 易盾设备指纹
     */
    interface YiDunZhiWenAble {
        void getYiDunZhiWenInfo(SDKCallBack.FingerPointInfo callback);
    }

    /**
     * 易盾人脸识别
     */
    interface LiveDetectAble {
        void detect(SDKCallBack.LiveDetectInfo callback, JSONObject data);
    }
}
