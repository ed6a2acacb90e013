/*
 * Carries one bid request to a channel adapter, filled through a Builder that changes a single
 * instance and returns it from build. Only the request listener is read back here, and the adapter
 * answers through its onSuccess or onFailed. The floor price is a double here, while BIParams
 * stores it as a String.
 */
package com.ads.tuyooads.model;

import android.app.Activity;

import com.ads.tuyooads.listener.AdListener;
import com.ads.tuyooads.listener.HeaderBiddingRequestListener;

/**
 * 发给渠道适配器的竞价请求; the adapter answers through the request listener.
 */
public class BiddingRequest {
    private String adType;
    private String slotId;
    private String placementId;
    /**
     * Reads 0.0 when setFloorPrice is never called.
     */
    private double floorPrice;
    private HeaderBiddingRequestListener headerBiddingRequestListener;
    private Activity activity;
    private AdListener adListener;
    private int bannerHeight;
    /**
     * Both sizes stay 0 unless the Builder sets them.
     */
    private int bannerWidth;

    public HeaderBiddingRequestListener getHeaderBiddingRequestListener() {
        return headerBiddingRequestListener;
    }

    public static final class Builder {
        /**
         * Made once per Builder; build hands out this same object, so later setter calls still
         * change a request already passed to an adapter.
         */
        private final BiddingRequest request = new BiddingRequest();

        public Builder setAdType(String adType) {
            request.adType = adType;
            return this;
        }

        public Builder setSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            request.placementId = placementId;
            return this;
        }

        public Builder setFloorPrice(double floorPrice) {
            request.floorPrice = floorPrice;
            return this;
        }

        public Builder setHeaderBiddingRequestListener(HeaderBiddingRequestListener listener) {
            request.headerBiddingRequestListener = listener;
            return this;
        }

        public Builder setActivity(Activity activity) {
            request.activity = activity;
            return this;
        }

        public Builder setAdListener(AdListener adListener) {
            request.adListener = adListener;
            return this;
        }

        public Builder setBannerHeight(int bannerHeight) {
            request.bannerHeight = bannerHeight;
            return this;
        }

        public Builder setBannerWidth(int bannerWidth) {
            request.bannerWidth = bannerWidth;
            return this;
        }

        public BiddingRequest build() {
            return request;
        }
    }
}
