package com.alritra.gamesdk.pay.model;

/**
 * 订单查询结果: action 为 success / process / bug / fail
 */
public class QueryInfo {
    /**
     * Plain strings. action is not checked against the four listed values.
     */
    public String action;
    public String info;
    public String content;
}
