/*
 * Base parser for server replies. Each subclass passes its own type as T, so parse returns the
 * subclass ready for chaining. The string form falls back to a failed result when the text is not
 * valid JSON.
 */
package com.alritra.gamesdk.model.response;

import org.json.JSONObject;

/**
 * 服务器返回: {"result":{"code":0,"info":"",...}} 或 {"error":{"code":..,"info":..}}
 * error 覆盖 result 的 code/info (缺的字段保留前值); 两者都没有时 code 为 1.
 * code 为 0 时由子类从 result 中取数据.
 */
public abstract class ResultBase<T> {
    /**
     * Starts at 1, so a reply that never sets a code counts as a failure.
     */
    protected int code = 1;
    protected String info = "";
    protected String json;

    public T parse(String json) {
        try {
            return parse(new JSONObject(json));
        } catch (Exception e) {
            this.json = json;
            return (T) this;
        }
    }

    public T parse(JSONObject jsonObject) {
        json = jsonObject.toString();
        JSONObject result = jsonObject.optJSONObject("result");
        JSONObject error = jsonObject.optJSONObject("error");
        if (result != null) {
            // Example: {"result":{"code":0},"error":{"code":5}} ends with code 5, so parseResult
            // is skipped.
            code = result.optInt("code", 1);
            info = result.optString("info", "");
        }
        if (error != null) {
            code = error.optInt("code", code);
            info = error.optString("info", info);
        }
        // A subclass's parseResult runs only on success with a result object, so its fields stay
        // null otherwise.
        if (code == 0 && result != null) {
            parseResult(result);
        }
        return (T) this;
    }

    protected abstract void parseResult(JSONObject result);

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
