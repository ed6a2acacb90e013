/*
 * Stand-in for the hulk HTTP client (com.hulk.http): a small working client over OkHttp 3.14.9.
 * Requests are real; paths are relative to the base url; callbacks run on the main looper.
 */
package com.hulk.http;

import android.app.Application;
import android.util.Log;

import com.hulk.http.request.GetRequest;
import com.hulk.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HulkHttp {
    private static final HulkHttp sInstance = new HulkHttp();

    private long mReadTimeOut = 60000;
    private long mWriteTimeOut = 60000;
    private long mConnectTimeout = 60000;
    private int mRetryCount = 3;
    private int mRetryDelay = 500;
    private int mRetryIncreaseDelay = 0;
    private String mBaseUrl = "";
    private String mDebugTag;
    private OkHttpClient mClient;

    /** The stand-in needs nothing from the application. */
    public static void init(Application app) {
    }

    public static HulkHttp getInstance() {
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public HulkHttp setReadTimeOut(long readTimeOut) {
        mReadTimeOut = readTimeOut;
        mClient = null;
        return this;
    }

    public HulkHttp setWriteTimeOut(long writeTimeout) {
        mWriteTimeOut = writeTimeout;
        mClient = null;
        return this;
    }

    public HulkHttp setConnectTimeout(long connectTimeout) {
        mConnectTimeout = connectTimeout;
        mClient = null;
        return this;
    }

    public HulkHttp setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    public HulkHttp setRetryDelay(int retryDelay) {
        mRetryDelay = retryDelay;
        return this;
    }

    public HulkHttp setRetryIncreaseDelay(int retryIncreaseDelay) {
        mRetryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public HulkHttp setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    /** Trusts the platform's certificates (the default of the client). */
    public HulkHttp setCertificates() {
        return this;
    }

    /** Logs each request and its result under the given tag. */
    public HulkHttp debug(String tag) {
        mDebugTag = tag;
        return this;
    }

    public synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .readTimeout(mReadTimeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(mWriteTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return mClient;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /** Pause before retry number attempt (1 for the first retry). */
    public long getRetryDelay(int attempt) {
        return mRetryDelay + (long) (attempt - 1) * mRetryIncreaseDelay;
    }

    public void log(String message) {
        if (mDebugTag != null) {
            Log.d(mDebugTag, message);
        }
    }
}
