/*
 * Response parser that, once ResultBase accepts a zero code, copies the result's token, or an
 * empty string when it is missing.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

public class TokenResult extends ResultBase<TokenResult> {
    public String token;

    @Override
    protected void parseResult(JSONObject result) {
        token = result.optString("token");
    }
}
