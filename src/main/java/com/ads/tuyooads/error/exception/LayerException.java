/*
 * Carries the BIParams of a failed serial-load step, using their error message as the exception
 * message, or null when no params are given.
 */
package com.ads.tuyooads.error.exception;

import com.ads.tuyooads.model.BIParams;

/**
 * 串行加载中某一层/某一渠道失败, caught by SerialSubscribeErrorConsumer to move on.
 */
public class LayerException extends Exception {
    private final BIParams biParams;

    public LayerException(BIParams biParams) {
        super(biParams == null ? null : biParams.getErrMsg());
        this.biParams = biParams;
    }

    public BIParams getBIParams() {
        return biParams;
    }
}
