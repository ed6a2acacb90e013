/*
 * Makes the survey HTTP calls. init takes a base URL and builds a Retrofit client over OkHttp with
 * 20-second timeouts and a logging interceptor, then creates SdkService from it. survey, reSurvey
 * and easySurvey take the shared MqttConfig, user info and device id, map them to form fields, and
 * return Observables that run on the io scheduler and deliver results on the Android main thread.
 * init must be called before any of them, because sdkService starts as null.
 */
package com.alritra.survey.net;

import com.google.gson.JsonObject;
import com.alritra.survey.bean.MqttConfig;
import com.alritra.survey.bean.ReSurveyBean;
import com.alritra.survey.bean.SurveyBean;
import com.alritra.survey.bean.UserInfoBean;
import com.alritra.survey.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SdkNetMsgCenter {
    private SdkService sdkService = null;
    /**
     * volatile makes the double-checked locking in getIns publish a fully constructed instance to
     * other threads.
     */
    private static volatile SdkNetMsgCenter ins;
    private String serverUrl;


    public static SdkNetMsgCenter getIns() {
        if (ins == null) {
            synchronized (SdkNetMsgCenter.class) {
                if (ins == null) {
                    ins = new SdkNetMsgCenter();
                }
            }
        }
        return ins;
    }

    /**
     * Calling init again rebuilds the client and the service for the new URL. Retrofit rejects a
     * base URL whose path does not end in a slash.
     */
    public void init(String httpServer) {
        serverUrl = httpServer;
        sdkService = getRetrofit().create(SdkService.class);
    }

    private Retrofit getRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    // Logs the request with its body, times the call, then logs the response body
                    // without consuming it, so Retrofit's converter can still read the full
                    // response.
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        String bodyText = null;
                        Charset charsetUTF8 = Charset.forName("UTF-8");
                        Request request = chain.request();
                        RequestBody requestBody = request.body();
                        if (requestBody != null) {
                            // The body is written into a separate buffer, so chain.proceed still
                            // sends the original request body.
                            Buffer buffer = new Buffer();
                            requestBody.writeTo(buffer);
                            Charset charset = charsetUTF8;
                            MediaType contentType = requestBody.contentType();
                            if (contentType != null) {
                                // charset(charsetUTF8) falls back to UTF-8 when the content type
                                // names no charset.
                                charset = contentType.charset(charsetUTF8);
                            }
                            if (charset != null) {
                                bodyText = buffer.readString(charset);
                            }
                        }
                        LogUtils.d("REQUEST:" + String.format("Sending request %s on %s%n%s", new Object[]{request.url(), bodyText, request.headers()}));
                        long startTime = System.nanoTime();
                        Response response = chain.proceed(request);
                        long endTime = System.nanoTime();
                        ResponseBody body = response.body();
                        if (body != null) {
                            BufferedSource source = body.source();
                            // Requesting Long.MAX_VALUE bytes makes the source buffer the whole
                            // body. clone() below reads a copy, so the buffered bytes remain for
                            // the downstream reader.
                            source.request(Long.MAX_VALUE);
                            Buffer responseBuffer = source.buffer();
                            Charset responseCharset = charsetUTF8;
                            MediaType responseContentType = body.contentType();
                            if (responseContentType != null) {
                                try {
                                    responseCharset = responseContentType.charset(charsetUTF8);
                                } catch (UnsupportedCharsetException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (responseCharset != null) {
                                bodyText = responseBuffer.clone().readString(responseCharset);
                            } else {
                                bodyText = null;
                            }
                        } else {
                            bodyText = null;
                        }
                        // Dividing nanoseconds by 1,000,000 gives milliseconds, e.g. 12,345,678 ns
                        // prints as 12.3ms.
                        LogUtils.d("RESPONSE" + String.format("Received response for %s in %.1fms%n%s", new Object[]{response.request().url(), (endTime - startTime) / 1000000.0d, bodyText}));
                        return response;
                    }
                }).build();
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(this.serverUrl);
        builder.client(okHttpClient);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    /**
     * Sends the citizen id and name from surveyBean together with the user id and token from bean.
     * The user id and the config's game id are turned into strings. Nothing is sent until the
     * Observable is subscribed.
     */
    public Observable<JsonObject> survey(SurveyBean surveyBean, MqttConfig config, UserInfoBean bean, String duid) {
        return sdkService.survey(config.getNamespace(), String.valueOf(bean.getUserId()), duid, surveyBean.getCitizenId(),
                surveyBean.getCitizenName(), bean.getJwtToken(), config.getClientId(), config.getAppId(), String.valueOf(config.getGameId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same fields as survey, plus the old citizen id and name from ReSurveyBean.
     */
    public Observable<JsonObject> reSurvey(ReSurveyBean bean, MqttConfig config, UserInfoBean userInfo, String duid) {
        return sdkService.reSurvey(config.getNamespace(), String.valueOf(userInfo.getUserId()), duid, bean.getCitizenId(), bean.getCitizenName(), userInfo.getJwtToken(), bean.getOldCitizenId(), bean.getOldCitizenName(),
                config.getClientId(), config.getAppId(), String.valueOf(config.getGameId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends no citizen data, only config, user and device identifiers. Its argument order follows
     * SdkService.easySurvey, which differs from the order in survey.
     */
    public Observable<JsonObject> easySurvey(MqttConfig config, UserInfoBean userInfoBean, String duid) {
        return sdkService.easySurvey(config.getNamespace(), config.getClientId(), String.valueOf(config.getGameId()), config.getAppId(),
                String.valueOf(userInfoBean.getUserId()), userInfoBean.getJwtToken(), duid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
