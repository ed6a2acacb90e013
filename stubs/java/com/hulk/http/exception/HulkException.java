/*
 * Stand-in for the hulk HTTP client (com.hulk.http): a failed request. The code is the HTTP
 * status, or -1 when no answer came (connection or I/O error).
 */
package com.hulk.http.exception;

public class HulkException extends Exception {
    private final int mCode;

    public HulkException(int code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
