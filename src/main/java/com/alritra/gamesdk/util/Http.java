/*
 * Builds request params and the request signature. createUrlEncryptCode sorts the params by key
 * and joins them as k=v pairs. It then DES-encrypts that string through AlriTraUtil and returns
 * the MD5 of the result. Util.sendMsg sends this value as the "code" param.
 */
package com.alritra.gamesdk.util;

import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数与签名
 */
public class Http {

    /**
     * 请求的参数表, null 时新建. 公共参数由 SDKWrapper 的拦截器加到每个请求上
     * (addStaticCommonParams 的设备参数, 语言, 设备 id 等).
     */
    public static HashMap<String, String> addCommonParames(HashMap<String, String> map) {
        return map == null ? new HashMap<String, String>() : map;
    }

    // 不变的设备公共参数
    public static HashMap<String, String> addStaticCommonParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("osName", "android");
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("phoneMaker", Build.MANUFACTURER);
        map.put("phoneModel", Build.MODEL);
        return map;
    }

    /**
     * 签名: 参数按 key 排序拼成 k=v&k=v, DES 加密后取 MD5 (与 SDKWrapper 对 GET 参数的签名相同)
     */
    public static String createUrlEncryptCode(Bundle params) {
        if (params == null) {
            return "";
        }
        // TreeMap keeps keys in String order, so {b=2, a=1} is signed as "a=1&b=2" whatever order
        // the Bundle has.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (String key : params.keySet()) {
            // String.valueOf turns every value into text; a null value is signed as "null".
            sorted.put(key, String.valueOf(params.get(key)));
        }
        StringBuilder httpCode = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (httpCode.length() > 0) {
                httpCode.append("&");
            }
            httpCode.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // If encryption fails, desEncodeString gives "" and the signature becomes the MD5 of that
        // empty string.
        return MD5Util.MD5(AlriTraUtil.desEncodeString(httpCode.toString()));
    }

    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }
}
