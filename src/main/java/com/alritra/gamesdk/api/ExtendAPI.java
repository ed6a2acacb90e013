/*
 * Contract for extra SDK features beyond the core API: product queries, TikTok open info, event
 * logging, opening a URL, login-way configuration and reporting game user info to the channel.
 * Asynchronous results come back through ExtendCallBack as a code plus data or an error message.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;

import com.alritra.gamesdk.model.QueryAllProductDetailsParams;

import org.json.JSONObject;

public interface ExtendAPI {

    int CODE_QUERY_ALL_PRODUCT_DETAIL_GET_BILLING_CODE_FAIL = 1;
    int CODE_QUERY_ALL_PRODUCT_DETAIL_GET_PRODUCT_DETAIL_FAIL = 2;

    interface ExtendCallBack<T> {

        /**
         * Success is 0 and the failure codes shown here are negative; these are the values passed
         * as errCode.
         */
        int CODE_FAIL = -1;
        int CODE_SUCC = 0;
        int CODE_MISS_EXTEND = -2;

        void onResult(int errCode, T data, String errmsg);
    }

    /**
     * 查询全部商品
     *
     * @param params 请求参数
     * @param back   callback
     */
    void queryAllProductDetailsAsync(QueryAllProductDetailsParams params, ExtendCallBack<String> back);


    /**
     * 获取Tiktok的额外信息
     */
    void getTiktokOpenExtraInfo(ExtendCallBack<String> callBack);

    /**
     * 记录事件
     */
    void onEvent(String name, JSONObject param);


    /**
     * 跳转自定义链接传递
     *
     * @param activity context
     * @param url      需要跳转的url
     */
    void jumpSpecialUrl(Activity activity, String url);

    /**
     * 配置登录方式的
     *
     * @param flag 登录方式标志位
     */
    void configLoginWay(String flag);


    /**
     * 上报游戏用户信息给渠道
     */
    void reportGameUserInfoToChannel(final JSONObject gameUserInfo, final ExtendCallBack<String> callBack);
}
