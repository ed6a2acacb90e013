/*
 * Stand-in for the barton GA analytics SDK (com.barton.log): the parameters of one event.
 * The stand-in analytics only writes each event to the log (see GASDK2InnerFactory).
 */
package com.barton.log.builder;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParamsBuilder {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public static ParamsBuilder newInstance() {
        return new ParamsBuilder();
    }

    public ParamsBuilder append(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public ParamsBuilder append(Map<String, String> params) {
        mParams.putAll(params);
        return this;
    }

    /** The parameters as a JSON object text. */
    @Override
    public String toString() {
        return new JSONObject(mParams).toString();
    }
}
