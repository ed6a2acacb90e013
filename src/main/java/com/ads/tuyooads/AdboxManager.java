/*
 * Keeps one process-wide AdboxManager that holds the host activity, the SdkConfig, the
 * provider-to-channel map, the user id, splash data and a PlayCache for other SDK parts to read.
 * init fills in the activity, the config and the map, but it is skipped only after setInit(true)
 * has been called, so callers control that guard. The activity, config and map are static fields,
 * so they are not tied to the instance's own fields.
 */
package com.ads.tuyooads;

import android.app.Activity;

import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.model.Provider;
import com.ads.tuyooads.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdboxManager {
    private static AdboxManager _instance;
    private static Activity _activity;
    private static SdkConfig _config;
    private static Map<String,AlriTraChannel> providerMap = new HashMap<>();
    private String _userId = "0";
    private JSONObject splashJSONObject;
    private boolean isInit = false;
    private PlayCache adCache;

    public synchronized static AdboxManager getInstance() {
        if (_instance == null) {
            _instance = new AdboxManager();
        }
        return _instance;
    }

    /**
     * Building the PlayCache reads ThirdSDKManager's context, so that context must be set before
     * the first getInstance call.
     */
    private AdboxManager() {
        adCache = new PlayCache();
    }

    public void init(Activity activity, SdkConfig config) {
        // isInit is never set here, so until setInit(true) is called each init call replaces the
        // activity, the config and the provider map.
        if(!isInit){
            initConfig(activity, config);
            initProviderMap();
        }
    }

    private void initConfig(Activity activity, SdkConfig config) {
        _activity = activity;
        _config = config;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public SdkConfig getConfig() {
        return _config;
    }

    public Activity getActivity() {
        return _activity;
    }

    public Map<String,AlriTraChannel> getProviderMap(){
        return providerMap;
    }

    private void initProviderMap() {
       providerMap = Utils.initProviderMap();
    }

    public String getAdid(){
        if (_config!=null){
            return _config.getAdid();
        }
        return "";
    }

    public void setUserId(String _userId) {
        this._userId = _userId;
    }

    public String getUserId(){
        return _userId;
    }

    /**
     * Does a reverse lookup by scanning with equals. A null channel gives "UNKNOWN" and a channel
     * not in the map gives null. If two keys share one channel, the first key in HashMap iteration
     * order wins.
     */
    public String getProviderByChannel(AlriTraChannel channel){
        if(channel==null){
            return "UNKNOWN";
        }
        String result = null;
        for (String key : providerMap.keySet()) {

            if(channel.equals(providerMap.get(key))){
                result = key;
                break;
            }
        }
        return result;
    }

    public AlriTraChannel getChannelByProvider(String provider){
        return providerMap.get(provider);
    }

    public void setSplashData(JSONObject data) {
        this.splashJSONObject = data;
    }

    public JSONObject getSplashJSONObject() {
        // When unset, a new empty object is returned on each call and is not stored, so edits to
        // it are lost.
        if (splashJSONObject!=null){
            return splashJSONObject;
        }
        return new JSONObject();
    }


    public Provider formatProviderByJSONObject(JSONObject providerJSON){
        Provider provider = new Gson().fromJson(providerJSON.toString(),Provider.class);
        if (provider!=null){
            return provider;
        }
        return new Provider();
    }

    public PlayCache getAdCache() {
        return adCache;
    }
}
