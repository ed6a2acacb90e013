/*
 * Declares a single-method callback, onTimeOut, for timer expiry.
 */
package com.ads.tuyooads.listener;

public interface ADBoxTimerListener {
    void onTimeOut();
}
