package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 商品 (result 中为商品字段和 types 数组)
 */
public class ProductInfoResult extends ResultBase<ProductInfoResult> {
    public ProductInfo productInfo;

    @Override
    protected void parseResult(JSONObject result) {
        // Runs only on code 0, so productInfo stays null for any failure response.
        productInfo = Util.fromJson(result.toString(), ProductInfo.class);
    }
}
