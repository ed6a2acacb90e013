/*
 * Builds a structured ad error from six independent facets: stage, ad type, pre-call check, HTTP,
 * cache and ending. Each facet is an enum constant with a one-digit code and a message. The error
 * code is the six digits joined in a fixed order, and the message joins the non-empty facet
 * messages into one line. Some constants hold a template that updateMessage fills in. The filled
 * text is stored on the enum constant itself, so every AdBoxError shares it until resetMessage or
 * a new AdBoxError restores the template.
 */
package com.ads.tuyooads.error;

public class AdBoxError {
    /**
     * Every facet defaults to NONE, whose code is "0" and whose message is empty.
     */
    private STAGE stage = STAGE.NONE;
    private ADTYPE adtype = ADTYPE.NONE;
    private PRECALL precall = PRECALL.NONE;
    private HTTP http = HTTP.NONE;
    private CACHE cache = CACHE.NONE;
    private ENDDING endding = ENDDING.NONE;

    /**
     * Restores the placeholder templates so text filled in for an earlier error does not leak into
     * this one. Because the templates are shared, this also changes what existing AdBoxError
     * instances report.
     */
    public AdBoxError() {
        PRECALL.UNKNOWN.resetMessage();
        CACHE.UNKNOWN.resetMessage();
        HTTP.REQUEST_FAILED.resetMessage();
        HTTP.RESPONSE_ERROR.resetMessage();
        HTTP.UNKNOWN.resetMessage();
        ENDDING.THIRD_PARTNER_ERROR.resetMessage();
        ENDDING.UNKNOWN.resetMessage();
    }

    public void updateStage(STAGE stage) {
        this.stage = stage;
    }

    public void updateAdtype(ADTYPE adtype) {
        this.adtype = adtype;
    }

    public void updatePrecall(PRECALL precall) {
        this.precall = precall;
    }

    public void updateHttp(HTTP http) {
        this.http = http;
    }

    public void updateCache(CACHE cache) {
        this.cache = cache;
    }

    public void updateEndding(ENDDING endding) {
        this.endding = endding;
    }

    /**
     * An untouched error gives "000000"; with LOAD, REWARDEDVIDEO and ALL_FAILED set, the result
     * is "240001".
     */
    public String getErrorCode() {
        return stage.getCode() + adtype.getCode() + precall.getCode() + http.getCode() + cache.getCode() + endding.getCode();
    }

    /**
     * Leading zeros are lost in parsing, so "000001" becomes 1; six single digits always fit in an
     * int.
     */
    public int getErrorCodeByInt() {
        return Integer.valueOf(getErrorCode());
    }

    /**
     * Stage and ad type form a bracketed prefix: LOAD with BANNER gives "[Load banner]", and LOAD
     * with no ad type gives "[Load]". The other four messages follow through append, so LOAD,
     * BANNER and ALL_FAILED give "[Load banner] all failed".
     */
    public String getErrorMessage() {
        String s = "";
        if (!isEmpty(stage.getMessage())) {
            s += "[" + stage.getMessage();
        }

        if (!isEmpty(adtype.getMessage())) {
            s += " " + adtype.getMessage() + "]";
        } else if (s.contains("[")) {
            s += "]";
        }
        return append(s, precall.getMessage(), http.getMessage(), cache.getMessage(), endding.getMessage());
    }

    /**
     * Adds each non-empty message followed by ";", with a space in front once the text already
     * holds ";" or "]", then drops the final ";". With an empty start and messages "a" and "b",
     * the result is "a; b".
     */
    private String append(String initial, String... messages) {
        String s = initial;
        for (String message : messages) {
            if (!isEmpty(message)) {
                if (s.contains(";") || s.contains("]")) {
                    s += " ";
                }
                s += message + ";";
            }
        }
        if (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Null counts as empty, so a null facet message is skipped.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    @Override
    public String toString() {
        return "AdBoxError: " + "{code:" + getErrorCode() + " message:" + getErrorMessage() + '}';
    }

    /**
     * getErrorCode puts each facet's code at a fixed position, stage first; all codes here are
     * single digits, which keeps the code at six digits.
     */
    public enum STAGE {
        NONE("0", ""),
        INIT("1", "Init"),
        LOAD("2", "Load"),
        SHOW("3", "Show"),
        INTERNAL("9", "Internal");

        private String code;
        private String message;

        STAGE(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum ADTYPE {
        NONE("0", ""),
        BANNER("1", "banner"),
        INTERSTITIAL("2", "interstitial"),
        NATIVEFEED("3", "nativeFeed"),
        REWARDEDVIDEO("4", "rewardedVideo"),
        SPLASH("5", "splash"),
        OFFERWALL("6", "offerwall"),
        UNKNOWN("9", "UNKNOWN");

        private String code;
        private String message;

        ADTYPE(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum PRECALL {
        NONE("0", ""),
        METHOD_RUNNING("1", "method called while method running"),
        INVALID_PARAMETERS("2", "method called with invalid parameters"),
        NO_INITIALIZATION("3", "load method called before initialization finished"),
        NO_AD("4", "no ad available in current policy"),
        UNKNOWN("9", "internal error (message: '<errMsg>')");

        private String code;
        private String message;

        PRECALL(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Restores the template first, so repeated calls never build on each other. The
         * placeholder is replaced along with its quotes: UNKNOWN.updateMessage("boom") gives
         * "internal error (message: boom)". On a constant without a placeholder, the text stays
         * the same.
         */
        public PRECALL updateMessage(String errMsg) {
            resetMessage();
            message = message.replace("'<errMsg>'", errMsg);
            return this;
        }

        /**
         * Resets only UNKNOWN, whichever constant it is called on; UNKNOWN is the only PRECALL
         * template with a placeholder.
         */
        public void resetMessage() {
            UNKNOWN.message = "internal error (message: '<errMsg>')";
        }
    }

    public enum HTTP {
        NONE("0", ""),
        REQUEST_TIMEOUT("1", "http request timeout"),
        REQUEST_FAILED("2", "http request failed (code: '<errCode>' message: '<errMsg>')"),
        RESPONSE_EXCEPTION("3", "exception cached while converting http response to JSON dictionary"),
        RESPONSE_ERROR("4", "error config from server (json: '<errMsg>')"),
        INVALID_RESPONSE("5", "invalid parameters while converting http response"),
        UNKNOWN("9", "internal error (message: '<errMsg>')");

        private String code;
        private String message;

        HTTP(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Fills both placeholders: REQUEST_FAILED.updateMessage("404", "not found") gives "http
         * request failed (code: 404 message: not found)".
         */
        public HTTP updateMessage(String errCode, String errMsg) {
            resetMessage();
            message = message.replace("'<errCode>'", errCode);
            message = message.replace("'<errMsg>'", errMsg);
            return this;
        }

        public HTTP updateMessage(String errMsg) {
            resetMessage();
            message = message.replace("'<errMsg>'", errMsg);
            return this;
        }

        /**
         * Resets every HTTP template that has a placeholder, so filling one of them also clears
         * text filled into the others.
         */
        public void resetMessage() {
            REQUEST_FAILED.message = "http request failed (code: '<errCode>' message: '<errMsg>')";
            RESPONSE_ERROR.message = "error from server (json: '<errMsg>')";
            UNKNOWN.message = "internal error (message: '<errMsg>')";
        }
    }

    public enum CACHE {
        NONE("0", ""),
        EMPTY_CONFIG("1", "empty cached config"),
        INVALID_CONFIG("2", "invalid cached config"),
        UNKNOWN("9", "internal error (message: '<errMsg>')");

        private String code;
        private String message;

        CACHE(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public CACHE updateMessage(String errMsg) {
            resetMessage();
            message = message.replace("'<errMsg>'", errMsg);
            return this;
        }

        public void resetMessage() {
            UNKNOWN.message = "internal error (message: '<errMsg>')";
        }
    }

    public enum ENDDING {
        NONE("0", ""),
        ALL_FAILED("1", "all failed"),
        LACK_SDK("2", "lack of necessary SDK"),
        TIMEOUT("3", "operating time out"),
        THIRD_PARTNER_ERROR("4", "error from network (code: '<errCode>' message: '<errMsg>')"),
        LACK_CURRENCY("5", "lack of currency"),
        SKIP_SHOWING_AD("6", "skip showing ad"),
        UNKNOWN("9", "internal error (message: '<errMsg>')");

        private String code;
        private String message;

        ENDDING(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Fills templates the same way as HTTP: THIRD_PARTNER_ERROR.updateMessage("3", "no fill")
         * gives "error from network (code: 3 message: no fill)". A constant without placeholders,
         * such as ALL_FAILED, keeps its text.
         */
        public ENDDING updateMessage(String errCode, String errMsg) {
            resetMessage();
            message = message.replace("'<errCode>'", errCode);
            message = message.replace("'<errMsg>'", errMsg);
            return this;
        }

        public ENDDING updateMessage(String errMsg) {
            resetMessage();
            message = message.replace("'<errMsg>'", errMsg);
            return this;
        }

        /**
         * Resets both ENDDING templates together, so filling UNKNOWN also clears text filled into
         * THIRD_PARTNER_ERROR earlier.
         */
        public void resetMessage() {
            THIRD_PARTNER_ERROR.message = "error from network (code: '<errCode>' message: '<errMsg>')";
            UNKNOWN.message = "internal error (message: '<errMsg>')";
        }
    }
}
