/*
 * Holds the ad box's event codes as string constants, grouped by config fetch, SDK init, slot
 * config, load, show, user actions and header-bidding requests.
 */
package com.ads.tuyooads.bi;

public class ADBoxEventEnum {
    /**
     * Config codes start at 20000001, and most codes count up by one within a group; 20000009,
     * 20000011 and 20000014 have no constant.
     */
    public static String ADBOX_EVENT_CONFIG_INIT = "20000001";
    public static String ADBOX_EVENT_CONFIG_SUCCESS = "20000002";
    public static String ADBOX_EVENT_CONFIG_FAIL = "20000003";
    public static String ADBOX_EVENT_CONFIG_CACHE_SUCCESS = "20000004";
    public static String ADBOX_EVENT_CONFIG_CACHE_FAIL = "20000005";
    public static String ADBOX_EVENT_ADS_INIT = "20000006";
    public static String ADBOX_EVENT_ADS_INIT_SUCCESS = "20000007";
    public static String ADBOX_EVENT_ADS_INIT_FAIL = "20000008";
    public static String ADBOX_EVENT_ADS_SLOT_CONFIG_INT = "20000010";
    public static String ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS = "20000012";
    public static String ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL = "20000013";
    /**
     * Nine-digit codes add one trailing digit to an eight-digit code: "200000071" here sits beside
     * "20000007" of ADS_INIT_SUCCESS. Because they are compared as strings, the two stay distinct
     * values.
     */
    public static String ADBOX_EVENT_ADS_INIT_STATUS_SUCCESS = "200000071";
    public static String ADBOX_EVENT_SPLASH_PLATFORM_SUCCESS = "200000072";
    public static String ADBOX_EVENT_ADS_INIT_STATUS_FAIL = "200000081";
    public static String ADBOX_EVENT_SPLASH_PLATFORM_FAIL = "200000082";
    /**
     * "200000101" extends "20000010" of ADS_SLOT_CONFIG_INT, not "20000015" of ADS_LOAD.
     */
    public static String ADBOX_EVENT_ADS_SLOT_LOAD = "200000101";
    public static String ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_SUCCESS = "200000121";
    public static String ADBOX_EVENT_ADS_SLOT_CONFIG_CACHE_FAIL = "200000131";
    public static String ADBOX_EVENT_ADS_LOAD = "20000015";
    public static String ADBOX_EVENT_ADS_LOAD_SUCCESS = "20000016";
    public static String ADBOX_EVENT_ADS_LOAD_FAIL = "20000017";
    public static String ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS = "20000018";
    public static String ADBOX_EVENT_ADS_LOAD_STATUS_FAIL = "20000019";
    public static String ADBOX_EVENT_ADS_SHOW = "20000020";
    public static String ADBOX_EVENT_ADS_SHOW_SUCCESS= "20000021";
    public static String ADBOX_EVENT_ADS_SHOW_FAIL= "20000022";

    /**
     * "200000201" extends "20000020" of ADS_SHOW in the same way.
     */
    public static String ADBOX_EVENT_ADS_SHOW_NO_LOAD= "200000201";

    public static String ADBOX_EVENT_ADS_SHOW_COMPLETE = "20000027";

    public static String ADBOX_EVENT_ADS_REWARD = "20000029";
    public static String ADBOX_EVENT_ADS_CLOSE = "20000030";
    public static String ADBOX_EVENT_ADS_CLICK = "20000031";
    public static String ADBOX_EVENT_ADS_SKIP = "20000032";

    /**
     * Header-bidding codes run from 20000040 to 20000043 as start, success, failed and finish.
     */
    public static String ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_START = "20000040";
    public static String ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_SUCCESS = "20000041";
    public static String ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FAILED = "20000042";
    public static String ADBOX_EVENT_ADS_HEADERBIDDING_REQUEST_FINISH = "20000043";
}
