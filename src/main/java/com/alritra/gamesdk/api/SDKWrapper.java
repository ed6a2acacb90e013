/*
 * Central singleton of the game SDK: it holds session state (app id, client id, server url, login
 * info, device identifiers, current activity) and builds the Retrofit and OkHttp clients that
 * other modules use for network calls. init stores the server, activity and ids, creates the
 * login, pay, utility and third-party managers, and seeds the shared request parameters. These
 * parameters live in two maps, one for GET and one for POST. Setters such as setDeviceId, setOaid,
 * setServerLanguage and setGameUserInfo update the maps, and the client interceptors read them on
 * every request. The GET-style client adds these parameters, adds a User-Agent header and can sign
 * the query with a "code" parameter; updateServer changes the base url and asks the network
 * modules to rebuild their APIs.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.SDKIdentifierSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.IDMappingManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.exception.YiDunDetectError;
import com.alritra.gamesdk.gameutil.GameUtilManager;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.model.GameUserInfoParam;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SDKWrapper {
    static {
        // Runs once, when the class is first loaded and before any instance exists; if the native
        // library cannot be loaded, an UnsatisfiedLinkError is thrown and the class cannot be
        // used.
        System.loadLibrary("nicai");
    }

    /**
     * Created lazily by getInstance on its first call; every later call returns this same object.
     */
    private static SDKWrapper instance = null;
    private static final String USER_AGENT = "User-Agent";
    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";
    /**
     * Static cache for the sanitized User-Agent; the empty string means it has not been computed
     * yet.
     */
    private static String userAgent = "";
    private String topAct;
    private Bundle topData;
    /**
     * Volatile so that a value written by one thread is visible to readers on other threads.
     */
    private volatile String deviceId = "";
    private volatile String oaid = "";
    private PhoneInfo phoneInfoInstance;
    private Activity mAct;
    private Dialog curDialog;
    /**
     * mUid starts as "0", becomes the login user id in saveLoginInfo, and is set to null by
     * clearLoginInfo.
     */
    private String mAppId, mClientId, mUid = "0";
    private String mAuthCode, mServer;
    private LoginInfo loginInfo;
    private String mExitSDK;
    private ConnectivityManager manager;
    private ServerLangEnum mServerLanguage = null;//support language config on client
    private volatile String mGaid = null;

    /**
     * Shared parameters that the GET side of addCommonParamsInterceptor appends to the query
     * string; keys are never empty and values are never null, because the add methods replace a
     * null value with "".
     */
    private final Map<String, String> getCommomMap = new HashMap<>();
    /**
     * Shared parameters for POST requests; they go into the form body or the query, depending on
     * the request body type.
     */
    private final Map<String, String> postCommomMap = new HashMap<>();
    private GameUserInfoParam mGameUserInfo;

    private boolean mLightMode;

    private SDKWrapper() {
        mUid = "0";
    }

    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    /**
     * The server url and activity are stored before the manager calls, so getServer and getAct
     * already return them to anything those managers do.
     */
    public void init(Activity act, int appid, String clientId, String server) {
        SDKLog.e("init SDK!");
        SDKLog.d("init server=====>"+server);
        SDKLog.d("init clientId=====>"+clientId);
        SDKLog.d("init appId=====>"+appid);
        setServer(server);
        mAct = act;
        // The id is kept as a string; isForCP parses it back to an int.
        mAppId = String.valueOf(appid);
        mClientId = clientId;
        LoginManager.getInstance().init();
        // The returned instances are discarded; these calls only force each singleton to be
        // created now.
        SDKCallBacks.getIns();
        PayManager.getIns();
        GameUtilManager.getIns();
        ThirdSDKManager.getIns().onActCreate(getAct());
        AsyncImageLoader.getInstance().init(getContext(), "sdk_header_default");
        // Adds "lang" only if a server language was set before init; otherwise nothing is added
        // here.
        updateServerLanguage();
        // Static parameters are merged into both maps, so they reach both GET and POST requests.
        addCommonParams(Http.addStaticCommonParams());
        SDKIdentifierSDKs.get().injectCommonParams();
    }

    /**
     * Default client: the query is signed and the base url is the configured server.
     */
    public Retrofit getRetrofit() {
        return getRetrofit(true, null);
    }

    public Retrofit getRetrofit(String baseUrl) {
        return getRetrofit(true, baseUrl);
    }

    public Retrofit getRetrofit(boolean enResult) {
        return getRetrofit(enResult, null);
    }

    /**
     * Each call builds a new OkHttp client and Retrofit instance, and nothing is cached. A null or
     * empty baseUrl falls back to the server, and a trailing slash is added because Retrofit
     * rejects a base url that does not end in "/", so ".../api" becomes ".../api/".
     */
    public Retrofit getRetrofit(boolean enResult, String baseUrl) {
        String server = getServer();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = server;
        }
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        OkHttpClient okHttpClient = getOkHttpClient(enResult);
        return new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    /**
     * Unlike getRetrofit, this client does not add the shared parameter maps and does not pass
     * through IDMappingManager; the request body is replaced by a JSON object built from params.
     */
    public Retrofit getPostRetrofit(String baseUrl, final Bundle params) {
        String server = getServer();
        String url = baseUrl;
        if (TextUtils.isEmpty(url)) {
            url = server;
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }

        OkHttpClient okHttpClient = getPostOkHttpClient(params, true);

        return new Retrofit.Builder().baseUrl(url).client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }

    /**
     * Builds a flat JSON object of strings. A value that is null or not a String reads as null
     * from getString and is stored as "". A null or empty bundle yields "{}".
     */
    private JSONObject bundle2JSONObject(Bundle bundle) {
        if (bundle == null || bundle.size() <= 0) {
            return new JSONObject();
        }
        Set<String> keys = bundle.keySet();
        JSONObject jsonObject = new JSONObject();
        for (String key : keys) {
            try {
                jsonObject.put(key, bundle.getString(key) != null ? bundle.getString(key) : "");
            } catch (Exception e) {
                // A failing put leaves that key out, and the loop continues with the remaining
                // keys.
                e.fillInStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * An empty key is logged and dropped, a null value is stored as "", and a later put with the
     * same key replaces the earlier value.
     */
    public void addGetCommonParams(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            getCommomMap.put(key, value == null ? "" : value);
        } else {
            SDKLog.e("your key is null please check params");
        }
    }

    public void addGetCommonParams(HashMap<String, String> hashMap) {
        for (Map.Entry<String, String> listEntry : hashMap.entrySet()) {
            if (!TextUtils.isEmpty(listEntry.getKey())) {
                getCommomMap.put(listEntry.getKey(), listEntry.getValue() == null ? "" : listEntry.getValue());
            } else {
                SDKLog.e("your key is null please check params");
            }
        }
    }

    public void addPostCommonParams(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            postCommomMap.put(key, value == null ? "" : value);
        } else {
            SDKLog.e("your key is null please check params");
        }
    }

    public void addPostCommonParams(HashMap<String, String> hashMap) {
        for (Map.Entry<String, String> listEntry : hashMap.entrySet()) {
            if (!TextUtils.isEmpty(listEntry.getKey())) {
                postCommomMap.put(listEntry.getKey(), listEntry.getValue() == null ? "" : listEntry.getValue());
            } else {
                SDKLog.e("your key is null please check params");
            }
        }
    }

    /**
     * 入参公用
     */
    public void addCommonParams(String key, String value) {
        // The same pair goes into both maps, so GET and POST requests both carry it.
        addGetCommonParams(key, value);
        addPostCommonParams(key, value);
    }

    public void addCommonParams(HashMap<String, String> hashMap) {
        addGetCommonParams(hashMap);
        addPostCommonParams(hashMap);
    }

    private static String getUserAgent(Activity activity) {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        String userAgent = System.getProperty("http.agent");
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        SDKWrapper.userAgent = sb.toString();
        return SDKWrapper.userAgent;
    }

    /**
     * Interceptor order matters: shared parameters are added first and signing runs last, so the
     * "code" covers the shared parameters too. The builder passes through IDMappingManager before
     * the interceptors are added, and every timeout is 20 seconds.
     */
    private OkHttpClient getOkHttpClient(boolean enResult) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        return IDMappingManager.instance().injectOkhttpClientBuilder(builder)
                .addInterceptor(addCommonParamsInterceptor())
                .addInterceptor(addHeaderIntercept())
                .addInterceptor(encryptInterceptor(enResult))
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    /**
     * Only two interceptors are added: the header, then the one that replaces the body with signed
     * JSON built from params.
     */
    private OkHttpClient getPostOkHttpClient(final Bundle params, final boolean enResult) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        return builder
                .addInterceptor(addHeaderIntercept())
                .addInterceptor(addRequestBodyCommonParamsAndEncryptInterceptor(params, enResult))
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    //请求头
    private Interceptor addHeaderIntercept() {
        // Headers.Builder.add appends rather than replaces, so a request that already carries a
        // User-Agent keeps it alongside this one.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request originalRequest = chain.request();
                Headers.Builder requestHeaderBuilder = originalRequest.headers().newBuilder();
                requestHeaderBuilder.add(USER_AGENT, getUserAgent(mAct));
                Request newRequest = originalRequest.newBuilder().headers(requestHeaderBuilder.build()).build();
                return chain.proceed(newRequest);
            }
        };
    }

    /**
     * POST with a form body: the form is rebuilt from its fields whose names are not empty, and
     * then the POST map entries are appended. POST with any other body: the POST map goes into the
     * query and the body is kept. GET: the GET map goes into the query. Requests with other
     * methods pass through unchanged.
     */
    private Interceptor addCommonParamsInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request updateRequest = originalRequest;
                if (METHOD_POST.equals(originalRequest.method())) {
                    if (originalRequest.body() instanceof FormBody) {
                        FormBody.Builder builder = new FormBody.Builder();
                        FormBody formBody = (FormBody) originalRequest.body();
                        //传入的公共参数
                        for (int i = 0; i < formBody.size(); i++) {
                            if (TextUtils.isEmpty(formBody.encodedName(i))) {
                                SDKLog.i("[REQUEST].[PARAMS].[POST KEY NULL]", formBody.encodedName(i) + " = " + formBody.encodedValue(i) + "\n");
                                continue;
                            }
                            // addEncoded appends, so a shared key that matches an existing form
                            // field produces a second field with that name instead of replacing
                            // the first.
                            builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i) == null ? "" : formBody.encodedValue(i));
                        }
                        //项目中公共参数
                        HashMap<String, String> projCommomMap = new HashMap<>(postCommomMap);
                        for (Map.Entry<String, String> listEntry : projCommomMap.entrySet()) {
                            if (TextUtils.isEmpty(listEntry.getKey())) {
                                SDKLog.i("[REQUEST].[PARAMS].[POST KEY NULL]", listEntry.getKey() + " = " + listEntry.getValue() + "\n");
                                continue;
                            }
                            builder.addEncoded(listEntry.getKey(), listEntry.getValue() == null ? "" : listEntry.getValue());
                        }

                        updateRequest = originalRequest.newBuilder().post(builder.build()).build();
                    } else {

                        HttpUrl httpUrl = originalRequest.url().newBuilder().build();
                        HttpUrl.Builder builder = httpUrl.newBuilder();

                        HashMap<String, String> projCommomMap = new HashMap<>(postCommomMap);
                        for (Map.Entry<String, String> listEntry : projCommomMap.entrySet()) {
                            if (TextUtils.isEmpty(listEntry.getKey())) {
                                SDKLog.i("[REQUEST].[PARAMS].[POST KEY NULL]", listEntry.getKey() + " = " + listEntry.getValue() + "\n");
                                continue;
                            }

                            // setQueryParameter replaces any existing query values with the same
                            // name, so a shared value overrides one already in the url.
                            builder.setQueryParameter(listEntry.getKey(), listEntry.getValue() == null ? "" : listEntry.getValue());
                        }
                        // Only the url changes here; the original body is reattached as it was.
                        updateRequest = originalRequest.newBuilder().url(builder.build()).post(originalRequest.body()).build();

                    }
                } else if (METHOD_GET.equals(originalRequest.method())) {
                    HttpUrl modifiedUrl = originalRequest.url().newBuilder().build();
                    HttpUrl.Builder builder = modifiedUrl.newBuilder();

                    HashMap<String, String> projCommomMap = new HashMap<>(getCommomMap);
                    for (Map.Entry<String, String> listEntry : projCommomMap.entrySet()) {
                        if (TextUtils.isEmpty(listEntry.getKey())) {
                            SDKLog.i("[REQUEST].[PARAMS].[GET KEY NULL]", listEntry.getKey() + " = " + listEntry.getValue() + "\n");
                            continue;
                        }
                        // No null check is needed here, because the add methods never store a null
                        // value in getCommomMap.
                        builder.setQueryParameter(listEntry.getKey(), listEntry.getValue());
                    }
                    updateRequest = originalRequest.newBuilder().url(builder.build()).build();
                }
                return chain.proceed(updateRequest);
            }
        };

    }

    /**
     * 请求参数加签拦截处理
     */
    private Interceptor encryptInterceptor(final boolean enResult) {
        // Runs after the shared parameters have been added. When enResult is true, encode signs
        // the final query and appends "code"; when it is false, the url is copied unchanged. It
        // then logs the query, each parameter and the elapsed time.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                HttpUrl modifiedUrl = originalRequest.url();
                if (enResult) {
                    modifiedUrl = encode(originalRequest, modifiedUrl);
                } else {
                    modifiedUrl = originalRequest.url().newBuilder().build();
                }
                Request.Builder builder = originalRequest.newBuilder().url(modifiedUrl);
                Request modifiedRequest = builder.build();
                if (!TextUtils.isEmpty(modifiedUrl.query())) {
                    SDKLog.i("[REQUEST].[QUERY]", modifiedUrl.query());
                }

                int length = modifiedUrl.querySize();
                SDKLog.i("[REQUEST].[BEGIN]", "\n============REQUEST BEGIN============\n");
                for (int i = 0; i < length; i++) {
                    SDKLog.i("[REQUEST].[PARAMS]", modifiedUrl.queryParameterName(i) + " = " + modifiedUrl.queryParameterValue(i) + "\n");
                }
                // The measured time covers the rest of the chain, including the network round
                // trip.
                long start = System.currentTimeMillis();
                Response response = chain.proceed(modifiedRequest);
                SDKLog.i("[REQUEST].[END]", "============REQUEST END============== " + "\ncost : [" + (System.currentTimeMillis() - start) + " ms]  \n");

                return response;
            }
        };
    }

    /**
     * 设置请求体参数, for POST
     */
    private Interceptor addRequestBodyCommonParamsAndEncryptInterceptor(final Bundle params, final boolean enResult) {
        // Signing, when enabled, writes "code" into the passed Bundle itself before it is
        // serialized. The whole Bundle becomes the JSON body and replaces any body the call
        // already had, and the method is forced to POST.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (enResult) {
                    String code = Http.createUrlEncryptCode(params);
                    params.putString("code", code);
                }

                JSONObject jsonParam = bundle2JSONObject(params);
                // Every JSON value is a string, because bundle2JSONObject stores each value as a
                // String or "".
                RequestBody postBody = RequestBody.create(MediaType.parse("application/json"), jsonParam.toString());
                Request.Builder builder = chain.request().newBuilder().post(postBody);
                Request modifiedRequest = builder.build();

                HttpUrl modifiedUrl = chain.request().url().newBuilder().build();
                if (!TextUtils.isEmpty(modifiedUrl.query())) {
                    SDKLog.i("[REQUEST].[QUERY]", modifiedUrl.query());
                }

                SDKLog.i("[REQUEST].[BEGIN]", "\n============REQUEST BEGIN============\n");
                SDKLog.i("[REQUEST].[PARAMS]", jsonParam.toString());
                long start = System.currentTimeMillis();
                Response response = chain.proceed(modifiedRequest);
                SDKLog.i("[REQUEST].[END]", "============REQUEST END============== " + "\ncost : [" + (System.currentTimeMillis() - start) + " ms]  \n");

                return response;
            }
        };
    }

    /**
     * HttpUrl.queryParameter returns the first value for a repeated name, so the map holds one
     * value per name before signing. The resulting "code" is appended as a new query parameter.
     */
    private static HttpUrl encode(Request originalRequest, HttpUrl modifiedUrl) {
        Set<String> querySet = modifiedUrl.queryParameterNames();
        HashMap<String, String> hashMap = new HashMap<>();
        for (String key : querySet) {
            String value = modifiedUrl.queryParameter(key);
            hashMap.put(key, value);
        }
        String code = createUrlEncryptCode(hashMap);
        return originalRequest.url().newBuilder().addQueryParameter("code", code).build();
    }

    /**
     * Keys are sorted and joined as key=value pairs with "&", and the joined string is passed
     * through AlriTraUtil.desEncodeString and then MD5Util.MD5. For example, {b=2, a=1} becomes
     * "a=1&b=2". A null map returns "", and a parameter with no value is appended as "null" by
     * StringBuilder.
     */
    private static String createUrlEncryptCode(HashMap<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuilder httpCode = new StringBuilder();
        boolean begin = true;
        Set<String> keySet = map.keySet();
        String[] keyArray = new String[keySet.size()];
        int i = 0;
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); i++) {
            keyArray[i] = iterator.next();
        }

        // Natural String order compares UTF-16 code units, so uppercase letters sort before
        // lowercase ones: "B" comes before "a".
        Arrays.sort(keyArray);
        for (String key : keyArray) {
            String value = map.get(key);
            if (begin) {
                begin = false;
            } else {
                httpCode.append("&");
            }
            httpCode.append(key).append("=").append(value);
        }
        return MD5Util.MD5(AlriTraUtil.desEncodeString(httpCode.toString()));
    }

    // 保存登录信息
    public void saveLoginInfo(LoginResult result) {
        loginInfo = result.loginInfo;
        mAppId = loginInfo.appId;
        mAuthCode = loginInfo.authorCode;
        mUid = loginInfo.userId;
        mExitSDK = result.exitSDK;
        GASDKMnanger.getInstance().setUserId(mUid);
        EventBus.publish("LOGIN_SUCCESS_DATA", loginInfo);
    }

    /**
     * Before any login, mUid is "0", which is not empty, so this returns the loginInfo field,
     * which is null until saveLoginInfo runs.
     */
    public LoginInfo getLoginInfo() {
        if (TextUtils.isEmpty(getUid())) {
            return new LoginInfo();
        }
        return loginInfo;
    }

    /**
     * mUid becomes null rather than "0". setGameUserInfo(null) blanks the role and zone parameters
     * in both maps. mAppId and mExitSDK keep their values.
     */
    public void clearLoginInfo() {
        loginInfo = null;
        mAuthCode = null;
        mUid = null;
        setGameUserInfo(null);
    }

    public String getForceLoginSDKName() {
        return SDKWrapper.getInstance().getStringData("alritra_thirdLogin");
    }

    /**
     * Called only from getPhoneInfo, and only while phoneInfoInstance is null, so the values are
     * read once and then cached.
     */
    private void phoneInfoInit() {
        System.currentTimeMillis();
        phoneInfoInstance = new PhoneInfo();

        phoneInfoInstance.setDevice(AlriTraUtil.getDeviceId());
        phoneInfoInstance.setPhoneType(AlriTraUtil.getPhoneType());
        phoneInfoInstance.setCpuId(AlriTraUtil.getCpuId());

        phoneInfoInstance.setDeviceName(Build.MODEL);
        phoneInfoInstance.setPhoneNum(AlriTraUtil.getPhoneNum());

        phoneInfoInstance.setBuildName(Build.ID);
        phoneInfoInstance.setHardwareName(Build.HARDWARE);

        phoneInfoInstance.setOsVersion(Build.VERSION.RELEASE);
        phoneInfoInstance.setOsName("android");
        phoneInfoInstance.setApiLevel(String.valueOf(Build.VERSION.SDK_INT));
    }

    /**
     * value must not be null; a trailing slash is added when missing, so every later use of
     * getServer ends in "/".
     */
    private void setServer(String value) {
        if (!value.endsWith("/")) {
            mServer = value + "/";
        } else {
            mServer = value;
        }
    }

    /**
     * Existing Retrofit instances keep the base url they were built with, so the network modules
     * must rebuild them to use the new server.
     */
    public void updateServer(String url) {
        setServer(url);
        refreshRetrofitApiServices();
    }

    private void refreshRetrofitApiServices() {
        ApiHelper.getInstance().refreshApi();
        LoginNetMsgCenter.getInstance().refreshApi();
        PayNetMsgCenter.getIns().refreshApi();
        GameUtilManager.getIns().refreshApi();
    }

    public String getStringData(String key) {
        return ThirdSDKManager.getString(key);
    }

    public Dialog getCurDialog() {
        return curDialog;
    }

    public void setCurDialog(Dialog v) {
        curDialog = v;
    }

    /**
     * mAppId must be numeric or parseInt throws NumberFormatException. For example, 10001 gives
     * true, while 10063 and 9999 give false.
     */
    public boolean isForCP() {
        return !TextUtils.isEmpty(mAppId) && Integer.parseInt(mAppId) > 9999 && Integer.parseInt(mAppId) != 10063;
    }

    /**
     * True only when ThirdSDKManager's special pay type list is non-empty and contains payType.
     */
    public boolean isPaybaceFromClient(String payType) {
        if (TextUtils.isEmpty(payType)) {
            return false;
        }
        boolean isPaybackFromClient = false;
        if (ThirdSDKManager.getIns().getSpecialPayType() != null
                && ThirdSDKManager.getIns().getSpecialPayType().size() > 0
                && ThirdSDKManager.getIns().getSpecialPayType().contains(payType)) {
            isPaybackFromClient = true;
        }

        return isPaybackFromClient;
    }

    /**
     * The id is also published as "original_deviceid" in both maps, and a null id is stored there
     * as "".
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        addCommonParams("original_deviceid", deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Only onDeviceId is forwarded, always with code 0; the GAID and OAID callbacks are ignored.
     */
    public void getDeviceId(final SDKCallBack.Base1 callback) {
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                callback.callback(0, deviceId);
            }

            @Override
            public void onGAID(boolean success, String gaid) {

            }

            @Override
            public void onOAIDAvalid(boolean success, String oaid, String gaid, String vaid) {

            }

        });

    }

    /**
     * Forwards the original device id, the GAID and the OAID as DeviceInfo reports them. If an
     * extension is registered under "yidunzhiwen", it is also sent a command, and its result
     * reaches onFingerPointId only when the code is 0 and the info is not empty.
     */
    public void getDeviceId(final SDKCallBack.DeviceInfo deviceInfoCallback) {
        if (deviceInfoCallback == null) {
            return;
        }
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                deviceInfoCallback.onOriginalDeviceID(deviceId);
            }

            @Override
            public void onGAID(boolean success, String gaid) {
                deviceInfoCallback.onGoogleId(gaid);
            }

            @Override
            public void onOAIDAvalid(boolean success, String oaid, String gaid, String vaid) {
                deviceInfoCallback.onOaid(oaid);
            }
        });
        SDKExtend sdk = ExtendSDKs.get().getSDK("yidunzhiwen");
        if (null != sdk) {
            LoginEventData.Login loginData = new LoginEventData.Login();
            loginData.thirdExtendInfo = "GET_FINGERPOINT_ID";
            loginData.extend = new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String info) {
                    if (code == 0 && !TextUtils.isEmpty(info)) {
                        deviceInfoCallback.onFingerPointId(info);
                    }
                }
            };

            sdk.command(loginData);
        }
    }

    /**
     * Delegates to the extension only when it implements SDKExtend.YiDunZhiWenAble; any other
     * object, or null, takes the fallback branch.
     */
    public void getYiDunZhiWenInfo(SDKCallBack.FingerPointInfo fingerPointInfoCallback) {
        if (fingerPointInfoCallback == null) {
            return;
        }
        SDKExtend sdk = ExtendSDKs.get().getSDK("yidunzhiwen");
        if (sdk instanceof SDKExtend.YiDunZhiWenAble) {
            ((SDKExtend.YiDunZhiWenAble) sdk).getYiDunZhiWenInfo(fingerPointInfoCallback);
        } else {
            //没有指纹SDK时回调7000000和空的指纹信息
            fingerPointInfoCallback.onFingerPointInfo(SDKCallBack.FingerPointInfo.CHANNEL_NOT_EXIST, new JSONObject().toString(), "");
        }
    }

    /**
     * With no extension implementing SDKExtend.LiveDetectAble, the callback gets
     * CHANNEL_NOT_EXIST, empty data and a message.
     */
    public void getLiveDetectInfo(SDKCallBack.LiveDetectInfo liveDetectInfoCallback, JSONObject data) {
        if (liveDetectInfoCallback == null) {
            SDKLog.i("liveDetectInfoCallback is null");
            return;
        }
        SDKExtend sdk = ExtendSDKs.get().getSDK("yidunLiveDetect");
        if (sdk instanceof SDKExtend.LiveDetectAble) {
            ((SDKExtend.LiveDetectAble) sdk).detect(liveDetectInfoCallback, data);
        } else {
            liveDetectInfoCallback.onLiveDetectInfo(SDKCallBack.LiveDetectInfo.CHANNEL_NOT_EXIST, "", "yidunLiveDetect sdk not exist");
        }
    }

    /**
     * An empty or null oaid is ignored, so the previous value stays in the field and in both maps.
     */
    public void setOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        this.oaid = oaid;
        addCommonParams("oaid", this.oaid);
    }

    public String getOaid() {
        return oaid;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * The lookup falls back to a fixed string when the config value is empty or missing.
     */
    public String getProjectId() {
        if (TextUtils.isEmpty(getStringData("proj_project_id"))) {
            return "defualt_project_id";
        }
        return getStringData("proj_project_id");
    }

    public String getChannelName() {
        return getStringData("alritra_channelName");
    }

    public String getGameName() {
        return getStringData("alritra_gameName");
    }

    public String getSubGameName() {
        return getStringData("alritra_subGameName");
    }

    public String getPackageName() {
        return getStringData("alritra_packageName");
    }

    public String getVersionName() {
        return getStringData("alritra_versionName");
    }

    public String getCloudId() {
        return getStringData("alritra_cloudId");
    }

    public String getGameId() {
        return getStringData("alritra_gameId");
    }

    /**
     * Returns null until saveLoginInfo has stored login info, and again after clearLoginInfo.
     */
    public String getMobile() {
        if (loginInfo != null) {
            return loginInfo.mobile;
        }
        return null;
    }

    public String getUserName() {
        if (loginInfo != null) {
            return loginInfo.userName;
        }
        return null;
    }

    public String getServer() {
        return mServer;
    }

    public PhoneInfo getPhoneInfo() {
        if (phoneInfoInstance == null) {
            phoneInfoInit();
        }
        return phoneInfoInstance;
    }

    public void setCurAct(Activity act) {
        mAct = act;
    }

    public Activity getAct() {
        return mAct;
    }

    public Context getContext() {
        return ThirdSDKManager.getIns().getContext();
    }

    /**
     * When mUid is null or empty (for example after clearLoginInfo), it is refilled from loginInfo
     * if one is present, and that value is kept.
     */
    public String getUid() {
        if (TextUtils.isEmpty(mUid)) {
            if (null != loginInfo) {
                mUid = loginInfo.userId;
            }
        }
        return mUid;
    }

    /**
     * Returns "" rather than null when no one is logged in.
     */
    public String getToken() {
        if (null != loginInfo) {
            return loginInfo.token;
        }
        return "";
    }

    public String getSnsId() {
        if (null != loginInfo) {
            return loginInfo.snsId;
        }
        return "";
    }

    public String getExitSDK() {
        return mExitSDK;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setAuthCode(String autherCode) {
        mAuthCode = autherCode;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    /**
     * A null context returns null. An alritra_appId of "9999" uses the account database path
     * without an app id; any other value uses a path tied to that id.
     */
    public String getDBFolderPath(Context context) {
        if (context == null) {
            return null;
        }
        String appid = ResourceUtil.getString(context, "alritra_appId");
        if ("9999".equals(appid)) {
            return SDKBufDir.GetAccountDBFile(context);
        }

        return SDKBufDir.GetAccountDBFile(context, appid);
    }

    /**
     * Returns whether the network is available
     */
    public boolean isNetAvailable() {
        // The ConnectivityManager is fetched once and cached, which requires getContext to return
        // a non-null context the first time.
        if (manager == null) {
            manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        // True only when an active network exists and reports that it is connected.
        return !(networkinfo == null || !networkinfo.isConnected());
    }

    public void setTopAct(String actName, Bundle data) {
        topAct = actName;
        topData = data;
    }

    public String getTopAct() {
        return topAct;
    }

    public Bundle getTopData() {
        return topData;
    }

    /**
     * Filled lazily from the locally stored config when getLoginConfig finds it null.
     */
    private LoginConfig loginConfig;

    public void setLoginConfig(LoginConfig config) {
        loginConfig = config;

    }

    public LoginConfig getLoginConfig() {
        if (loginConfig == null) {
            loginConfig = LoginManager.getInstance().getLocalConfig();
        }
        return loginConfig;
    }

    /**
     * Subclasses match as well: SocketTimeoutException is an InterruptedIOException, and
     * ConnectException is a SocketException.
     */
    public boolean isNetWorkError(Throwable e) {
        return (e instanceof InterruptedIOException) || (e instanceof SocketException) || (e instanceof URISyntaxException)
                || (e instanceof MalformedURLException) || (e instanceof UnknownHostException) || (e instanceof SSLHandshakeException);
    }

    /**
     * For a network error, the message is ty_sdk_net_error_1 when the cause is an SSL handshake
     * failure or there is no connection, and ty_sdk_net_error_2 otherwise. The toast is skipped
     * when isOverSea is true, but the method still returns true. Any other throwable is logged and
     * returns false.
     */
    public boolean handledNetworkError(Throwable e) {
        if (isNetWorkError(e)) {
            String toastString;
            if (e instanceof SSLHandshakeException || !isNetAvailable()) {
                toastString = ThirdSDKManager.getString("ty_sdk_net_error_1");
            } else {
                toastString = ThirdSDKManager.getString("ty_sdk_net_error_2");
            }
            SDKLog.e(toastString);
            if (!SDKAPI.getIns().isOverSea()) {
                SDKToast.Toast(toastString);
            }
            return true;
        } else {
            SDKLog.i("not network error" + e.getClass().getSimpleName() + "\t" + e.toString());
        }
        return false;
    }

    /**
     * Captcha code 1 shows a toast, and code -1 is handled silently. For detection errors,
     * DETECT_FAIL and CHANNEL_NOT_EXIST share the captcha message, DETECT_OVERTIME has its own
     * message, and DETECT_CANCEL is silent. Every other code or type returns false, so the caller
     * must handle it.
     */
    public boolean handledCaptchaError(Throwable e) {
        if (e instanceof YiDunCaptchaError) {
            YiDunCaptchaError yiDunError = (YiDunCaptchaError) e;
            if (yiDunError.getCode() == 1) {
                SDKToast.Toast(ThirdSDKManager.getString("sdk_captcha_error_msg"));
                return true;
            }

            if (yiDunError.getCode() == -1) {
                return true;
            }
        } else if (e instanceof YiDunDetectError) {
            YiDunDetectError detectError = (YiDunDetectError) e;
            if (detectError.getCode() == SDKCallBack.LiveDetectInfo.DETECT_FAIL || detectError.getCode() == SDKCallBack.LiveDetectInfo.CHANNEL_NOT_EXIST) {
                SDKToast.Toast(ThirdSDKManager.getString("sdk_captcha_error_msg"));
                return true;
            }

            if (detectError.getCode() == SDKCallBack.LiveDetectInfo.DETECT_OVERTIME) {
                SDKToast.Toast(ThirdSDKManager.getString("sdk_live_detect_overtime_msg"));
                return true;
            }

            if (detectError.getCode() == SDKCallBack.LiveDetectInfo.DETECT_CANCEL) {
                return true;
            }
        }
        return false;
    }

    public void setLightMode(boolean isLightMode) {
        mLightMode = isLightMode;
    }

    public boolean isLightMode() {
        return mLightMode;
    }

    public ServerLangEnum getCurrentServerLanguage() {
        return mServerLanguage;
    }

    public void setServerLanguage(ServerLangEnum serverLanguage) {
        this.mServerLanguage = serverLanguage;
        updateServerLanguage();
    }

    /**
     * Only a non-null language is added. Setting null afterwards leaves any earlier "lang" value
     * in both maps.
     */
    private void updateServerLanguage() {
        ServerLangEnum lang = getCurrentServerLanguage();
        if (lang != null) {
            addCommonParams("lang", lang.getValue());
        }
    }

    /**
     * Unlike setOaid, this only stores the value and adds nothing to the shared parameters.
     */
    public void setGAID(String gaid) {
        this.mGaid = gaid;
    }

    public String getGAID() {
        return mGaid;
    }

    /**
     * The comparison ignores case, and a missing config value gives false.
     */
    public boolean enableUseGAID4UUID() {
        return "true".equalsIgnoreCase(getStringData("ty_enable_gaid_4_uuid"));
    }

    /**
     * A null param does not remove the keys; they stay in both maps with "" values, so later
     * requests still send empty role and zone ids. The same keys are mirrored into GASDKMnanger
     * properties.
     */
    public void setGameUserInfo(GameUserInfoParam param) {
        SDKLog.d("setGameUserInfo, param:" + param);
        mGameUserInfo = param;
        if (mGameUserInfo != null) {
            addCommonParams("sdk_game_role_id", mGameUserInfo.getRoleId());
            addCommonParams("sdk_game_zone_id", mGameUserInfo.getServerId());
            GASDKMnanger.getInstance().addProperty("sdk_game_role_id", mGameUserInfo.getRoleId());
            GASDKMnanger.getInstance().addProperty("sdk_game_zone_id", mGameUserInfo.getServerId());
        } else {
            addCommonParams("sdk_game_role_id", "");
            addCommonParams("sdk_game_zone_id", "");
            GASDKMnanger.getInstance().addProperty("sdk_game_role_id", "");
            GASDKMnanger.getInstance().addProperty("sdk_game_zone_id", "");
        }
    }
}
