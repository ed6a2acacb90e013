/*
 * Sends an app-launch attribution report. It gathers four inputs in parallel: an IPv6 address, a
 * readiness signal for third-party parameters, a device fingerprint and hardware details. It then
 * sends them with app and device ids as a GET to the server's launch path, and logs start, failure
 * and success events to analytics. The singleton keeps namespace and aid read from config, plus a
 * segment JSON object that every addSegment call republishes as GET, POST and analytics common
 * parameters. The report and events read namespace and aid when they are sent, so those stay null
 * until initAidAndNameSpace has run.
 */
package com.alritra.gamesdk.adtrack;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

public class TYTracking {

    /**
     * Default echo endpoint, used only when the config key "ty_ipv6_echo_url" is empty.
     */
    private static final String URL_GET_IP_V6 = "https://iploc6.ipservice.example/api/iploc-query/echo";
    private static final String PATH_REPORT_LAUNCH = "v4/report/android/launch_app";

    /**
     * Volatile so that values written by initAidAndNameSpace are seen by the Rx callbacks, which
     * run on other threads.
     */
    private volatile String ads_namespace;
    private volatile String ads_aid;

    /**
     * Emits one string per subscription: the "ip" field when the response says "ver" is 6,
     * otherwise an empty string. Each request attempt times out after 5 seconds, and retry(3)
     * resubscribes up to three more times, so there are at most four attempts.
     */
    private final Observable<String> getIpv6 = Observable.create(new Observable.OnSubscribe<String>() {
        @Override
        public void call(final Subscriber<? super String> subscriber) {
            // Overseas builds skip the request entirely and report no IPv6.
            if (SDKAPI.getIns().isOverSea()) {
                subscriber.onNext("");
                subscriber.onCompleted();
                return;
            }
            String echoUrl = ThirdSDKManager.getString("ty_ipv6_echo_url");
            ApiHelper.getInstance().get(TextUtils.isEmpty(echoUrl) ? URL_GET_IP_V6 : echoUrl, new Bundle(), false).
                    timeout(5, TimeUnit.SECONDS).
                    retry(3).
                    subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                            SDKLog.d("AppLaunch, getIpv6 complete.");
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e("AppLaunch, getIpv6 error:" + e);
                            // Errors become an empty value so that the zip in AppLaunch still gets
                            // an item from this source.
                            subscriber.onNext("");
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            SDKLog.d("AppLaunch, getIpv6 onNext.");
                            // optInt returns 0 for a missing "ver", so a missing key and the -1
                            // default both fall into the empty-string branch. For example, a
                            // response of {"ver":4} yields "".
                            int ver = -1;
                            String ip = "";
                            try {
                                ver = jsonObject.optInt("ver");
                                ip = jsonObject.optString("ip");
                            } catch (Exception e) {
                                SDKLog.e("AppLaunch, getIpv6 onNext. e:" + e.getMessage());
                            }
                            if (ver == 6) {
                                // addSegment has a side effect: it immediately pushes the address
                                // into the GA, POST and GET common parameters, as well as into the
                                // report's extraParams.
                                TYTracking.this.addSegment("ipv6", ip);
                                subscriber.onNext(ip);
                            } else {
                                subscriber.onNext("");
                            }
                        }
                    });
        }
    });



    /**
     * Gates the launch report until third-party parameters are ready. AppLaunch's combiner ignores
     * the emitted value, so it only controls timing.
     */
    private final Observable<Boolean> isGetThirdComplete = Observable.create(new Observable.OnSubscribe<Boolean>() {
        @Override
        public void call(final Subscriber<? super Boolean> subscriber) {
            if (provider != null) {
                if (provider.isGetThirdPramCompleted()) {
                    // 第三方SDK参数获取完成
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    // 第三方SDK参数还没获取
                    provider.waitThirdPram(new SDKCallBack<Boolean>() {
                        @Override
                        public void call(int status, Boolean resultData, String message) {
                            // The callback's result is forwarded even when it is false. The zip
                            // proceeds either way.
                            subscriber.onNext(resultData);
                            subscriber.onCompleted();
                        }
                    });
                }
            } else {
                // 不需要第三方SDK参数
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }
    });

    /**
     * Status 0 passes the fingerprint through. Any other status emits an empty string, so this
     * source always yields exactly one value.
     */
    private final Observable<String> getYDZhiWen = Observable.create(new Observable.OnSubscribe<String>() {
        @Override
        public void call(final Subscriber<? super String> subscriber) {
            SDKWrapper.getInstance().getYiDunZhiWenInfo(new SDKCallBack.FingerPointInfo() {
                @Override
                public void onFingerPointInfo(int status, String fingerPoint, String reason) {
                    if (status == 0) {
                        subscriber.onNext(fingerPoint);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onNext("");
                        subscriber.onCompleted();
                    }
                }
            });
        }
    });

    /**
     * Fills mDeviceInfoMap on a new thread. It then signals the zip with an empty placeholder. The
     * real data reaches the report through the shared map, which generateATParams reads.
     */
    private final Observable<String> getDeviceInfo = Observable.create(new Observable.OnSubscribe<String>() {
        @Override
        public void call(Subscriber<? super String> subscriber) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mDeviceInfoMap.put("phoneMaker", AlriTraUtil.getDeviceProducer());
                    mDeviceInfoMap.put("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
                    //CPU型号
                    mDeviceInfoMap.put("cpu_model", AlriTraUtil.getCpuName());
                    //CPU核心数，包括逻辑核心
                    mDeviceInfoMap.put("cpu_cores", String.valueOf(Runtime.getRuntime().availableProcessors()));
                    //Ram容量
                    mDeviceInfoMap.put("ram_capacity", String.valueOf(AlriTraUtil.getTotalRAM(SDKWrapper.getInstance().getContext())));
                    //Rom总容量
                    mDeviceInfoMap.put("rom_capacity", String.valueOf(AlriTraUtil.getRomInfo()));
                    SDKLog.d("mDeviceInfoMap:" + mDeviceInfoMap);
                    // The signal is posted to the main looper, so the zip receives this source's
                    // item on the main thread once all map writes above are done.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onNext("");
                        }
                    });
                }
            }).start();
        }
    });
    /**
     * Set through setThirdTrackPram. While it stays null, isGetThirdComplete does not wait at all.
     */
    private TYThirdPramProvider provider;

    /**
     * Registers namespace and aid as common parameters on the wrapper, so other SDK requests carry
     * them too.
     */
    private void initEnv(){
        SDKWrapper.getInstance().addCommonParams("adTraceNamespace", ads_namespace);
        SDKWrapper.getInstance().addCommonParams("adTraceAid", ads_aid);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        private final static TYTracking ins = new TYTracking();
    }

    public static TYTracking getInstance() {
        return Holder.ins;
    }

    private TYTracking() {
    }

    /**
     * Returns early, registering nothing, if either config value is empty. The fields still keep
     * what was read, though, so the launch report later sends those values. Any exception is
     * printed and swallowed.
     */
    public void initAidAndNameSpace() {
        try {
            ads_namespace = ThirdSDKManager.getString("adTrace_namespace");
            ads_aid = ThirdSDKManager.getString("adTrace_aid");
            if (!TextUtils.isEmpty(ads_aid) && !TextUtils.isEmpty(ads_namespace)) {
                initEnv();
            }else {
                return;
            }
            SDKParamsBuilder.addGACommonParams("sdk_c_aid", ads_aid);
            SDKParamsBuilder.addGACommonParams("sdk_c_namespace", ads_namespace);
            // Segments added before this call, for example the IPv6 from an earlier AppLaunch, are
            // republished here. The GA parameter uses raw JSONObject text here, not the
            // Gson-normalized form.
            if (segmentJson.length() > 0) {
                SDKParamsBuilder.addGACommonParams("sdk_channel_segment", segmentJson.toString());
                addADTParamsToGET();
                addADTParamsToPOST();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the OAID the wrapper currently holds.
     */
    public void AppLaunch() {
        AppLaunch(SDKWrapper.getInstance().getOaid());
    }

    /**
     * A null argument is ignored, so a provider, once set, cannot be cleared.
     */
    public void setThirdTrackPram(TYThirdPramProvider provider) {
        if (provider != null){
            this.provider = provider;
        }
    }

    /**
     * zip waits for one item from each of the four sources. The combiner keeps only the IPv6
     * string, because the other sources act as gates or fill shared state.
     */
    public void AppLaunch(final String oaid) {

        Observable.zip(getIpv6,
                isGetThirdComplete, getYDZhiWen, getDeviceInfo, new Func4<String, Boolean, String, String, String>() {
                    @Override
                    public String call(String ipv6, Boolean thirdComplete, String fingerPoint, String deviceInfo) {
                        return ipv6;
                    }
                }).timeout(20, TimeUnit.SECONDS, Observable.just("")).
                subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage());
                        // On any error the report is still sent, with an empty IPv6.
                        appLauncherWithThird(oaid, "");
                    }

                    @Override
                    public void onNext(String ipv6) {
                        appLauncherWithThird(oaid, ipv6);
                    }
                });
    }

    /**
     * The request is subscribed on an IO thread and observed on the main thread. A synchronous
     * failure while building the URL or params is printed and no events are tracked.
     */
    private void appLauncherWithThird(final String oaid, final String ipV6) {
        try {
            String url = SDKWrapper.getInstance().getServer() + PATH_REPORT_LAUNCH;
            Bundle bundle = generateATParams(oaid, ipV6);
            ApiHelper.getInstance().get(url, bundle, false, 3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            GASDKMnanger.getGASDK().track("first_open_start",
                                    SDKParamsBuilder.newInstance()
                                            .append("adTraceNamespace", ads_namespace)
                                            .append("adTraceAid", ads_aid)
                                            .append("sdk_ipv6", ipV6));
                        }
                    })
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            GASDKMnanger.getGASDK().track("first_open_failed",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_error_msg", e.getMessage())
                                            .append("adTraceNamespace", ads_namespace)
                                            .append("adTraceAid", ads_aid)
                                            .append("sdk_ipv6", ipV6));
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            try {
                                // getJSONObject throws if "result" is missing, and that is caught
                                // below. Only code 0 logs success, and a non-zero code logs
                                // nothing.
                                JSONObject result = jsonObject.getJSONObject("result");
                                if (result.optInt("code") == 0) {
                                    GASDKMnanger.getGASDK().track("first_open_success",
                                            SDKParamsBuilder.newInstance()
                                                    .append("launch_app_response", jsonObject.toString())
                                                    .append("adTraceNamespace", ads_namespace)
                                                    .append("adTraceAid", ads_aid)
                                                    .append("sdk_ipv6", ipV6));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the GET parameters in a fixed order. Later puts override earlier ones with the same
     * key.
     */
    private Bundle generateATParams(String oaid, String ipv6) {
        SDKLog.d("generateATParams,oaid:" + oaid);
        Bundle bundle = new Bundle();
        bundle.putString("adTraceNamespace", ads_namespace);
        bundle.putString("adTraceAid", ads_aid);
        bundle.putString("clientId", SDKWrapper.getInstance().getClientId());
        bundle.putString("projectId", SDKWrapper.getInstance().getProjectId());
        bundle.putString("cloudId", SDKWrapper.getInstance().getCloudId());
        bundle.putString("gameId", SDKWrapper.getInstance().getGameId());
        bundle.putString("osVersion", SDKWrapper.getInstance().getPhoneInfo().getOsVersion());
        bundle.putString("osName", SDKWrapper.getInstance().getPhoneInfo().getOsName());
        bundle.putString("deviceType", SDKWrapper.getInstance().getPhoneInfo().getDevice());
        bundle.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
        bundle.putString("hardwareName", SDKWrapper.getInstance().getPhoneInfo().getHardwareName());
        bundle.putString("oaid", oaid);
        bundle.putString("appId", SDKWrapper.getInstance().getAppId());
        bundle.putString("macAddress", AlriTraUtil.getEncryptMac());
        bundle.putString("deviceId", SDKWrapper.getInstance().getDeviceId());
        // uuid and sdkVersion are always sent as empty strings.
        bundle.putString("uuid", "");
        bundle.putString("packageName", SDKWrapper.getInstance().getPackageName());
        bundle.putString("carrierName", AlriTraUtil.getPhoneType());
        bundle.putString("sdkVersion", "");
        // Iterates over a snapshot of the device map. Its keys land after the fixed fields, so the
        // map's "deviceName" replaces the value put a few lines above.
        HashMap<String, String> hashMap = new HashMap<>(mDeviceInfoMap);
        if (!hashMap.isEmpty()){
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        // extraParams is sent only when at least one segment exists. With no segments, the key is
        // absent rather than "{}".
        if (segmentJson.length() > 0) {
            bundle.putString("extraParams", segmentJson.toString());
        }
        return bundle;
    }

    /**
     * Written by the getDeviceInfo thread and read when the report is built. If the timeout fires
     * first, it may still be empty.
     */
    private volatile HashMap<String, String> mDeviceInfoMap = new HashMap<>();

    public String getAds_namespace() {
        return ads_namespace;
    }

    public String getAds_aid() {
        return ads_aid;
    }

    /**
     * Shared segment store used by addSegment, init and parameter building. getSegment hands out
     * this same live object.
     */
    private final JSONObject segmentJson = new JSONObject();

    public void addADTParamsToGET() {
        SDKWrapper.getInstance().addGetCommonParams("extraParams", prepareADTJsonParams());
    }

    public void addADTParamsToPOST() {
        SDKWrapper.getInstance().addPostCommonParams("extraParams", prepareADTJsonParams());
    }

    public void addADTParamsToGA() {
        SDKParamsBuilder.addGACommonParams("sdk_channel_segment", prepareADTJsonParams());
    }

    /**
     * Round-trips the segments through Gson as a string map and serializes the result. For
     * example, {"ipv6":"::1"} comes back as {"ipv6":"::1"}, and an empty segment gives "{}".
     */
    public String prepareADTJsonParams() {
        Gson gson = new Gson();
        //经Gson解析为字符串Map后再序列化为JSON
        Map<String, String> params = gson.fromJson(String.valueOf(segmentJson), new TypeToken<Map<String, String>>() {
        }.getType());
        HashMap<String, String> map = new HashMap<>(params);
        return gson.toJson(map);
    }

    /**
     * put replaces an existing key's value. Each call republishes the whole segment set to the GA,
     * POST and GET common parameters.
     */
    public void addSegment(String key, String value) {
        try {
            segmentJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addADTParamsToGA();
        addADTParamsToPOST();
        addADTParamsToGET();
    }

    /**
     * Returns the live object, not a copy, so callers' changes affect every later parameter build.
     */
    public JSONObject getSegment() {
        return segmentJson;
    }
}
