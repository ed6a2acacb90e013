/*
 * Holds the survey SDK's shared constants: key names, endpoint strings, timeouts, result keys,
 * string error codes, topics and event identifiers. Every member is a public static final String,
 * long or int, so the class keeps no state and needs no call order. The String and int literals
 * are compile-time constants that javac inlines into callers, so changing one means recompiling
 * every class that reads it.
 */
package com.alritra.survey;

import java.util.concurrent.TimeUnit;

public class Constant {
    public static final String CONFIG_LAST_FETCH_TIME_SP = "CONFIG_LAST_FETCH_TIME";

    public static final String SURVEY_USER_INFO_SP = "SURVEY_USER_INFO";

    public static final String HTTP_BASE_URL = "https://fcmapi.example/";

    /**
     * Computed when the class loads as 60 seconds in milliseconds, i.e. 60000. It comes from a
     * method call, so it is not a compile-time constant and is not inlined.
     */
    public static final long ZEUS_SEND_TIMEOUT = TimeUnit.SECONDS.toMillis(60);

    /**
     * From here through ALLOW_CHARGE come plain keys. Six of the nine have an exact sdk_-prefixed
     * twin further down, such as VERIFIED with SDK_VERIFIED. Nothing here links a pair, so
     * renaming one leaves its twin unchanged.
     */
    public static final String VERIFIED = "verified";

    public static final String LIMIT_TIME = "limit_time";

    public static final String ONLINE_TIME = "online_time";

    public static final String IS_LIMITED = "is_limited";

    public static final String LOGIN_LIMITED_CODE = "login_limited_code";

    public static final String REMAINING_TIME = "remaining_time";

    public static final String REMAINING_CHARGE = "remaining_charge";

    public static final String CHARGE_LIMITED_CODE = "charge_limited_code";

    public static final String ALLOW_CHARGE = "allow_charge";

    public static final String SDK_VERSION = "1.2.8_0626-RELEASE";

    public static final String SERVER_HOST = "tcp://fcmtcp.example:3563";

    public static final String SDK_ERR_CODE = "sdk_err_code";

    public static final String SDK_ERR_MSG = "sdk_err_msg";

    public static final String SDK_VERIFIED = "sdk_verified";

    public static final String SDK_LIMIT_TIME = "sdk_limit_time";

    public static final String SDK_LOGIN_LIMITED_CODE = "sdk_login_limited_code";

    public static final String SDK_ONLINE_TIME = "sdk_online_time";

    public static final String SDK_CHARGE_LIMITED_CODE = "sdk_charge_limited_code";

    public static final String SDK_REMAINING_TIME = "sdk_remaining_time";

    public static final String SDK_REMAINING_AMOUNT = "sdk_remaining_amount";

    public static final String SDK_IS_LIMITED_LOGIN = "sdk_is_limited_login";

    public static final String SDK_LIMIT_AMOUNT = "sdk_limit_amount";

    public static final String SDK_IS_LIMITED_PAY = "sdk_is_limited_pay";

    public static final String SDK_IS_ADULT = "sdk_is_adult";

    public static final String SDK_IS_HOLIDAY = "sdk_is_holiday";

    /**
     * Error codes are decimal strings, not ints, so compare them with equals. They are not
     * declared in numeric order: 6005 comes after 6008.
     */
    public static final String INIT_FAIL = "6000";

    public static final String SURVEY_FAIL = "6002";

    public static final String SURVEY_CALLBACK_FAIL = "6003";

    public static final String RE_SURVEY_FAIL = "6006";

    public static final String RE_SURVEY_CALLBACK_FAIL = "6007";

    public static final String GET_SURVEY_INFO_CALLBACK_FAIL = "6008";

    public static final String SURVEY_INFO_NOTIFY_FAIL = "6005";

    public static final String PAY_LIMIT = "pay_limit";

    public static final String MONTH_PAY_LIMIT = "month_pay_limit";

    public static final String IS_ADULT = "is_adult";

    public static final String DAY_AMOUNT = "day_amount";

    public static final String MONTH_AMOUNT = "month_amount";

    public static final String IS_HOLIDAY = "is_holiday";

    /**
     * The two anti-addiction topics share their prefix and differ only in the last path segment.
     */
    public static final String TOPIC_SURVEY_INFO = "anti-addiction://modulus/refresh";

    public static final String TOPIC_SURVEY_INFO_PUSH = "anti-addiction://modulus/push";

    public static final String TOPIC_PUSH = "remoteconfig://modulus/push";

    /**
     * Twelve hours in seconds: TimeUnit.HOURS.toSeconds(12) gives 43200. Unlike ZEUS_SEND_TIMEOUT
     * this is seconds, not milliseconds.
     */
    public static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECOUNDS = TimeUnit.HOURS.toSeconds(12);

    /**
     * An int with the same digits as the String SURVEY_FAIL. Integer 6002 and "6002" are never
     * equal under equals, so one side must be converted before comparing.
     */
    public static final int SDK_INIT_FAIL_ID = 6002;

    /**
     * Event names prefixed sdk_c_ run from here to SDK_VERFIY_FROM_GAMECLIENT_SUCC_ID, mostly in
     * start/succ/fail groups.
     */
    public static final String SDK_INIT_START_ID = "sdk_c_init_start";

    public static final String SDK_INIT_SUCC_ID = "sdk_c_init_succ";

    public static final String SDK_CONNECT_TCP_START_ID = "sdk_c_connect_tcp_start";

    public static final String SDK_CONNECT_TCP_SUCC_ID = "sdk_c_connect_tcp_succ";

    /**
     * The value ends in _and_retry but the name does not, so search by value when tracing this
     * event.
     */
    public static final String SDK_CONNECT_TCP_FAIL_ID = "sdk_c_connect_tcp_fail_and_retry";

    public static final String SDK_RECEIVE_USER_LOGIN_STATUS_CHANGE_ID = "sdk_c_receive_user_login_status_change";

    public static final String SDK_C_OVHM_FORBIDDEN = "sdk_c_ovhm_forbidden";

    public static final String SDK_C_INTERFLOW_AUTHENTICATION_START = "sdk_c_interflow_authentication_start";

    public static final String SDK_C_INTERFLOW_AUTHENTICATION_SUCC = "sdk_c_interflow_authentication_succ";

    public static final String SDK_C_INTERFLOW_AUTHENTICATION_FAIL = "sdk_c_interflow_authentication_fail";

    public static final String SDK_VERFIY_START_ID = "sdk_c_verify_start";

    public static final String SDK_VERFIY_SUCC_ID = "sdk_c_verify_succ";

    public static final String SDK_VERFIY_FAIL_ID = "sdk_c_verify_fail";

    public static final String SDK_VERFIY_CHANGED_START_ID = "sdk_c_verify_changed_start";

    public static final String SDK_VERFIY_CHANGED_SUCC_ID = "sdk_c_verify_changed_succ";

    public static final String SDK_VERFIY_CHANGED_FAIL_ID = "sdk_c_verify_changed_fail";

    public static final String SDK_VERFIY_CHANGED_FROM_GAMECLIENT_START_ID = "sdk_c_verify_changed_from_gameclient_start";

    public static final String SDK_VERFIY_CHANGED_FROM_GAMECLIENT_SUCC_ID = "sdk_c_verify_changed_from_gameclient_succ";

    public static final String SDK_VERFIY_CHANGED_FROM_GAMECLIENT_FAIL_ID = "sdk_c_verify_changed_from_gameclient_fail";

    public static final String SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_START_ID = "sdk_c_check_verified_status_from_gameclient_start";

    public static final String SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_SUCC_ID = "sdk_c_check_verified_status_from_gameclient_succ";

    public static final String SDK_CHECK_VERIFIED_STATUS_FROM_GAMECLIENT_FAIL_ID = "sdk_c_check_verified_status_from_gameclient_fail";

    /**
     * Unlike its succ and fail siblings this is an int, so it needs converting where a String
     * event name is expected.
     */
    public static final int SDK_VERFIY_FROM_GAMECLIENT_START_ID = 6109;

    public static final String SDK_VERFIY_FROM_GAMECLIENT_FAIL_ID = "sdk_c_verify_from_gameclient_fail";

    public static final String SDK_VERFIY_FROM_GAMECLIENT_SUCC_ID = "sdk_c_verify_from_gameclient_succ";

    public static final String SDK_DAY_CUMULATIVE_AMOUNT = "sdk_day_cumulative_amount";

    public static final String SDK_MONTH_CUMULATIVE_AMOUNT = "sdk_month_cumulative_amount";

    public static final String SDK_MONTH_LIMIT_AMOUNT = "sdk_month_limit_amount";

    public static final String SDK_CHANNEL_LIMIT = "sdk_channel_limit";

    public static final String CHANNEL_LIMIT = "channel_limit";

}
