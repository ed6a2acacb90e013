/*
 * Parses a consume reply by mapping the whole result object onto a ProductInfo through
 * Util.fromJson. consumeInfo stays null unless the code is 0.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 钻石消费结果
 */
public class ConsumeInfoResult extends ResultBase<ConsumeInfoResult> {
    public ProductInfo consumeInfo;

    @Override
    protected void parseResult(JSONObject result) {
        consumeInfo = Util.fromJson(result.toString(), ProductInfo.class);
    }
}
