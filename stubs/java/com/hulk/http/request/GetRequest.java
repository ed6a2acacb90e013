/*
 * Stand-in for the hulk HTTP client (com.hulk.http): a GET request with query parameters.
 */
package com.hulk.http.request;

import com.hulk.http.model.HttpParams;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    private final HttpParams mParams = new HttpParams();

    public GetRequest(String url) {
        super(url);
    }

    public GetRequest params(HttpParams params) {
        mParams.put(params.urlParamsMap);
        return this;
    }

    @Override
    protected Request build() {
        HttpUrl.Builder url = url();
        for (Map.Entry<String, String> e : mParams.urlParamsMap.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(url.build()).get().build();
    }
}
