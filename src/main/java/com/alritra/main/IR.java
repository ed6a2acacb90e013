/*
 * Holds fixed integer resource ids grouped by kind in nested classes: one layout, a long set of
 * string ids, three drawables, and empty groups for styles, attributes and animations. The values
 * are literals with no link to a generated R class, so nothing keeps them in step with the
 * resources actually packaged. Because each field is a static final int set from a literal, the
 * compiler copies the number into every class that reads it, so a changed value only reaches
 * callers that are recompiled.
 */
package com.alritra.main;

/**
 * Helper class used to fetch the correct resource object.
 * */
public final class IR {

    /**
     * Layout ids; the single entry has the same name as the layout EnterActivity inflates through
     * R, but the two are separate constants.
     */
    public static final class layout {
        /**
         * An id to pass to setContentView or a LayoutInflater, not a view id for findViewById.
         */
        public static final int activity_enteractivity = 2131427358;
    }

    /**
     * Declares no ids, so any reference such as IR.style.something fails to compile until a
     * constant is added here.
     */
    public static final class style {
    }

    /**
     * String resource ids, listed in ascending numeric order with gaps, so they cannot be walked
     * as a contiguous range. Each is the id of a string, not its text; the text comes from
     * Resources.getString or Context.getString.
     */
    public static final class string {
        /**
         * If a number here no longer matches a packaged resource, Resources.getString throws
         * Resources.NotFoundException instead of returning null.
         */
        public static final int JRTT_clientId = 2131558405;
        public static final int JRTT_clientSecret = 2131558406;
        public static final int TXWBAPPKEY = 2131558410;
        public static final int TXWBAPPSecret = 2131558411;
        public static final int TXWBAPPURL = 2131558412;
        public static final int TYMLD_secretKey = 2131558413;
        public static final int TY_secretKey = 2131558414;
        public static final int WBAPPKEY = 2131558416;
        public static final int WBAPPSecret = 2131558417;
        public static final int WBAPPURL = 2131558418;
        public static final int WXAPPID = 2131558419;
        public static final int WXAPPKEY = 2131558420;
        public static final int YiSdkPay_appID = 2131558421;
        public static final int YiSdkPay_channel = 2131558422;
        public static final int YiSdkPay_merID = 2131558423;
        public static final int adTrace_aid = 2131558451;
        public static final int adTrace_namespace = 2131558452;
        public static final int aipay_appID = 2131558501;
        public static final int aipay_appKey = 2131558502;
        public static final int app_name = 2131558520;
        public static final int chinaMobile_appID = 2131558528;
        public static final int chinaMobile_appKey = 2131558529;
        public static final int chinaMobile_secretKey = 2131558530;
        public static final int chinaMobile_tuyou_appID = 2131558531;
        public static final int chinaMobile_tuyou_appKey = 2131558532;
        public static final int chinaMobile_tuyou_secretKey = 2131558533;
        public static final int chinaUnicom_appID = 2131558534;
        public static final int chinaUnicom_company = 2131558535;
        public static final int chinaUnicom_cpid = 2131558536;
        public static final int chinaUnicom_gameName = 2131558537;
        public static final int chinaUnicom_prmCode = 2131558538;
        public static final int chinaUnicom_telephone = 2131558539;
        public static final int clear_state = 2131558540;
        public static final int close = 2131558541;
        public static final int common_protocol_content_1 = 2131558542;
        public static final int common_protocol_content_2 = 2131558543;
        public static final int crashed = 2131558544;
        public static final int crashtitle = 2131558545;
        public static final int create_user = 2131558546;
        public static final int datacache = 2131558548;
        public static final int duoku_ProductKey = 2131558550;
        public static final int duoku_gameID = 2131558551;
        public static final int duoku_secret = 2131558552;
        public static final int feixin_appId = 2131558562;
        public static final int feixin_appKey = 2131558563;
        public static final int forceExit = 2131558565;
        public static final int get_log_failed = 2131558627;
        public static final int getting_log = 2131558628;
        public static final int hello_world = 2131558629;
        public static final int hideLocalAccount = 2131558630;
        public static final int huaWei_appId = 2131558631;
        public static final int huaWei_appKey = 2131558632;
        public static final int huaWei_payId = 2131558633;
        public static final int jd_appKey = 2131558635;
        public static final int laohu_URL = 2131558636;
        public static final int laohu_secretKey = 2131558637;
        public static final int lenovo_appID = 2131558638;
        public static final int lenovo_appKey = 2131558639;
        public static final int lenovodanji_appID = 2131558640;
        /**
         * Entries follow id order rather than meaning, so related names such as the version
         * entries are scattered through the list; find a key by name, not by position.
         */
        public static final int localversion = 2131558641;
        public static final int menu_settings = 2131558643;
        public static final int momo_appKey = 2131558647;
        public static final int momo_appSecriet = 2131558648;
        public static final int mz_appId = 2131558649;
        public static final int mz_appKey = 2131558650;
        public static final int nearme_appId = 2131558651;
        public static final int nearme_appKey = 2131558652;
        public static final int nearme_appSecret = 2131558653;
        public static final int net_error_tip = 2131558654;
        public static final int newYinHe_appID = 2131558656;
        public static final int newYinHe_clientID = 2131558657;
        public static final int noservice = 2131558660;
        public static final int pps_appId = 2131558668;
        public static final int pps_appKey = 2131558669;
        public static final int proj_project_id = 2131558670;
        /**
         * Like every field here, this is only the id of a string; the text behind it is read at
         * run time and never appears in this class.
         */
        public static final int protocol_url = 2131558671;
        public static final int report = 2131558672;
        /**
         * Even setting-like keys are string ids, so a caller wanting a number or an enum has to
         * parse the text that getString returns.
         */
        public static final int screen_orientation = 2131558673;
        public static final int single_login = 2131558755;
        public static final int slogen1 = 2131558756;
        public static final int slogen2 = 2131558757;
        public static final int slogen3 = 2131558758;
        public static final int slogen4 = 2131558759;
        public static final int smbusinesscode = 2131558760;
        public static final int smfillincode = 2131558761;
        public static final int smgamecode = 2131558762;
        public static final int smphonenumber = 2131558763;
        public static final int smtop2 = 2131558764;
        public static final int starting_email = 2131558766;
        public static final int startup = 2131558767;
        public static final int third_with_single = 2131558769;
        public static final int title_activity_qqstart = 2131558770;
        public static final int alritra_all_sdk = 2131558771;
        public static final int alritra_appId = 2131558772;
        public static final int alritra_appKey = 2131558773;
        public static final int alritra_build_number = 2131558774;
        public static final int alritra_channelName = 2131558775;
        public static final int alritra_clientId = 2131558776;
        public static final int alritra_cloudId = 2131558777;
        public static final int alritra_gameId = 2131558778;
        public static final int alritra_gameName = 2131558779;
        public static final int alritra_login_lotteries = 2131558788;
        public static final int alritra_login_sdk = 2131558789;
        public static final int alritra_login_tips = 2131558790;
        public static final int alritra_main_channel = 2131558791;
        public static final int alritra_packageName = 2131558792;
        public static final int alritra_passwd_login = 2131558793;
        public static final int alritra_pay_properties = 2131558794;
        public static final int alritra_pay_sdk = 2131558795;
        public static final int alritra_product = 2131558796;
        public static final int alritra_subGameName = 2131558798;
        public static final int alritra_sub_channel = 2131558799;
        public static final int alritra_thirdLogin = 2131558800;
        public static final int alritra_third_exit = 2131558801;
        public static final int alritra_third_properties = 2131558802;
        public static final int alritra_versionName = 2131558803;
        public static final int alritra_version_number = 2131558804;
        public static final int ty_server_url = 2131558854;
        public static final int uc_appId = 2131558856;
        public static final int uc_cpId = 2131558857;
        public static final int uninstall_url = 2131558858;
        public static final int version = 2131558861;
        public static final int vivo_appId = 2131558862;
        public static final int wannew_appID = 2131558863;
        public static final int wannew_secretKey = 2131558864;
        public static final int weakChinaMobile_appID = 2131558865;
        public static final int weakChinaMobile_appKey = 2131558866;
        public static final int woStore_appID = 2131558867;
        public static final int woStore_channelId = 2131558868;
        public static final int woStore_company = 2131558869;
        public static final int woStore_cpCode = 2131558870;
        public static final int woStore_cpId = 2131558871;
        public static final int woStore_gameName = 2131558872;
        public static final int woStore_telephone = 2131558873;
        public static final int xiaomi_appID = 2131558874;
        public static final int xiaomi_appKey = 2131558875;
        public static final int xiaomidanji_appID = 2131558876;
        public static final int xiaomidanji_appKey = 2131558877;
        public static final int youku_appId = 2131558878;
        public static final int youku_appKey = 2131558879;
        public static final int youku_payKey = 2131558880;
        public static final int yy_appId = 2131558881;
        public static final int yy_appKey = 2131558882;
        public static final int yyh_appID = 2131558883;
        public static final int yyh_chnid = 2131558884;
        public static final int zhangyue_appId = 2131558885;
        public static final int zhangyue_merId = 2131558886;
        public static final int zhangyue_privateKey = 2131558887;
    }

    /**
     * Drawable ids for setImageResource or Resources.getDrawable; these are fixed numbers, whereas
     * EnterActivity finds its drawables by name through getIdentifier.
     */
    public static final class drawable {
        public static final int icon = 2131165382;
        public static final int splash_alritra = 2131165599;
        public static final int splash_alritra1 = 2131165600;
    }

    /**
     * Empty like style above; it declares no ids.
     */
    public static final class attr {
    }

    public static final class anim {
    }
}
