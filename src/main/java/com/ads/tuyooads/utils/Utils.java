package com.ads.tuyooads.utils;

import android.text.TextUtils;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.queue.InitQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Utils {

    /**
     * 服务器配置中的provider名 → 渠道
     */
    public static Map<String, AlriTraChannel> initProviderMap() {
        // Keyed by channel name; two channels with one name keep the later one in enum order.
        Map<String, AlriTraChannel> map = new HashMap<>();
        for (AlriTraChannel channel : AlriTraChannel.values()) {
            map.put(channel.getChannel(), channel);
        }
        return map;
    }

    /**
     * 渠道 → 适配器类名 in com.ads.tuyooads.thirdSDK; the name ends in "SDK", its version holder
     * in com.ads.tuyooads.third ends in "Constant".
     */
    public static HashMap<String, String> initSdkMap() {
        HashMap<String, String> map = new HashMap<>();
        // Only APPLOVIN has an adapter class name here.
        map.put(AlriTraChannel.APPLOVIN.getChannel(), "ApplovinSDK");
        return map;
    }

    /**
     * 竞价请求/返回的货币单位 per channel (looked up in the server's exchangeRate); no channel here
     * bids yet.
     */
    public static HashMap<String, String> initHeaderBiddingRequestCurrencyUnitMap() {
        // Each call returns a new empty map, so callers may fill it.
        return new HashMap<>();
    }

    public static HashMap<String, String> initHeaderBiddingRespondedCurrencyUnitMap() {
        return new HashMap<>();
    }

    /**
     * 服务器返回的配置是否可用: a non-empty JSON object.
     */
    public static boolean checkConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            // An array such as "[]" fails the object parse; "{}" parses but has length 0. Both
            // give false.
            return new JSONObject(config).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void getVersion() {
        List<AlriTraChannel> channels = new ArrayList<>();
        // Only channels whose init succeeded are logged.
        InitQueue.getInstance().getSuccessQueue(channels);
        for (AlriTraChannel channel : channels) {
            SDKLog.i("channel: " + channel.getChannel() + ", sdk: " + channel.getSDKVersion() + ", adapter: " + channel.getAdapterVersion());
        }
    }
}
