/*
 * Retrofit interface whose one call POSTs the given body to the base URL path, because "."
 * resolves relative to it.
 */
package com.alritra.inappmessaging.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 日志上报接口, 直接 POST 到 LOG_URL
 */
public interface SdkService {
    @POST(".")
    Call<ResponseBody> reqPost(@Body RequestBody body);
}
