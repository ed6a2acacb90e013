/*
 * Holds compile-time constants for the SDK. They cover a debug flag, remote endpoint addresses, a
 * format string for signing user reports and payment type names.
 */
package com.alritra.gamesdk.config;

/**
 * 获取SDK相关配置
 */
public class AlriTraConfig {
    /**
     * 是否为DEBUG
     */
    public static final boolean DEBUG = false;

    /**
     * 默认女性头像地址
     */
    public static final String URL_BEAUTY_GIRL_PIC = "http://ddz.image.vendor-a.example/avatar/head_female_2.png";

    /**
     * Payment type identifier for the union payment channel, kept next to the other payment type
     * names.
     */
    public static final String UNION_PAY = "com.alritra.unionPay";

    /**
     * 获取ipv6地址
     */
    public static final String URL_GET_IPV6 = "https://iploc6.vendor-c.example/api/iploc-query/echo";

    /**
     * cache server url
     */
    public static final String URL_CACHE_SERVER = "http://open.vendor-b.example/";

    /**
     * gds server url
     */
    public static final String URL_GDS = "http://gdss.vendor-b.example";

    /**
     * 举报接口加密
     */
    public static final String REPORT_USER_SIGN_FORMAT = "gdss.vendor-b.example-api-userid=%saccused_userid=%sclientid=%sgameid=%stype=%s-gdss.vendor-b.example-api";

    /**
     * 微信支付类型
     */
    public static final String W_X_P_TYPE = "weixinPay";

    /**
     * Type name that pairs with W_X_P_TYPE.
     */
    public static final String W_X_TYPE = "weixin";
}
