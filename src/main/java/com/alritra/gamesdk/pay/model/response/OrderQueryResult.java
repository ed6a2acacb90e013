package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 订单查询结果
 */
public class OrderQueryResult extends ResultBase<OrderQueryResult> {
    public QueryInfo queryInfo;

    @Override
    protected void parseResult(JSONObject result) {
        queryInfo = Util.fromJson(result.toString(), QueryInfo.class);
    }
}
