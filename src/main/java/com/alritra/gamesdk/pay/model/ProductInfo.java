/*
 * Plain holder for product fields filled from JSON; prodCount is the only numeric field.
 */
package com.alritra.gamesdk.pay.model;

import java.util.ArrayList;

/**
 * 商品信息, types 为可用的支付方式
 */
public class ProductInfo {
    public String prodId;
    public String prodName;
    public int prodCount;
    public String prodPrice;
    public String appInfo;
    public String userId;
    public String clientId;
    public ArrayList<PayType> types;
}
