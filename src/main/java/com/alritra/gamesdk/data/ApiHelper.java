/*
 * Sends GET or POST requests to any URL through ApiAdapter, using Retrofit services obtained from
 * SDKWrapper. GET converts the Bundle into a string map and takes either backup URLs or a retry
 * count. POST asks SDKWrapper for a new Retrofit on every call, built from the url and params. Two
 * GET services are cached, one per enResult value, until refreshApi clears them.
 */
package com.alritra.gamesdk.data;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 通用请求: any URL with the common params, through ApiAdapter (io thread, backups, retries).
 */
public class ApiHelper {
    private static ApiHelper instance;
    /**
     * mApi comes from getRetrofit(true) and mRawApi from getRetrofit(false); the enResult argument
     * selects which one a GET uses.
     */
    private Api mApi;
    private Api mRawApi;

    public interface Api {
        @GET
        Observable<JsonObject> get(@Url String url, @QueryMap Map<String, String> params);

        /**
         * The post Retrofit's interceptor replaces the body with the signed JSON of the params.
         */
        @POST
        Observable<JsonObject> post(@Url String url, @QueryMap Map<String, String> params);
    }

    public static ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    private ApiHelper() {
    }

    /**
     * Call after the server changes.
     */
    public void refreshApi() {
        // Both are rebuilt lazily by the next getApi call, so requests made after this use a
        // Retrofit built from the current state.
        mApi = null;
        mRawApi = null;
    }

    private Api getApi(boolean enResult) {
        if (enResult) {
            if (mApi == null) {
                mApi = SDKWrapper.getInstance().getRetrofit(true).create(Api.class);
            }
            return mApi;
        }
        if (mRawApi == null) {
            mRawApi = SDKWrapper.getInstance().getRetrofit(false).create(Api.class);
        }
        return mRawApi;
    }

    public Observable<JSONObject> get(String url, Bundle params, boolean enResult) {
        return get(url, params, enResult, null);
    }

    public Observable<JSONObject> get(String url, Bundle params, boolean enResult, List<String> backupUrls) {
        return ApiAdapter.Builder.anApiAdapter().withUrl(url).withMap(toMap(params))
                .withApi(getApi(enResult)).withBackup(backupUrls).build().get();
    }

    /**
     * Sets a retry count instead of backup URLs; no get overload here sets both.
     */
    public Observable<JSONObject> get(String url, Bundle params, boolean enResult, int retryTimes) {
        return ApiAdapter.Builder.anApiAdapter().withUrl(url).withMap(toMap(params))
                .withApi(getApi(enResult)).withRetryTimes(retryTimes).build().get();
    }

    public Observable<JSONObject> post(String url, Bundle params, boolean enResult, int retryTimes) {
        // The params go only into getPostRetrofit; no map is handed to the adapter. The call ends
        // with postBuild().post() instead of build().get().
        Api api = SDKWrapper.getInstance().getPostRetrofit(url, params).create(Api.class);
        return ApiAdapter.Builder.anApiAdapter().withUrl(url).withApi(api)
                .withRetryTimes(retryTimes).postBuild().post();
    }

    private static HashMap<String, String> toMap(Bundle params) {
        HashMap<String, String> map = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                // Every key survives the conversion: an int 5 becomes "5", and a null value
                // becomes "".
                Object value = params.get(key);
                map.put(key, value == null ? "" : String.valueOf(value));
            }
        }
        return map;
    }
}
