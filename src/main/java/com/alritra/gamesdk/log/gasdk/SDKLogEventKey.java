/*
 * Holds the string names used for analytics: most top-level constants are keys for parameters
 * inside an event, and the nested interfaces group event names by area (payment, login,
 * initialization, attribution, Alipay real-name checks) plus two groups of short tag values. Every
 * field is implicitly public static final and every nested interface is implicitly static, so
 * callers write SDKLogEventKey.PayEventKey.SDK_PAY_START with no instance. Most event names come
 * as start, succ and fail triples so one step can be followed from its start to its outcome. Each
 * value is a compile-time constant that Java copies into the classes using it, so changing a
 * string means recompiling those callers, while the reported text is the string and not the
 * constant name. SDKParamsBuilder attaches three of these keys to every parameter set it creates.
 */
package com.alritra.gamesdk.log.gasdk;

/**
 * 定义所有打点的Key值
 */
public interface SDKLogEventKey {
    //-------------------------默认事件参数定义------------------------------------
    String SDK_DEFAULT_CODE = "defualt_params";//默认事件参数
    // send_ses_code的purpose
    String SDK_EMAIL_CODE_TYPE = "sdk_send_ses_code_purpose";
    /** 语言字段 eg: zh_CN */
    String LANGUAGE = "sdk_project_language";
    /**
     * Keys from here to the first nested interface name fields inside an event's parameters, not
     * events; renaming a constant changes nothing reported, but editing its string changes the
     * field name that gets sent.
     */
    String SDK_CHECK_TYPE = "sdk_check_type"; // 检查类型
    String SDK_PAY_STATUS = "sdk_pay_status"; // 表示当前支付单处于什么状态
    String SDK_BIND_TYPE = "sdk_bind_type"; // 表示当前的绑定类型
    /**
     * Game order and product fields; the game order id has its own key apart from SDK_ORDER_ID and
     * SDK_CHANNEL_ORDER_ID below, so each order identifier is reported under its own name.
     */
    String SDK_GAME_ORDER_ID = "sdk_game_order_id";
    String SDK_PRODUCT_ID = "sdk_product_id";
    String SDK_PRODUCT_PRICE = "sdk_product_price";
    String SDK_PRODUCT_COUNT = "sdk_product_count";
    /**
     * SDKParamsBuilder.newInstance fills this key on every parameter set, using the last non-empty
     * login track id, or an empty string before one has been set.
     */
    String SDK_LOGIN_TRACK_ID = "sdk_login_track_id"; // 表示当前登录用户的登录TrackId
    /** 异常Code的key */
    String SDK_EXCEPTION_CODE = "exception_params";
    /** 代码行 */
    String SDK_CODE_LINE = "sdk_code_line";

    /**
     * 登录渠道类型
     * */
    String SDK_LOGIN_CHANNEL_TYPE = "sdk_login_channel_type";
    /**
     * 登录子渠道类型
     * */
    String SDK_LOGIN_SUBCHANNEL_TYPE = "sdk_login_subchannel_type";
    /**
     * 用户标识
     * */
    String SDK_USER_ID = "sdk_user_id";
    /**
     * 用户Id路径
     */
    String SDK_USER_ID_PATH = "sdk_user_id_path";
    /**
     * 上次登录的渠道内部名称，eg:wx
     * */
    String SDK_LOGIN_FOR_BIND = "sdk_login_for_bind";
    // 错误code
    String SDK_ERROR_CODE = "sdk_error_code";
    // 错误信息
    String SDK_ERROR_MSG = "sdk_error_msg";
    /**
     * The order id and its status travel as two separate fields, so a status can be reported
     * without repeating other order details.
     */
    String SDK_ORDER_ID = "sdk_order_id";
    String SDK_ORDER_STATUS = "sdk_order_status";
    /**
     * 获取的sdkServer 打点区间信息
     * */
    String SDK_BILLING_POINT = "sdk_billing_point";

    /**
     * SDKParamsBuilder.getSdkFramework exposes a framework name, but newInstance does not add it
     * under this key, so a caller that wants it must append it.
     */
    String SDK_C_FRAMEWORK = "sdk_c_framework";// 表示当前SDK的内部名称
    /** 场景字段 */
    String SDK_C_SCENE = "sdk_c_scene";
    /**
     * Verification method field, distinct from SDK_CHECK_TYPE above; both can sit on the same
     * event.
     */
    String SDK_VERIFY = "sdk_c_verify"; // 验证方式
    /**
     * Amount and price of a successful payment are two separate fields, with the currency code
     * under the next key, so a reader needs all three to interpret a payment.
     */
    String SDK_SUCC_PRICE_AMOUNT = "sdk_succ_price_amount"; // 支付成功的订单金额
    String SDK_SUCC_PRICE = "sdk_succ_price"; // 支付成功的价格
    String SDK_SUCC_CUURENCY = "sdk_succ_currency"; // 支付成功的货币代码
    /**
     * Holds timing for calls made during initialization, reported beside the InitEventKey events.
     */
    String SDK_INIT_DURATION_TIME = "sdk_init_duration_time"; // 初始化过程中遇到各种调用的耗时情况
    /**
     * The InterfaceType group further down holds short tags sharing this key's name stem rather
     * than event names.
     */
    String SDK_INTERFACE_TYPE = "sdk_interface_type"; // 生命周期接口需要上报的参数
    String SDK_INTERNAL_CHANNEL_NAME = "sdk_internal_channel_name"; // 渠道字段
    String SDK_EXTRA_INFO = "sdk_extra_info"; // 额外信息
    /**
     * The constant name is generic but the key covers SMS code purposes; the email code purpose
     * has its own key, SDK_EMAIL_CODE_TYPE, near the top.
     */
    String SDK_CODE_TYPE = "sdk_send_sms_code_purpose"; // 发送短信验证码的用途
    /**
     * These two keys share the sp1 and sp2 stems with the PayEventKey events SDK_SAVE_SP1 and
     * SDK_SAVE_SP2.
     */
    String SDK_SP1_DATA = "sdk_sp1_data";
    String SDK_SP2_DATA = "sdk_sp2_data";
    /**
     * Kept apart from SDK_ERROR_CODE and SDK_ERROR_MSG so the error a channel returns can be
     * reported beside the SDK's own error.
     */
    String SDK_CHANNEL_ERROR_CODE = "sdk_channel_error_code"; // 渠道返回的错误码
    String SDK_CHANNEL_ERROR_MSG = "sdk_channel_error_msg"; // 渠道返回的错误信息
    String SDK_PAY_TYPE = "sdk_pay_type";           // 游戏支付方式
    String SDK_EVENT_TIPS = "sdk_event_tips";       // 事件提示
    String SDK_EVENT_TYPE = "sdk_event_type";       // 事件类型，正常or低概率
    /**
     * These two constants are the values to put under SDK_EVENT_TYPE, not keys themselves.
     */
    String SDK_EVENT_TYPE_NORMAL = "normal";        // normal 正常
    String SDK_EVENT_TYPE_ABNORMAL = "abnormal";    // abnormal 低概率
    /**
     * Tells how a channel was initialized and goes with the InitEventKey channel init events.
     */
    String SDK_CHANNEL_INIT_TYPE = "sdk_channel_init_type";  // 渠道初始化方式
    /** 归因打点的session Id */
    String SDK_SESSION_ID = "sdk_session_id";
    /** 归因打点的rest接口名称 */
    String SDK_INTERFACE_PARAMS_INFO = "sdk_interface_params_info";
    /** 支付结果的订单ID */
    String SDK_CHANNEL_ORDER_ID = "sdk_channel_order_id";
    /** 支付结果的订单信息 */
    String SDK_CHANNEL_ORDER_INFO = "sdk_channel_order_info";
    /** 支付结果的订单产品信息 */
    String SDK_CHANNEL_PRODUCT_INFO = "sdk_channel_product_info";
    /** 支付结果的渠道版本号 */
    String SDK_CHANNEL_VERSION = "sdk_channel_version";
    /** 支付结果的订单更新时间 */
    String SDK_CHANNEL_UPDATE_TIME = "sdk_channel_update_time";
    /** 支付结果的订单支付时间 */
    String SDK_CHANNEL_PURCHASE_TIME = "sdk_channel_purchase_time";
    /** 支付结果的订单支付token */
    String SDK_CHANNEL_PURCHASE_TOKEN = "sdk_channel_purchase_token";
    /** 支付结果的订单支付用户标识 */
    String SDK_CHANNEL_OFFERID_TOKEN = "sdk_channel_offerid_token";
    /** 支付结果的订单支付签名信息 */
    String SDK_CHANNEL_PURCHASE_SIGNATURE = "sdk_channel_purchase_signature";
    /** 订单TrackId */
    String SDK_ORDER_TRACK_ID = "sdk_order_track_id";

    /**
     * Payment event names, mostly start, succ and fail triples for each step: order creation, pay
     * and charge, charge callback, the channel pay request, bill consumption, status notice and
     * checks, diamond consumption, billing point lookup and charge by server, then purchase-list
     * and Google purchase recovery steps.
     */
    interface PayEventKey {
        String SDK_ORDER_START = "sdk_c_order_start";
        String SDK_ORDER_SUCC = "sdk_c_order_succ";
        String SDK_ORDER_FAIL = "sdk_c_order_fail";

        /**
         * Pay and charge events are interleaved here rather than grouped by step, so check each
         * name's prefix and suffix before picking one.
         */
        String SDK_PAY_START = "sdk_c_pay_start";
        String SDK_CHARGE_START = "sdk_c_charge_start";
        String SDK_PAY_SUCC = "sdk_c_pay_succ";
        String SDK_CHARGE_SUCC = "sdk_c_charge_succ";
        String SDK_PAY_FAIL = "sdk_c_pay_fail";
        String SDK_CHARGE_FAIL = "sdk_c_charge_fail";

        /**
         * The charge callback triple is separate from the charge triple above, so the callback's
         * outcome is reported on its own.
         */
        String SDK_CHARGE_CALLBACK_START = "sdk_c_charge_callback_start";
        String SDK_CHARGE_CALLBACK_SUCC = "sdk_c_charge_callback_succ";
        String SDK_CHARGE_CALLBACK_FAIL = "sdk_c_charge_callback_fail";

        /*SDK 支付三连*/
        String SDK_REQUEST_CHANNEL_PAY_START = "sdk_c_request_channel_pay_start";
        String SDK_REQUEST_CHANNEL_PAY_SUCC = "sdk_c_request_channel_pay_succ";
        String SDK_REQUEST_CHANNEL_PAY_FAIL = "sdk_c_request_channel_pay_fail";

        /**
         * The consume bill, notice pay status and diamond consumption triples each report a later
         * stage of a payment with their own start and outcome.
         */
        String SDK_CONSUME_BILL_START = "sdk_c_consume_bill_start";
        String SDK_CONSUME_BILL_SUCC = "sdk_c_consume_bill_succ";
        String SDK_CONSUME_BILL_FAIL = "sdk_c_consume_bill_fail";

        String SDK_NOTICE_PAY_STATUS_START = "sdk_c_notice_pay_status_start";
        String SDK_NOTICE_PAY_STATUS_SUCC = "sdk_c_notice_pay_status_succ";
        String SDK_NOTICE_PAY_STATUS_FAIL = "sdk_c_notice_pay_status_fail";

        // 钻石消耗
        String SDK_DIAMOND_CONSUME_START = "sdk_c_diamond_consume_start";
        String SDK_DIAMOND_CONSUME_SUCC = "sdk_c_diamond_consume_succ";
        String SDK_DIAMOND_CONSUME_FAIL = "sdk_c_diamond_consume_fail";

        /**
         * The request and check diamond consumption triples split that step into a request and a
         * check, each with its own outcome.
         */
        String SDK_REQUEST_DIAMOND_CONSUME_START = "sdk_c_request_diamond_consume_start";
        String SDK_REQUEST_DIAMOND_CONSUME_SUCC = "sdk_c_request_diamond_consume_succ";
        String SDK_REQUEST_DIAMOND_CONSUME_FAIL = "sdk_c_request_diamond_consume_fail";

        String SDK_CHECK_DIAMOND_CONSUME_START = "sdk_c_check_diamond_consume_start";
        String SDK_CHECK_DIAMOND_CONSUME_SUCC = "sdk_c_check_diamond_consume_succ";
        String SDK_CHECK_DIAMOND_CONSUME_FAIL = "sdk_c_check_diamond_consume_fail";

        /**
         * Checking pay status and checking pay type are separate triples; both stay apart from
         * SDK_NOTICE_PAY_STATUS above.
         */
        String SDK_CHECK_PAY_STATUS_START = "sdk_c_check_pay_status_start";
        String SDK_CHECK_PAY_STATUS_SUCC = "sdk_c_check_pay_status_succ";
        String SDK_CHECK_PAY_STATUS_FAIL = "sdk_c_check_pay_status_fail";

        String SDK_CHECK_PAY_TYPE_START = "sdk_c_check_pay_type_start";
        String SDK_CHECK_PAY_TYPE_SUCC = "sdk_c_check_pay_type_succ";
        String SDK_CHECK_PAY_TYPE_FAIL = "sdk_c_check_pay_type_fail";

        String SDK_GET_BILLING_POINT_BY_CHANNEL_START = "sdk_c_get_billing_point_by_channel_start";
        String SDK_GET_BILLING_POINT_BY_CHANNEL_FAIL = "sdk_c_get_billing_point_by_channel_fail";

        String SDK_GET_BILLING_POINT_START = "sdk_c_get_billing_point_start";
        String SDK_GET_BILLING_POINT_SUCC = "sdk_c_get_billing_point_succ";
        String SDK_GET_BILLING_POINT_FAIL = "sdk_c_get_billing_point_fail";

        /**
         * Charging through the SDK server has its own triple apart from SDK_CHARGE_START and its
         * outcomes.
         */
        String SDK_CHARGE_BY_SDKSERVER_START = "sdk_c_charge_by_sdkserver_start";
        String SDK_CHARGE_BY_SDKSERVER_SUCC = "sdk_c_charge_by_sdkserver_succ";
        String SDK_CHARGE_BY_SDKSERVER_FAIL = "sdk_c_charge_by_sdkserver_fail";

        /**
         * Unlike the triples around it, this pair is start and finish with no fail, and both
         * values lack the sdk_c_ prefix, so matching events by that prefix will not find them.
         */
        String SDK_PAYMENT_PAGE_START = "sdk_payment_page_start";
        String SDK_PAYMENT_PAGE_FINISH = "sdk_payment_page_finish";

        /*--------苹果打点-----------*/
        String SDK_CHECK_PURCHASED_LIST_START = "sdk_c_check_purchased_list_start";
        /**
         * The check and report purchased-list triples come in that order in this group: one reads
         * the purchase list, the other reports it.
         */
        String SDK_CHECK_PURCHASED_LIST_SUCC = "sdk_c_check_purchased_list_succ";
        String SDK_CHECK_PURCHASED_LIST_FAIL = "sdk_c_check_purchased_list_fail";

        String SDK_REPORT_PURCHASED_LIST_START = "sdk_c_report_purchased_list_start";
        String SDK_REPORT_PURCHASED_LIST_SUCC = "sdk_c_report_purchased_list_succ";
        String SDK_REPORT_PURCHASED_LIST_FAIL = "sdk_c_report_purchased_list_fail";

        /*--------谷歌补单打点-----------*/
        String SDK_GOOGLE_PAY_CONNECT_START = "sdk_c_google_pay_connect_start";
        /**
         * Connecting to Google Pay is a triple apart from the query that follows it.
         */
        String SDK_GOOGLE_PAY_CONNECT_SUCC = "sdk_c_google_pay_connect_succ";
        String SDK_GOOGLE_PAY_CONNECT_FAIL = "sdk_c_google_pay_connect_fail";
        // 所有的补单情况
        String SDK_GOOGLE_PAY_QUERY_ALL_SKUDETAILS_START = "sdk_c_google_pay_query_all_skudetails_start";
        String SDK_GOOGLE_PAY_QUERY_ALL_SKUDETAILS_SUCC = "sdk_c_google_pay_query_all_skudetails_succ";
        String SDK_GOOGLE_PAY_QUERY_ALL_SKUDETAILS_FAIL = "sdk_c_google_pay_query_all_skudetails_fail";
        // 补单初始化
        String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_BEGIN_FAIL = "sdk_google_pay_query_skudetails_begin_fail";
        String SDK_GOOGLE_PAY_QUERY_SKUDETAILS_SUCC = "sdk_c_get_billing_point_by_channel_succ";

        /*-------------------客户端打点 pay 事件-----------------------*/
        String SDK_CASHIER_FOLD_CLICK = "sdk_c_cashier_fold_click";// 收银台折叠
        /**
         * Single client events rather than triples, since each marks one action with no start or
         * outcome.
         */
        String SDK_SAVE_SP1 = "sdk_c_save_sp1";// 存储数据 1
        String SDK_SAVE_SP2 = "sdk_c_save_sp2";// 存储数据 2
    }

    /**
     * Login event names: login, channel and server login, channel info, auto channel, bind, token
     * login, SMS and email codes and SNS info, mostly as start, succ and fail triples, plus two
     * single logout events.
     */
    interface LoginEventKey {
        // sdk_c_login_start -> sdk_c_login_succ or sdk_c_login_fail
        String SDK_LOGIN_START = "sdk_c_login_start";
        String SDK_LOGIN_SUCC = "sdk_c_login_succ";
        String SDK_LOGIN_FAIL = "sdk_c_login_fail";

        // sdk_c_login_by_channel_start -> sdk_c_login_by_channel_succ or sdk_c_login_by_channel_fail
        String SDK_LOGIN_BY_CHANNEL_START = "sdk_c_login_by_channel_start";
        String SDK_LOGIN_BY_CHANNEL_SUCC = "sdk_c_login_by_channel_succ";
        String SDK_LOGIN_BY_CHANNEL_FAIL = "sdk_c_login_by_channel_fail";

        // sdk_c_login_by_sdkserver_start -> sdk_c_login_by_sdkserver_succ or sdk_c_login_by_sdkserver_fail
        String SDK_LOGIN_BY_SDKSERVER_START = "sdk_c_login_by_sdkserver_start";
        String SDK_LOGIN_BY_SDKSERVER_SUCC = "sdk_c_login_by_sdkserver_succ";
        String SDK_LOGIN_BY_SDKSERVER_FAIL = "sdk_c_login_by_sdkserver_fail";

        /**
         * Fetching channel info and fetching the auto channel each have their own triple.
         */
        String SDK_GET_CHANNEL_INFO_START = "sdk_c_get_channel_info_start";
        String SDK_GET_CHANNEL_INFO_SUCC = "sdk_c_get_channel_info_succ";
        String SDK_GET_CHANNEL_INFO_FAIL = "sdk_c_get_channel_info_fail";

        String SDK_GET_AUTO_CHANNEL_START = "sdk_c_get_auto_channel_start";
        String SDK_GET_AUTO_CHANNEL_SUCC = "sdk_c_get_auto_channel_succ";
        String SDK_GET_AUTO_CHANNEL_FAIL = "sdk_c_get_auto_channel_fail";

        /*绑定三连*/
        String SDK_BIND_START = "sdk_c_bind_start";
        String SDK_BIND_SUCC = "sdk_c_bind_succ";
        String SDK_BIND_FAIL = "sdk_c_bind_fail";

        /**
         * Each _BY_SDKSERVER triple here pairs with the plain triple for the same step, so a step
         * and its server call report outcomes under different names.
         */
        String SDK_BIND_BY_SDKSERVER_START = "sdk_c_bind_by_sdkserver_start";
        String SDK_BIND_BY_SDKSERVER_SUCC = "sdk_c_bind_by_sdkserver_succ";
        String SDK_BIND_BY_SDKSERVER_FAIL = "sdk_c_bind_by_sdkserver_fail";

        String SDK_LOGIN_BY_TOKEN_START = "sdk_c_login_by_token_start";
        String SDK_LOGIN_BY_TOKEN_SUCC = "sdk_c_login_by_token_succ";
        String SDK_LOGIN_BY_TOKEN_FAIL = "sdk_c_login_by_token_fail";

        String SDK_LOGIN_BY_TOKEN_BY_SDKSERVER_START = "sdk_c_login_by_token_by_sdkserver_start";
        String SDK_LOGIN_BY_TOKEN_BY_SDKSERVER_SUCC = "sdk_c_login_by_token_by_sdkserver_succ";
        String SDK_LOGIN_BY_TOKEN_BY_SDKSERVER_FAIL = "sdk_c_login_by_token_by_sdkserver_fail";

        /**
         * Sending and checking SMS codes are two steps, each with a plain and a _BY_SDKSERVER
         * triple.
         */
        String SDK_SEND_SMS_CODE_START = "sdk_c_send_sms_code_start";
        String SDK_SEND_SMS_CODE_SUCC = "sdk_c_send_sms_code_succ";
        String SDK_SEND_SMS_CODE_FAIL = "sdk_c_send_sms_code_fail";

        String SDK_SEND_SMS_CODE_BY_SDKSERVER_START = "sdk_c_send_sms_code_by_sdkserver_start";
        String SDK_SEND_SMS_CODE_BY_SDKSERVER_SUCC = "sdk_c_send_sms_code_by_sdkserver_succ";
        String SDK_SEND_SMS_CODE_BY_SDKSERVER_FAIL = "sdk_c_send_sms_code_by_sdkserver_fail";

        String SDK_CHECK_SMS_CODE_START = "sdk_c_check_sms_code_start";
        String SDK_CHECK_SMS_CODE_SUCC = "sdk_c_check_sms_code_succ";
        String SDK_CHECK_SMS_CODE_FAIL = "sdk_c_check_sms_code_fail";

        String SDK_CHECK_SMS_CODE_BY_SDKSERVER_START = "sdk_c_check_sms_code_by_sdkserver_start";
        String SDK_CHECK_SMS_CODE_BY_SDKSERVER_SUCC = "sdk_c_check_sms_code_by_sdkserver_succ";
        String SDK_CHECK_SMS_CODE_BY_SDKSERVER_FAIL = "sdk_c_check_sms_code_by_sdkserver_fail";

        /*获取用户SNS登录信息三连*/
        String SDK_CHECK_SNSINFO_START = "sdk_c_check_snsinfo_start";
        String SDK_CHECK_SNSINFO_SUCC = "sdk_c_check_snsinfo_succ";
        String SDK_CHECK_SNSINFO_FAIL = "sdk_c_check_snsinfo_fail";

        /**
         * The SNS info lookup also comes as a plain and a _BY_SDKSERVER triple.
         */
        String SDK_CHECK_SNSINFO_BY_SDKSERVER_START = "sdk_c_check_snsinfo_by_sdkserver_start";
        String SDK_CHECK_SNSINFO_BY_SDKSERVER_SUCC = "sdk_c_check_snsinfo_by_sdkserver_succ";
        String SDK_CHECK_SNSINFO_BY_SDKSERVER_FAIL = "sdk_c_check_snsinfo_by_sdkserver_fail";

        /**
         * Email code triples have no _BY_SDKSERVER counterpart in this group, unlike the SMS ones
         * above.
         */
        String SDK_SEND_SES_CODE_START = "sdk_c_send_ses_code_start";
        String SDK_SEND_SES_CODE_SUCC = "sdk_c_send_ses_code_succ";
        String SDK_SEND_SES_CODE_FAIL = "sdk_c_send_ses_code_fail";

        String SDK_CHECK_SES_CODE_START = "sdk_c_check_ses_code_start";
        String SDK_CHECK_SES_CODE_SUCC = "sdk_c_check_ses_code_succ";
        String SDK_CHECK_SES_CODE_FAIL = "sdk_c_check_ses_code_fail";

        /**
         * Logout events are single names, not triples; SDK logout and channel logout are reported
         * apart.
         */
        String SDK_LOGOUT = "sdk_c_logout";
        String SDK_CHANNEL_LOGOUT = "sdk_c_channel_logout";
    }

    /**
     * Overall initialization is a start and end pair with no fail event, while channel
     * initialization below is a full triple.
     */
    interface InitEventKey {
        String SDK_INIT_START = "sdk_c_init_start";
        String SDK_INIT_END = "sdk_c_init_end";

        // sdk_c_channel_init_start -> sdk_c_channel_init_succ or sdk_c_channel_init_fail
        String SDK_C_CHANNEL_INIT_START = "sdk_c_channel_init_start";
        /**
         * These constant names spell SUCCESS and FAILED, but the values keep the short succ and
         * fail endings used elsewhere.
         */
        String SDK_C_CHANNEL_INIT_SUCCESS = "sdk_c_channel_init_succ";
        String SDK_C_CHANNEL_INIT_FAILED = "sdk_c_channel_init_fail";
    }

    /**
     * Short tag strings rather than sdk_c_ event names: four init variants, one new_pay, and
     * numbered sets for pay and consume with or without a user check.
     */
    interface InterfaceType {
        String INIT_PARAMS_1 = "init_params_1";
        String INIT_PARAMS_2 = "init_params_2";
        String INIT_PARAMS_3 = "init_params_3";
        String INIT_PARAMS_4 = "init_params_4";
        String NEW_PAY = "new_pay";
        String PAY_NO_CHECK_USER_1 = "pay_no_check_user_1";
        String PAY_NO_CHECK_USER_2 = "pay_no_check_user_2";
        String PAY_NO_CHECK_USER_3 = "pay_no_check_user_3";
        String PAY_CHECK_USER_1 = "pay_check_user_1";
        String PAY_CHECK_USER_2 = "pay_check_user_2";
        String CONSUME_NO_CHECK_USER_1 = "consume_no_check_user_1";
        String CONSUME_NO_CHECK_USER_2 = "consume_no_check_user_2";
        String CONSUME_NO_CHECK_USER_3 = "consume_no_check_user_3";
        String CONSUME_CHECK_USER_1 = "consume_check_user_1";
        String CONSUME_CHECK_USER_2 = "consume_check_user_2";
    }
    /** 归因打点的事件及参数 */
    interface adTraceKey {
        /** 归因打点OAID可用性 */
        String SDK_C_OAID_AVAILABLE = "sdk_c_oaid_available";
        /** 归因打点的设备是否注册的标识[eg: true] */
        String SDK_C_DEVICE_REGISTER = "sdk_c_device_register";
        /** C OAID初始化开始*/
        String SDK_C_OAID_GET_START = "sdk_c_oaid_get_start";
        /** C OAID初始化全部获取到*/
        String SDK_C_OAID_GET_BY_API_SUCC = "sdk_c_oaid_get_by_api_succ";
        /** C OAID初始化部分获取到*/
        String SDK_C_OAID_GET_BY_GA_SUCC = "sdk_c_oaid_get_by_ga_succ";
        /** C OAID初始化未获取到*/
        String SDK_C_OAID_GET_ONLY_GA_FAIL = "sdk_c_oaid_get_only_ga_fail";
        /** C OAID初始化API获取为空*/
        String SDK_C_OAID_GET_BY_API_FAIL = "sdk_c_oaid_get_by_api_fail";
        /** C OAID初始化API获取*/
        String SDK_C_OAID_GET_BY_API_START = "sdk_c_oaid_get_by_api_start";
        /**
         * These three values have no sdk_c_ prefix and end in success and failed instead of succ
         * and fail, so they do not follow the naming of the other events.
         */
        String SDK_FIRST_OPEN_START = "first_open_start";
        String SDK_FIRST_OPEN_SUCCESS = "first_open_success";
        String SDK_FIRST_OPEN_FAILED = "first_open_failed";
        /** 归因打点服务接口的服务地址 */
        String SDK_C_NAMESPACE = "sdk_c_namespace";
        /** 归因打点的GA 唯一设备标识 */
        String SDK_C_AID = "sdk_c_aid";
        /** 归因打点的OAID硬件标识  */
        String SDK_C_OAID_REPORT = "sdk_c_oaid_report";
        /** 归因打点的IMEI1硬件标识  */
        String SDK_C_IMEI1 = "sdk_c_imei1";
        /** 归因打点的IMEI2硬件标识  */
        String SDK_C_IMEI2 = "sdk_c_imei2";
        /** 归因打点的IMEI硬件标识  */
        String SDK_C_IMEI = "sdk_c_imei";
        /** 归因上报渠道的渠道分包  */
        String SDK_CHANNEL_SEGMENT = "sdk_channel_segment";
        /** 归因打点GA获取的OAID  */
        String SDK_C_GA_OAID = "sdk_c_ga_oaid";
        /** 归因打点API获取的OAID  */
        String SDK_C_API_OAID = "sdk_c_api_oaid";
        /** 客户端oaid最开始上报的值 */
        String SDK_C_GA_FIRST_OAID = "sdk_c_ga_first_oaid";
        /** 归因打点OAID 获取接口存储的总次数  */
        String SDK_C_OAID_SET_COUNT = "sdk_c_oaid_set_count";
    }

    /**
     * 支付宝实名认证打点事件
     * */
    interface AliRealNameEventKey {
        // ---- 支付宝认证 ---
        /* 获取认证参数Begin */
        String SDK_C_ZFB_PARAMS_REQUEST_START = "sdk_c_zfb_params_request_start";
        /**
         * The three triples in this group follow the order their comments give: fetch the
         * certification parameters, open Alipay, then the authorization result.
         */
        String SDK_C_ZFB_PARAMS_REQUEST_SUCC = "sdk_c_zfb_params_request_succ";
        String SDK_C_ZFB_PARAMS_REQUEST_FAIL = "sdk_c_zfb_params_request_fail";
        /* 唤起支付宝 Begin */
        String SDK_C_ZFB_CERTIFY_START = "sdk_c_zfb_certify_start";
        /**
         * Opening Alipay has its own triple, separate from the authorization outcome that follows.
         */
        String SDK_C_ZFB_CERTIFY_SUCC = "sdk_c_zfb_certify_succ";
        String SDK_C_ZFB_CERTIFY_FAIL = "sdk_c_zfb_certify_fail";
        /* 支付宝唤起结果，完成授权 Begin*/
        String SDK_C_ZFB_AUTHORIZE_START = "sdk_c_zfb_authorize_start";
        String SDK_C_ZFB_AUTHORIZE_SUCC = "sdk_c_zfb_authorize_succ";
        String SDK_C_ZFB_AUTHORIZE_FAIL = "sdk_c_zfb_authorize_fail";
    }

    //-------------------------登录引导事件定义------------------------------------
    interface TipsKey {
        /**
         * Tag strings, not event names, so none carry the sdk_c_ prefix.
         */
        String SDK_EVENT_TIPS_LOGIN_FOR_Login = "login_for_login";
        String FORMAL_LOGIN = "formal_login";
        String SILENTCE_LOGIN = "silence_login";
        String SDK_EVENT_TIPS_LOGIN_FOR_PAY = "login_for_pay";
        String SDK_EVENT_TIPS_LOGIN_FOR_SNSINFO = "login_for_snsinfo";
        String SDK_EVENT_TIPS_LOGIN_FOR_SURVEY = "login_for_survey";
        String SDK_EVENT_TIPS_LOGIN_FOR_SWITCH = "login_for_switch";
        /**
         * lost_callback and lost_but_toast below are separate tags, so each case is reported under
         * its own value.
         */
        String SDK_EVENT_TIPS_LOST_CALLBACK = "lost_callback";
        /** lost_callback 相应的toast文字提示，没有渠道callback */
        String SDK_EVENT_TIPS_LOST_BUT_TOAST = "lost_but_toast";
    }
}
