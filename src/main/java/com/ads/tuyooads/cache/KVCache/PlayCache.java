/*
 * Persists ad counters and saved configs in three private SharedPreferences files per app, named
 * init_, load_ and play_ followed by the package name. The play file keeps, for each key, a JSON
 * CacheAd whose AdTypeEntity holds one counter per ad type. addCount reads the record, stamps
 * today's day number, bumps one counter and writes it back. get returns the counters while
 * DateUtil still finds the record alive and deletes the record otherwise. The init file holds a
 * first-seen timestamp and init configs, the load file holds load configs, and the testCase
 * methods run these calls against the same live files.
 */
package com.ads.tuyooads.cache.KVCache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ads.tuyooads.model.AdTypeEntity;
import com.ads.tuyooads.model.CacheAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.DateUtil;
import com.ads.tuyooads.utils.SDKLog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayCache{

    /**
     * Each field maps to its own file, so the same key used in init, load and play never collides.
     */
    private final SharedPreferences load_sharedPreferences;
    private final SharedPreferences play_sharedPreferences;
    private final SharedPreferences init_sharedPreferences;

    public enum AdType{
        BANNER,
        NATIVEFEED,
        INTERSTITIAL,
        REWARD,
        OFFERWALL

    }
    public PlayCache() {
        // Needs ThirdSDKManager's context to be set already; the application's package name makes
        // the file names unique for each app.
        Context applicationContext = ThirdSDKManager.getInstance().getContext();
        String packageName = applicationContext.getApplicationContext().getPackageName();
        String init = "init_" + packageName;
        String load = "load_" + packageName;
        String play = "play_" + packageName;
        init_sharedPreferences = applicationContext.getSharedPreferences(
                init,
                Context.MODE_PRIVATE);
        load_sharedPreferences = applicationContext.getSharedPreferences(
                load,
                Context.MODE_PRIVATE);
        play_sharedPreferences = applicationContext.getSharedPreferences(
                play,
                Context.MODE_PRIVATE);

    }

    public void addCount(String key, AdType type) {
        String cacheStr = play_sharedPreferences.getString(key, "");
        Integer time = getTime();
        // An absent key reads as "" and starts a fresh record. An existing record keeps its stored
        // counters and other times and only gets today's update time before the increment.
        if (!TextUtils.isEmpty(cacheStr)) {
            SDKLog.d("play play_cache ==========>>> have cache");
            CacheAd cacheAd = new Gson().fromJson(cacheStr, CacheAd.class);
            cacheAd.setUpdateTime(time);
            applyCache(key,cacheAd,type);
        } else {
            SDKLog.d("play play_cache ==========>>> new cache");
            // The new CacheAd is given the day number, the day number plus one, and the day number
            // again, with counters starting from a default AdTypeEntity. Whether it later counts
            // as alive is decided by DateUtil.isCacheItemAlive in get.
            applyCache(key,
                new CacheAd(
                    key,
                    new AdTypeEntity(),
                    time,
                    time+ 1,
                    time
                ),
                    type
            );
        }
    }

    private void applyCache(String key, CacheAd cacheAd,AdType type){
        // Exactly one counter goes up by one per call. The whole record is then serialised, so its
        // other fields are saved as they were read.
        switch (type){
            case BANNER:
                cacheAd.getAdType().setBanner(cacheAd.getAdType().getBanner() + 1);
                break;
            case NATIVEFEED:
                cacheAd.getAdType().setNativeFeed(cacheAd.getAdType().getNativeFeed() + 1);
                break;
            case INTERSTITIAL:
                cacheAd.getAdType().setInterstitial(cacheAd.getAdType().getInterstitial() + 1);
                break;
            case REWARD:
                cacheAd.getAdType().setReward(cacheAd.getAdType().getReward() + 1);
                break;
            case OFFERWALL:
                cacheAd.getAdType().setOfferwall(cacheAd.getAdType().getOfferwall() + 1);
                break;
        }
        String json = new Gson().toJson(cacheAd);
        SDKLog.d("play play_cache ==========>>> cache "+json);
        SDKLog.d("play play_cache ==========>>> key "+key);
        SharedPreferences.Editor sharedPreferencesEditor = play_sharedPreferences.edit();
        sharedPreferencesEditor.putString(key, json);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get already sees the new count.
        sharedPreferencesEditor.apply();
    }

    private Integer getTime(){
        // Formats today in the device's default time zone as yyyyMMdd and parses it. The result is
        // an eight-digit number that grows from one day to the next, including across months and
        // years.
        Integer today = Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis())));
        SDKLog.d("play play_cache =========>>>> time"+today);
        return today;
    }

    public AdTypeEntity get(String key) {
        String cacheStr = play_sharedPreferences.getString(key, "");
        SDKLog.d("play play_cache ==========>>> cache "+cacheStr+",key "+key);
        // A missing record and an expired one both give null, so callers can't tell them apart. An
        // expired record is also deleted, so the next addCount starts a new record from zero.
        if (!TextUtils.isEmpty(cacheStr)) {
            CacheAd cacheAd = new Gson().fromJson(cacheStr, CacheAd.class);
            if (DateUtil.isCacheItemAlive(cacheAd)) {
                SDKLog.d("play play_cache ==========>>> no "+cacheStr);
                SDKLog.d("play play_cache ==========>>> no "+cacheAd.getAdType());
                return cacheAd.getAdType();
            } else {
                SDKLog.d("play play_cache ==========>>> yes "+cacheStr);
                SharedPreferences.Editor sharedPreferencesEditor = play_sharedPreferences.edit();
                // An expired record removes only this key from the play file.
                sharedPreferencesEditor.remove(key);
                sharedPreferencesEditor.apply();
            }
        }
        return null;
    }


    /**
     * 获取注册日期
     */
    public String getBirthday(){
        // Stored as seconds since the epoch in the init file under "birthday". The first call
        // writes the current value and every later call returns it, unless storeInitConfig is
        // given the key "birthday" and replaces it.
        String birthday = init_sharedPreferences.getString("birthday","");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (TextUtils.isEmpty(birthday)) {
            SDKLog.d("play init_cache ==========>>> new birthday "+timestamp);
            SharedPreferences.Editor sharedPreferencesEditor = init_sharedPreferences.edit();
            sharedPreferencesEditor.putString("birthday", timestamp);
            sharedPreferencesEditor.apply();
            return timestamp;
        }else{
            SDKLog.d("play init_cache ==========>>> have birthday "+birthday);
            return birthday;
        }
    }
    public void storeInitConfig(String key, String config){
        SDKLog.d("play init_cache ==========>>> key "+key);
        SDKLog.d("play init_cache ==========>>> cache "+config);
        SharedPreferences.Editor sharedPreferencesEditor = init_sharedPreferences.edit();
        // Keys share the init file with "birthday". On Android, putString with a null value
        // removes the key instead of storing it.
        sharedPreferencesEditor.putString(key, config);
        sharedPreferencesEditor.apply();
    }

    public String getInitConfig(String key){
        // A missing key gives "" rather than null.
        return init_sharedPreferences.getString(key,"");
    }

    public void storeLoadConfig(String key, String config){
        SDKLog.d("play load_cache ==========>>> key "+key);
        SDKLog.d("play load_cache ==========>>> cache "+config);
        SharedPreferences.Editor sharedPreferencesEditor = load_sharedPreferences.edit();
        // Uses the same write pattern as the init file but in the load file, so an init config and
        // a load config may use the same key.
        sharedPreferencesEditor.putString(key, config);
        sharedPreferencesEditor.apply();
    }

    public String getLoadConfig(String key){
        return load_sharedPreferences.getString(key,"");
    }


    /**
     * Runs the cases in a fixed order against the real files. Key "asd" is read before and after
     * each of two banner increments, and the first getBirthday may create the birthday entry.
     * "init_001" is read, stored, overwritten by the cover case, and then read again. Running it
     * leaves these entries behind in app data.
     */
    public void testCase(){
        SDKLog.i("play cache testCase start ==========>>> ");
        testCase_play_get_value();
        testCase_play_addcount_value();
        testCase_play_get_value();
        testCase_play_addcount_value();
        testCase_play_get_value();
        testCase_getBirthday_new();
        testCase_getBirthday_old();
        testCase_getInitConfig_value();
        testCase_storeInitConfig_value();
        testCase_getInitConfig_value();

        // The null-value case removes init_002 instead of storing null. The empty-value case
        // stores "" under init_003, which reads back the same as a missing key.
        testCase_storeInitConfig_null();
        testCase_storeInitConfig_empty();
        testCase_storeInitConfig_cover();
        testCase_getInitConfig_value();
        testCase_getInitConfig_null();
        testCase_getInitConfig_empty();
        testCase_storeInitConfig_null_key();
        testCase_storeInitConfig_empty_key();
        SDKLog.i("play cache testCase end ==========>>> ");
    }
    public void testCase_play_addcount_value(){
        SDKLog.i("play cache testCase_play_addcount_value ==========>>> ");
        addCount("asd",AdType.BANNER);
    }
    public void testCase_play_get_value(){
        AdTypeEntity adType = get("asd");
        SDKLog.i("play cache testCase_play_get_value ==========>>> "+new Gson().toJson(adType));
    }
    public void testCase_getBirthday_new(){
        SDKLog.i("play cache testCase_getBirthday_new ==========>>> "+getBirthday());
    }
    public void testCase_getBirthday_old(){
        SDKLog.i("play cache testCase_getBirthday_old ==========>>> "+getBirthday());
    }
    public void testCase_storeInitConfig_value(){
        SDKLog.i("play cache testCase_storeInitConfig_value ==========>>> ");
        storeInitConfig("init_001","{asdasdasd : asdasdadas}");
    }
    public void testCase_storeInitConfig_null_key(){
        SDKLog.i("play cache testCase_storeInitConfig_null_key ==========>>> ");
        storeInitConfig(null,"{asdasdasd : asdasdadas}");
    }
    public void testCase_storeInitConfig_null(){
        SDKLog.i("play cache testCase_storeInitConfig_null ==========>>> ");
        storeInitConfig("init_002",null);
    }
    public void testCase_storeInitConfig_empty(){
        SDKLog.i("play cache testCase_storeInitConfig_empty ==========>>> ");
        storeInitConfig("init_003","");
    }
    public void testCase_storeInitConfig_empty_key(){
        SDKLog.i("play cache testCase_storeInitConfig_empty_key ==========>>> ");
        storeInitConfig("","{asdasdasd : asdasdadas}");
    }
    public void testCase_storeInitConfig_cover(){
        SDKLog.i("play cache testCase_storeInitConfig_cover ==========>>> ");
        storeInitConfig("init_001","{zxczxczxczxc : zxczxczxczxc}");
    }
    public void testCase_getInitConfig_value(){
        String a = getInitConfig("init_001");
        SDKLog.i("play cache testCase_getInitConfig_value ==========>>> "+a);
    }
    public void testCase_getInitConfig_null(){
        String a = getInitConfig(null);
        SDKLog.i("play cache testCase_getInitConfig_null ==========>>> "+a);
    }
    public void testCase_getInitConfig_empty(){
        String a = getInitConfig("");
        SDKLog.i("play cache testCase_getInitConfig_empty ==========>>> "+a);
    }
}
