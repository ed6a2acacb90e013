/*
 * A checked exception that reports an error code through SDKError, with an optional message and
 * optional JSON extra data.
 */
package com.alritra.gamesdk.exception;

import org.json.JSONObject;

public class YiDunCaptchaError extends Exception implements SDKError {

    private final int errcode;
    private final String errMsg;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private JSONObject extraData;

    public YiDunCaptchaError(int errcode, String errMsg) {
        this.errcode = errcode;
        this.errMsg = errMsg;
    }

    public YiDunCaptchaError(int errcode, String errMsg, JSONObject extraData) {
        this.errcode = errcode;
        this.errMsg = errMsg;
        this.extraData = extraData;
    }

    @Override
    public int getCode() { return errcode; }

    @Override
    public String getMessage() {
        // No message reaches the Exception constructor, so super.getMessage() returns null and a
        // null errMsg yields null.
        if (errMsg != null) {
            return errMsg;
        } else {
            return super.getMessage();
        }
    }

    public JSONObject getExtraData() {
        return extraData;
    }
}
