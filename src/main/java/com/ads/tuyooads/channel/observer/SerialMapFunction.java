package com.ads.tuyooads.channel.observer;

import io.reactivex.functions.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 串行取出配置数组的第一项. Each item handed out is removed from the array, so the serial loaders
 * (take(1) per step) walk the layers and providers one by one until the array is empty.
 */
public class SerialMapFunction<T> implements Function<Integer, JSONObject> {
    private final JSONArray mArray;

    public SerialMapFunction(JSONArray array) {
        mArray = array;
    }

    @Override
    public JSONObject apply(Integer index) throws Exception {
        // The index argument is ignored and the head of the array is always taken. A missing or
        // non-object item yields an empty JSONObject.
        JSONObject item = mArray.optJSONObject(0);
        mArray.remove(0);
        return item == null ? new JSONObject() : item;
    }
}
