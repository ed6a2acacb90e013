/*
 * Posts event-log records as JSON over HTTP. getIns lazily creates a single instance whose
 * Retrofit service points at a base URL read from the host app's string resources. reportLog wraps
 * a caller's event parameters in an envelope of cloud, game, user, device, phone and network
 * fields and sends it asynchronously. All shared values come from InappmessagingManager, so its
 * context and common data must be set before the first call. The response body is ignored and both
 * outcomes are only logged.
 */
package com.alritra.inappmessaging.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alritra.inappmessaging.CommonData;
import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.inappmessaging.LoginData;
import com.alritra.inappmessaging.utils.CommonUtils;
import com.alritra.inappmessaging.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class LogNetMsgCenter {
    /**
     * 日志服务器地址的配置项 (string 资源名)
     */
    private static final String LOG_URL = "inappmessaging_log_url";

    private static LogNetMsgCenter ins;
    private SdkService sdkService = null;

    /**
     * Creates the instance on the first call and runs init right after construction, so the
     * service is built before the instance is returned.
     */
    public static LogNetMsgCenter getIns() {
        if (ins == null) {
            ins = new LogNetMsgCenter();
            ins.init();
        }
        return ins;
    }

    private void init() {
        sdkService = getRetrofit().create(SdkService.class);
    }

    private Retrofit getRetrofit() {
        // Http Client
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        // Retrofit && RxJava support
        Retrofit.Builder builder = new Retrofit.Builder();
        Context context = InappmessagingManager.getInstance().getmContext();
        // The base URL is looked up by resource name in the host package at call time. If no such
        // string exists, getIdentifier yields 0 and getString throws. Retrofit also requires the
        // URL to end with a slash.
        builder.baseUrl(context.getString(context.getResources().getIdentifier(LOG_URL, "string", context.getPackageName()))); // Base Url
        builder.client(httpClient); // 预设 Okhttp Client
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());// 添加RxJava 支持
        builder.addConverterFactory(GsonConverterFactory.create()); // json 转 model
        return builder.build();
    }

    /**
     * Mutates eventParams by adding sdk_track_id and sdk_namespace, then nests it under
     * event_params, so the caller's map must be mutable.
     */
    public synchronized void reportLog(int logId, Map<String, String> eventParams) {
        final CommonData data = InappmessagingManager.getInstance().getCommonData();
        final LoginData loginData = InappmessagingManager.getInstance().getLoginData();

        String sdkTraceId = data.getTraceId();
        final String sdkNamespace = data.getNamespace();
        int userId = 0; // 未登录时上报0
        if (loginData != null) {
            userId = loginData.getUserId();
        }
        String deviceId = InappmessagingManager.getInstance().getDeviceId();
        final String sdkDeviceId = TextUtils.isEmpty(deviceId) ? "" : deviceId;
        final String phoneMaker = Build.MANUFACTURER;
        final String phoneModel = Build.MODEL;
        final String carrier = CommonUtils.getNetworkOperatorName(InappmessagingManager.getInstance().getmContext());
        final String channel = data.getClientId();
        final int cloudId = data.getCloudId();
        final int gameId = data.getGameId();

        eventParams.put("sdk_track_id", sdkTraceId);
        eventParams.put("sdk_namespace", sdkNamespace);

        Map<String, Object> params = new HashMap<>();
        params.put("cloud_id", cloudId);
        params.put("event_id", logId);
        // event_time is the time of this call in epoch milliseconds.
        params.put("event_time", System.currentTimeMillis());
        params.put("game_id", gameId);
        params.put("user_id", userId);
        params.put("client_id", channel);
        params.put("device_id", sdkDeviceId);
        params.put("phone_maker", phoneMaker);
        params.put("phone_model", phoneModel);
        params.put("phone_carrier", carrier);
        params.put("network_type", CommonUtils.getNetworkType());
        params.put("event_params", eventParams);

        JSONObject jsonObject = new JSONObject(params);
        // The JSON string is sent as a text/plain body rather than through the Gson converter.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), jsonObject.toString());
        // enqueue runs the request asynchronously. onResponse fires for any HTTP status, so a
        // server error status still logs success.
        sdkService.reqPost(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.d("report log success!");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("reqPostHttp onFailure: ", t);
            }
        });

    }
}
