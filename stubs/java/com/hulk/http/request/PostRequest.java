/*
 * Stand-in for the hulk HTTP client (com.hulk.http): a POST request with a JSON body.
 */
package com.hulk.http.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private String mJson = "";

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        mJson = json;
        return this;
    }

    @Override
    protected Request build() {
        return new Request.Builder().url(url().build())
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), mJson)).build();
    }
}
