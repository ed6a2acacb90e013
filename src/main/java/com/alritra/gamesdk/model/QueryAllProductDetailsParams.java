/*
 * Immutable request parameter that carries only the product type whose channel product details are
 * queried.
 */
package com.alritra.gamesdk.model;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * 查询渠道商品详情
 */
public class QueryAllProductDetailsParams {
    private PayEventData.ProductType type;

    public QueryAllProductDetailsParams(PayEventData.ProductType type) {
        this.type = type;
    }

    public PayEventData.ProductType getType() {
        return type;
    }
}
