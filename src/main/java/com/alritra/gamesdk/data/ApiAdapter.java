/*
 * Wraps an ApiHelper.Api call in an RxJava Observable. The request runs on the io scheduler, and
 * the Gson JsonObject reply is turned into an org.json JSONObject on the Android main thread;
 * replies that fail to convert are dropped. On failure it first switches url to each backup
 * address, taken from the end of the list, and then repeats the current url until retryTimes is
 * used up. Instances come only from the Builder: build adds common parameters to the map, and
 * postBuild passes no map. get also runs the result through a TyTransformer step and never retries
 * a YiDunCaptchaError.
 */
package com.alritra.gamesdk.data;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 封装retrofit服务
 */
public class ApiAdapter {

    /**
     * Retries overwrite this with backup entries. After a failed subscription it holds the last
     * backup tried, and later subscriptions start from there.
     */
    private String url;

    /**
     * Sent with each request; a null map is replaced by an empty one when post or get is called.
     */
    private HashMap<String, String> map;

    /**
     * Performs the HTTP call; if it is null, post and get throw NullPointerException before any
     * Observable is built.
     */
    private ApiHelper.Api api;

    /**
     * The list reference is stored, not copied, so retries remove entries from the caller's own
     * list.
     */
    private List<String> backup;

    /**
     * Plain retries left after the backups run out. It is a field shared by every subscription to
     * this adapter, so retries spent once are gone for later calls.
     */
    private int retryTimes;

    private ApiAdapter() {

    }

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    /**
     * Stores the result of Util.getRetrofitAcceptableMap rather than the map passed in.
     */
    public void setMap(HashMap<String, String> map) {
        this.map = Util.getRetrofitAcceptableMap(map);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Example: with backup [A, B] and retryTimes 3, a request that keeps failing runs on the
     * original url, then B, then A, then A three more times. That is six attempts before the error
     * reaches the subscriber.
     */
    public Observable<JSONObject> post() {
        if (api == null) {
            throw new NullPointerException("create GameUtilService failed");
        }
        // The null check runs once, when post is called; the final local lets the deferred call
        // capture the map.
        HashMap<String, String> map = this.map;
        if (map == null) {
            map = new HashMap<>();
        }
        final HashMap<String, String> params = map;
        // defer builds the api call on each subscription, so every retry resubscribes and reads
        // the current url field, not the one present when post was called.
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.post(url, params);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject jsonObject) {
                        return jsonConvert(jsonObject);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        // A reply that could not be converted is dropped silently. The stream
                        // completes without emitting, and nothing is retried because there is no
                        // error.
                        return null != jsonObject;
                    }
                }).retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        // Backups are used before the retry counter is touched; the attempt index
                        // argument is ignored.
                        if (backup != null && backup.size() > 0) {
                            // Removing the last element both picks the next address and shrinks
                            // the list, so each backup is tried at most once.
                            url = backup.remove(backup.size() - 1);
                            SDKLog.e("retry post backup urls:[" + url + "]");
                            return true;
                        }
                        if (retryTimes > 0) {
                            --retryTimes;
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Same pipeline as post, but it calls api.get and adds the verification step before retry.
     */
    public Observable<JSONObject> get() {
        if (api == null) {
            throw new NullPointerException("create GameUtilService failed");
        }
        HashMap<String, String> map = this.map;
        if (map == null) {
            map = new HashMap<>();
        }
        final HashMap<String, String> params = map;
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.get(url, params);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject jsonObject) {
                        return jsonConvert(jsonObject);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject jsonObject) {
                        return null != jsonObject;
                    }
                }).compose(TyTransformer.ydVerifyTransformer(map))
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        // This error ends the stream at once without using up any backup or retry.
                        if (throwable instanceof YiDunCaptchaError) {
                            return false;
                        } else {
                            if (backup != null && backup.size() > 0) {
                                url = backup.remove(backup.size() - 1);
                                SDKLog.e("retry get backup urls:[" + url + "]");
                                return true;
                            }
                            if (retryTimes > 0) {
                                --retryTimes;
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Converts by turning the Gson tree into text and parsing it with org.json. A null input or a
     * parse failure gives null, which the filter then discards. Locks on the adapter instance.
     */
    private synchronized JSONObject jsonConvert(JsonObject jsonObject) {
        if (jsonObject != null) {
            try {
                return new JSONObject(jsonObject.toString());
            } catch (JSONException jsonException) {
                SDKLog.e(jsonException.toString(), jsonException);
            }
        }
        return null;
    }

    public static final class Builder {
        private String url;
        private HashMap<String, String> map;
        private List<String> backup;
        private ApiHelper.Api api;

        /**
         * Default retry count when withRetryTimes is not called.
         */
        private int retryTimes = 3;

        private Builder() {
        }

        public static Builder anApiAdapter() {
            return new Builder();
        }

        public Builder withMap(HashMap<String, String> map) {
            this.map = map;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        public ApiAdapter build() {
            // Common parameters go into the caller's map before setMap processes it.
            Http.addCommonParames(map);
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setMap(map);
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        /**
         * Builds without a map and without Http.addCommonParames, so requests send an empty
         * parameter map unless setMap is called on the result.
         */
        public ApiAdapter postBuild() {
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}
