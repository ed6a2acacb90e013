/*
 * Reports the outcome of the bidding round: the reordered layers, or a message and code.
 */
package com.ads.tuyooads.listener;

import org.json.JSONArray;

/**
 * 竞价结束后重新排好的layers, called by HeaderBiddingManager.
 */
public interface HeaderBiddingRespondedListener {
    void onSuccess(JSONArray layers);

    void onFailed(String errorMessage, int errorCode);
}
