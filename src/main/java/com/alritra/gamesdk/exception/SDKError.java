package com.alritra.gamesdk.exception;

/**
 * 带错误码的 SDK 异常
 */
public interface SDKError {
    /**
     * Lets a catch site read a code from any SDK exception that implements this.
     */
    int getCode();
}
