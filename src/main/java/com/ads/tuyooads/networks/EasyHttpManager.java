/*
 * Builds the parameters for the ad box backend's init and load calls from device and app details
 * gathered once, when the singleton is first constructed. The constructor reads the fixed device
 * properties straight away and starts two asynchronous id lookups; a latch holds back the init
 * request builders until both ids have arrived. init configures the shared HTTP client, and its
 * base URL is what the relative paths in get and post resolve against. requestInitConfig (a GET
 * with query parameters) or requestInitConfigByPost (a JSON body) stores the SdkConfig and returns
 * an unsent request. prepareLoadParams later serializes a per-slot load payload that adds
 * per-provider ad counts and the channels that failed to initialize.
 */
package com.ads.tuyooads.networks;

import android.content.Context;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.model.AdTypeEntity;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.SDKLog;
import com.google.gson.Gson;
import com.hulk.http.HulkHttp;
import com.hulk.http.model.HttpParams;
import com.hulk.http.request.GetRequest;
import com.hulk.http.request.PostRequest;
import com.alritra.component.device.DeviceInfo;
import com.alritra.component.listener.UniqueIdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyHttpManager {

    public static final String SERIAL = "serial";
    public static final String PARALLEL = "parallel";

    private Context mContext;
    private String baseUrl;
    private String osVersion;
    /**
     * Written from the id callback, possibly on another thread, and read by whichever thread
     * builds a request. It keeps its initial value until onDeviceId runs.
     */
    private volatile String deviceId = "";
    private String deviceName;
    private String deviceModel;
    private String displayWidth;
    private String displayHeight;
    private String deviceCpuCores;
    private String appVersionName;
    private String appVersionCode;
    private String carrierName;
    private String localUUID;
    /**
     * Filled by onGAID under the same threading as deviceId, and sent as advertising_id in every
     * payload.
     */
    private volatile String googleId = "";
    /**
     * Set only by the two init request builders. prepareLoadParams dereferences it without a check
     * and catches only JSONException, so one of those builders must run before it.
     */
    private SdkConfig sdkConfig;
    /**
     * Rebuilt by initChannelStatus on each prepareLoadParams call and sent as providerCounts.
     */
    private JSONObject boxStatus;
    // released once both the device id and the GAID callbacks have arrived
    private CountDownLatch countDownLatch = new CountDownLatch(2);

    /**
     * The first call runs the constructor, which reads the context from ThirdSDKManager at that
     * moment and starts the id lookups.
     */
    public static EasyHttpManager getInstance() {
        return Holder.instance;
    }


    private EasyHttpManager() {
        mContext = ThirdSDKManager.getInstance().getContext();
        osVersion = DeviceInfo.getInstance().getOsVersion();
        deviceName = DeviceInfo.getInstance().getPhoneMaker();
        deviceModel = DeviceInfo.getInstance().getPhoneModel();
        displayWidth = DeviceInfo.getInstance().getDisplayWidth();
        displayHeight = DeviceInfo.getInstance().getDisplayHeight();
        deviceCpuCores =  DeviceInfo.getInstance().getDeviceCpuCores();
        localUUID = DeviceInfo.getInstance().getLocalUUID();
        appVersionName = DeviceInfo.getInstance().getVersionName();
        appVersionCode = DeviceInfo.getInstance().getVersionCode();
        carrierName = DeviceInfo.getInstance().getCarrier();
        // Used only to log how long each id took to arrive.
        final Long start = System.currentTimeMillis();
        // Only onDeviceId and onGAID count the latch down. Because the await calls have no
        // timeout, an init builder waits for as long as either of those callbacks is still
        // outstanding.
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {

            @Override
            public void onDeviceId(String deviceIdValue) {
                deviceId = deviceIdValue;
                SDKLog.i("EasyHttpManager get deviceId :" + (start - System.currentTimeMillis()) + "deviceId:" + deviceId);
                countDownLatch.countDown();
            }

            // Ignored. It does not count down the latch, so the OAID result plays no part in
            // releasing requests.
            @Override
            public void onOAIDAvalid(boolean valid, String oaid, String vaid, String aaid) {

            }

            @Override
            public void onGAID(boolean limit, String gaid) {
                googleId = gaid;
                SDKLog.i("EasyHttpManager get googleId :" + (start - System.currentTimeMillis()) + "googleId:" + googleId);
                countDownLatch.countDown();
            }
        });
    }

    public String getLocalUUID() {
        return localUUID;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }


    /**
     * Sets a 20 s read and write timeout, a 5 s connect timeout and no retries. Debug logging
     * under the given tag is turned on only when log is true. Call this before building any
     * request.
     */
    public void init(String baseUrl, boolean log) {
        HulkHttp.getInstance()
                .setReadTimeOut(20 * 1000)
                .setWriteTimeOut(20 * 1000)
                .setConnectTimeout(5 * 1000)
                .setRetryCount(0)
                .setRetryDelay(0)
                .setRetryIncreaseDelay(0)
                .setBaseUrl(baseUrl)
                .setCertificates();

        if (log) {
            HulkHttp.getInstance().debug("AdBoxHttpLog");
        }
    }

    /**
     * Blocks the calling thread until both ids are known, then puts every field into a string map
     * and attaches it as query parameters to the GET. The request is returned without being sent.
     */
    public GetRequest requestInitConfig(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        try {
            // If interrupted, it prints the trace and carries on, so deviceId and googleId may
            // still hold their initial values.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("projectId", AdboxManager.getInstance().getConfig().getProjectId());
        params.put("adid", sdkConfig.getAdid());

        SDKLog.i("EasyHttpManager get requestInitConfig deviceId: " + deviceId);
        params.put("deviceId", deviceId);

        // The same SDK version literal appears in all three payload builders, so they must change
        // together.
        params.put("sdkVersion", "1.8.2.5");
        params.put("appVersionCode", appVersionName);
        params.put("netType", DeviceInfo.getInstance().getNetworkType());
        SDKLog.i("EasyHttpManager get requestInitConfig deviceName:" + deviceName);
        params.put("deviceName", deviceName);
        params.put("deviceModel", deviceModel);
        SDKLog.i("EasyHttpManager get birthday: " + AdboxManager.getInstance().getAdCache().getBirthday());
        params.put("birthday", AdboxManager.getInstance().getAdCache().getBirthday());

        // Fields set to the empty string are still sent as keys, with empty values, rather than
        // left out.
        params.put("trackingEnabled", "true");
        params.put("screenWidth", displayWidth);
        SDKLog.i("EasyHttpManager get requestInitConfig googleId:" + googleId);
        params.put("advertising_id", googleId);

        params.put("cpuCores", deviceCpuCores);
        params.put("avlStorageSize", "");
        params.put("uuid", localUUID);
        params.put("screenDensity", "");
        params.put("bundleShortVersion", "");
        params.put("extStorageSize", "");
        params.put("idfa", "");
        params.put("appsflyer_device_id", sdkConfig.getTrackDeviceId());
        params.put("bundleId", mContext.getPackageName());
        params.put("bundleVersion", "");
        params.put("osName", "Android");
        params.put("screenHeight", displayHeight);
        params.put("osVersion", osVersion);
        params.put("attribution", "");
        params.put("carrierName", carrierName);
        params.put("devTimezone","");
        params.put("devTimezoneAbv","");
        params.put("device", deviceModel);
        params.put("extInfoVer","");
        params.put("locale","");
        params.put("tydid", "");

        SDKLog.i("adbox request params ====>>>" + new Gson().toJson(params));

        HttpParams httpParams = new HttpParams();
        httpParams.put(params);
        return get("/api/adbox/1.8/init").params(httpParams);
    }


    /**
     * Sends the same fields as requestInitConfig, but as a JSON body on a POST, after the same
     * blocking wait on the latch.
     */
    public PostRequest requestInitConfigByPost(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject();

            // With org.json, putting a null value removes the key, so a null device property is
            // left out of this body.
            json.put("projectId", AdboxManager.getInstance().getConfig().getProjectId());
            json.put("adid", sdkConfig.getAdid());

            SDKLog.i("EasyHttpManager get requestInitConfig deviceId: " + deviceId);
            json.put("deviceId", deviceId);

            json.put("sdkVersion", "1.8.2.5");
            json.put("appVersionCode", appVersionName);
            json.put("netType", DeviceInfo.getInstance().getNetworkType());
            SDKLog.i("EasyHttpManager get requestInitConfig deviceName:" + deviceName);
            json.put("deviceName", deviceName);
            json.put("deviceModel", deviceModel);
            SDKLog.i("EasyHttpManager get birthday: " + AdboxManager.getInstance().getAdCache().getBirthday());
            json.put("birthday", AdboxManager.getInstance().getAdCache().getBirthday());

            json.put("trackingEnabled", "true");
            json.put("screenWidth", displayWidth);
            SDKLog.i("EasyHttpManager get requestInitConfig googleId:" + googleId);
            json.put("advertising_id", googleId);

            json.put("cpuCores", deviceCpuCores);
            json.put("avlStorageSize", "");
            json.put("uuid", localUUID);
            json.put("screenDensity", "");
            json.put("bundleShortVersion", "");
            json.put("extStorageSize", "");
            json.put("idfa", "");
            json.put("appsflyer_device_id", sdkConfig.getTrackDeviceId());
            json.put("bundleId", mContext.getPackageName());
            json.put("bundleVersion", "");
            json.put("osName", "Android");
            json.put("screenHeight", displayHeight);
            json.put("osVersion", osVersion);
            json.put("attribution", "");
            json.put("carrierName", carrierName);
            json.put("devTimezone","");
            json.put("devTimezoneAbv","");
            json.put("device", deviceModel);
            json.put("extInfoVer","");
            json.put("locale","");
            json.put("tydid", "");

            SDKLog.i("adbox request params ====>>>" + json.toString());

            return post("/api/adbox/1.8/init").upJson(json.toString());
        } catch (Exception e) {
            SDKLog.i("adbox request Exception ====>>>" + e.getMessage());
            e.printStackTrace();
        }

        return post("/api/adbox/1.8/init").upJson("");
    }

    /**
     * Returns the JSON load payload for one slot, or an empty string on JSONException. It does not
     * wait on the latch and reads the ids as they stand, and it refreshes boxStatus first.
     */
    public String prepareLoadParams(String slotId) {
        try {
            initChannelStatus();
            ArrayList<AlriTraChannel> failedChannels = new ArrayList<>();
            // The failed queue is copied into the list passed in. Each failed channel is then
            // mapped through getProviderByChannel and collected into the initBad array.
            InitQueue.getInstance().getFailedQueue(failedChannels);

            JSONArray jsonArray = new JSONArray();
            for (AlriTraChannel channel : failedChannels) {
                jsonArray.put(AdboxManager.getInstance().getProviderByChannel(channel));
            }

            JSONObject json = new JSONObject();

            json.put("projectId", AdboxManager.getInstance().getConfig().getProjectId());
            json.put("adid", AdboxManager.getInstance().getAdid());

            json.put("sdkVersion", "1.8.2.5");
            json.put("appVersionCode", appVersionName);
            json.put("netType", DeviceInfo.getInstance().getNetworkType());
            SDKLog.i("EasyHttpManager get requestInitConfig deviceName:" + deviceName);
            json.put("deviceName", deviceName);
            json.put("deviceModel", deviceModel);
            SDKLog.i("EasyHttpManager get birthday: " + AdboxManager.getInstance().getAdCache().getBirthday());
            json.put("birthday", AdboxManager.getInstance().getAdCache().getBirthday());

            json.put("slotId", slotId);
            json.put("initBad", jsonArray);
            json.put("providerCounts", boxStatus);

            json.put("advertising_id", googleId);

            json.put("appsflyer_device_id", sdkConfig.getTrackDeviceId());

            json.put("uuid", localUUID);
            json.put("deviceId", deviceId);

            SDKLog.i("adbox request params ====>>>" + json.toString());

            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Every request built in this class goes through get or post, so each one has timeStamp(true)
     * set.
     */
    public GetRequest get(String url) {
        return HulkHttp.get(url).timeStamp(true);
    }

    public PostRequest post(String url) {
        return HulkHttp.post(url).timeStamp(true);
    }

    /**
     * Holder idiom: the instance is created on first use of getInstance, and class loading makes
     * that thread-safe. The constructor starts the asynchronous id lookups at that moment.
     */
    private static class Holder {
        private static final EasyHttpManager instance = new EasyHttpManager();
    }

    /**
     * Builds one entry per provider key holding four ad type counts. For example, a provider "p"
     * whose cache entry has banner 2 and the rest 0 yields
     * {"p":{"banner":2,"nativeFeed":0,"interstitial":0,"rewardedVideo":0}}.
     */
    private void initChannelStatus() {
        try {
            JSONObject status = new JSONObject();
            for (String key : AdboxManager.getInstance().getProviderMap().keySet()) {
                AlriTraChannel channel = AdboxManager.getInstance().getProviderMap().get(key);
                AdTypeEntity entity = AdboxManager.getInstance().getAdCache().get(channel.getChannel());

                JSONObject channelStatus = new JSONObject();
                if (entity != null) {
                    channelStatus.put("banner", entity.getBanner());
                    channelStatus.put("nativeFeed", entity.getNativeFeed());
                    channelStatus.put("interstitial", entity.getInterstitial());
                    channelStatus.put("rewardedVideo", entity.getReward());
                } else {
                    channelStatus.put("banner", 0);
                    channelStatus.put("nativeFeed", 0);
                    channelStatus.put("interstitial", 0);
                    channelStatus.put("rewardedVideo", 0);
                }

                status.put(key, channelStatus);
            }
            boxStatus = status;
        } catch (JSONException e) {
            e.printStackTrace();
            // A partly built status is thrown away, so providerCounts becomes an empty object
            // instead.
            boxStatus = new JSONObject();
        }
    }
}
