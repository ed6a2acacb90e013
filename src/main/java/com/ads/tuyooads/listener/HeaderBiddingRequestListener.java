/*
 * Reports one channel's bid result: a response on success, or a message and code.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.BiddingResponsed;

/**
 * 单个渠道的竞价结果, called by the adapter.
 */
public interface HeaderBiddingRequestListener {
    void onSuccess(BiddingResponsed biddingResponsed);

    void onFailed(String errorMessage, int errorCode);
}
