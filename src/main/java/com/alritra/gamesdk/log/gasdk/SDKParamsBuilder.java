/*
 * Builds the parameter set for each analytics event: newInstance starts a fresh ParamsBuilder with
 * the session id, the current order and login track ids, then every stored common pair. The track
 * ids and common pairs are static state, so values set earlier appear in every later parameter
 * set, and a track id not yet set is written as an empty string. The private constructor means
 * callers use only the static methods.
 */
package com.alritra.gamesdk.log.gasdk;

import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * SDK生成默认的builder
 */
public class SDKParamsBuilder {
  private static String current_order_trackId;
  private static String current_login_trackId;
  private static final String sdk_c_version = "v2.0.373.20250416_release";
  private static final String sdk_c_framework = "hall37";
  /**
   * Created once when the class loads, so every event in this process shares it; getTrackId
   * returns this value, not a track id.
   */
  private static final String current_sessionId = UUID.randomUUID().toString();

  private static final Map<String, String> gaCommonParams = new HashMap<>();

  private SDKParamsBuilder() {
  }
  /**
   * 获取新建的数据构造对象
   */
  public static ParamsBuilder newInstance() {
    ParamsBuilder params = ParamsBuilder.newInstance();
    params.append(SDKLogEventKey.SDK_SESSION_ID, current_sessionId)
      .append(SDKLogEventKey.SDK_ORDER_TRACK_ID, current_order_trackId != null ? current_order_trackId : "")
      .append(SDKLogEventKey.SDK_LOGIN_TRACK_ID, current_login_trackId != null ? current_login_trackId : "");
    if (!gaCommonParams.isEmpty()){
      Set<Map.Entry<String, String>> entries = gaCommonParams.entrySet();
      for (Map.Entry<String, String> entry : entries) {
        params.append(entry.getKey(), entry.getValue());
      }
    }
    return params;
  }

  /**
   * 全局参数构造
   * @param key 打点参数 Common Key
   * @param value 打点参数 Common Value
   */
  public static void addGACommonParams(String key, String value){
    // A null or empty key or value is skipped; a key already present gets the new value.
    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
      gaCommonParams.put(key, value);
    }
  }

  public static void addGACommonParams(HashMap<String, String> parm){
    // Copies every entry as given, without the empty check the single-pair overload applies.
    gaCommonParams.putAll(parm);
  }

  /**
   * 设置当前链路的trackId，空值不覆盖已有的trackId
   */
  public static void setLoginTrackId(String loginTrackId) {
    if (!TextUtils.isEmpty(loginTrackId)){
      current_login_trackId = loginTrackId;
    }
  }

  /**
   * Like the login setter, a null or empty id keeps the stored one; the getters return null until
   * an id has been set.
   */
  public static void setOrderTrackId(String orderTrackId) {
    if (!TextUtils.isEmpty(orderTrackId)){
      current_order_trackId = orderTrackId;
    }
  }

  public static String getLoginTrackId() {
    return current_login_trackId;
  }

  public static String getOrderTrackId() {
    return current_order_trackId;
  }

  public static String getTrackId() {
    return current_sessionId;
  }

  public static String getSdkClientVersion(){
    return sdk_c_version;
  }
  public static String getSdkFramework(){
    return sdk_c_framework;
  }

}
