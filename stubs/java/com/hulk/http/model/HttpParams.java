/*
 * Stand-in for the hulk HTTP client (com.hulk.http): query parameters of a request.
 */
package com.hulk.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<String, String>();

    public void put(Map<String, String> params) {
        urlParamsMap.putAll(params);
    }
}
