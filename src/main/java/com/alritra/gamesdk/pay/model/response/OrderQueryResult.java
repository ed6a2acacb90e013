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

    /**
     * QueryOrder also reads queryInfo when the code is not 0, so it is filled whenever there is a
     * result.
     */
    @Override
    public OrderQueryResult parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject result = jsonObject.optJSONObject("result");
        // Skips a second mapping when code 0 already filled queryInfo. Otherwise the result is
        // mapped even for failure codes.
        if (queryInfo == null && result != null) {
            parseResult(result);
        }
        return this;
    }

    @Override
    protected void parseResult(JSONObject result) {
        queryInfo = Util.fromJson(result.toString(), QueryInfo.class);
    }
}
