/*
 * Holds the string keys for login, payment, ad, analytics and security modules and fills
 * caller-supplied maps that link those keys to display labels or to SDK names. It also splits a
 * client ID string into system, version, login types, pay types, a special part and two channel
 * parts. The two static init methods only add entries to the HashMap they are given, so an
 * existing value under the same key is overwritten. An instance parses its client ID once in the
 * constructor, and its getters then return the parsed parts. A part stays null when parsing stops
 * before reaching it.
 */
package com.alritra.gamesdk.api;

import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

public class AlriTraClientID {
    /**
     * Each constant is a key used by the two map builders below. Several keys share one target:
     * vivo and vivounion4240 both map to VivoSDK, and huawei5 and huawei5_v2 both map to
     * HuaWeiSDK.
     */
    public static final String qihoo = "360";
    public static final String qihoodj = "360dj";
    public static final String mi = "mi";
    public static final String midanji = "midanji";
    public static final String nearme = "nearme";
    public static final String vivo = "vivo";
    public static final String tyProt = "tyProtect";
    public static final String uc = "uc";
    public static final String Meizu = "meizu";
    public static final String MeizuDanji = "meizudj";
    public static final String tyGuest = "tyGuest";
    public static final String tyGuestPro = "tyGuestPro";
    public static final String tyOneKey = "tyOneKey";
    public static final String tyAccount = "tyAccount";
    public static final String ucdj = "ucdanji";
    public static final String Weixin = "weixin";
    public static final String weixinWap = "weixinWap";
    public static final String alipay = "alipay";
    public static final String alipayweb = "alipayweb";
    public static final String alipayFree = "alipayFree";
    public static final String m4399 = "4399";
    public static final String WeixinPay = "weixinPay";
    public static final String ysdk = "ysdk";
    public static final String m4399wy = "4399wy";
    public static final String douyu = "douyu";
    public static final String JinRiTouTiao = "jinritoutiao";
    public static final String ly233 = "233";
    public static final String yingyongbao = "yingyongbao";
    public static final String weixinCode = "wxcode";
    public static final String tencentad = "tencentad";
    public static final String vivoad = "vivoad";
    public static final String oppoad = "oppoad";
    public static final String vivounion4240 = "vivounion4240";
    public static final String huaweiScreen = "huaweiScreen";
    public static final String bilibili = "bilibili";
    public static final String GDTFenBao = "GDTFenBao";
    public static final String TTFenBao = "TTFenBao";
    public static final String kuaishouFenBao = "kuaishouFenBao";
    public static final String GDTAction = "GDTAction";
    public static final String sanxing = "sanxing";
    public static final String douyin = "douyin";
    public static final String huawei5 = "huawei5";
    public static final String bdgame = "bdgame";
    public static final String YinXiangHy = "yinxianghuyu";
    public static final String YueWen = "yuewen";
    public static final String KuaiShou = "kuaishou";
    public static final String TikTokLive = "tiktoklive";
    public static final String vivohutui = "vivohutui";
    public static final String yidunlogin = "yidunlogin";
    public static final String yidunCaptcha = "yidunCaptcha";
    public static final String yidunLiveDetect = "yidunLiveDetect";
    public static final String hwProxy = "hwProxy";
    public static final String hwProxyGoogle = "hwProxyGoogle";
    public static final String hwProxyFacebook = "hwProxyFacebook";
    public static final String oaid = "oaid";
    public static final String yidunzhiwen = "yidunzhiwen";
    public static final String yidunjiagu = "yidunjiagu";
    public static final String GDTClickID = "GDTClickID";
    public static final String newPayUI = "newPayUI";
    public static final String aihelp = "aihelp";
    public static final String huaweipay = "huaweiPay";
    public static final String douyinPay = "douyinPay";
    public static final String applog = "applog";
    public static final String weixinPap = "weixinPap";
    public static final String weixinShare = "weixinShare";
    public static final String jingdong = "jingdong";
    public static final String YinLian = "yinlian";
    public static final String huawei5_v2 = "huawei5.cn.app.v2";
    public static final String huaweicar = "huaweiCar";
    public static final String HuYa = "huya";
    public static final String hwJPOrderLimit = "JPOrderLimit";
    public static final String tyDwGuest = "tyDwGuest";
    public static final String honor = "honor";


    /**
     * The raw client ID. Only the constructor calls parse, so changing this field through
     * setClientId leaves the parsed fields as they were.
     */
    String clientId;

    /**
     * sys through subChannel stay null until parse assigns them. If the ID has no three underscore
     * parts, all of them stay null. If the dot section has fewer than five parts, only sys and
     * version get values.
     */
    String sys;
    String version;
    String[] loginType;
    String[] payType;
    String special;
    String mainChannel;
    String subChannel;


    /**
     * Adds one display label per key. Some keys that initSDKMap knows, such as tyGuestPro,
     * yingyongbao and oaid, get no label here. The tyAccount label is read from configuration on
     * each call, so it reflects alritra_appId as it is at that moment.
     */
    public static void initSdkLabel(HashMap<String, String> map) {
        map.put(qihoodj, "360登录");
        map.put(qihoo, "360登录");
        map.put(mi, "小米登录");
        map.put(midanji, "小米登录");
        map.put(nearme, "OPPO登录");
        map.put(vivo, "VIVO登录");
        map.put(uc, "UC登录");
        map.put(ucdj, "UC登录");
        map.put(Meizu, "魅族登录");
        map.put(MeizuDanji, "魅族登录");
        map.put(JinRiTouTiao, "今日头条");
        map.put(alipay, "支付宝");
        map.put(tyGuest, "快速开始");
        map.put(tyAccount, getTyAccountLabel());
        map.put(tyOneKey, "手机一键登录");
        map.put(Weixin, "微信登录");
        // The WeixinPay key gets the same login label as Weixin, so both keys show the same text.
        map.put(WeixinPay, "微信登录");
        map.put(m4399, "4399登录");
        map.put(bdgame, "百度游戏");
        map.put(ysdk, "应用宝登录");
        // These three literals equal the values of the constants sanxing, m4399wy and douyu. The
        // entries therefore use the same keys that initSDKMap uses.
        map.put("sanxing", "三星登录");
        map.put("4399wy", "4399网游");
        map.put("douyu", "斗鱼登录");
        map.put(vivounion4240, "VIVO登录");
        map.put(ly233, "233登录");
        map.put(bilibili, "哔哩哔哩登录");
        map.put(douyin, "抖音");
        map.put(huawei5, "华为登陆");
        map.put(huawei5_v2, "华为登陆");
        map.put(YinXiangHy, "印象互娱");
        map.put(YueWen, "阅文");
        map.put(KuaiShou, "快手");
        map.put(TikTokLive, "抖音直播");
        map.put(alipayweb, "支付宝");
        map.put(weixinWap, "微信登录");
        map.put(alipayFree, "支付宝");
        map.put(YinLian, "银联支付");
        map.put(jingdong, "京东");
        map.put(huaweicar, "华为登录");
        map.put(huaweipay, "华为钱包支付");
        map.put(HuYa, "虎牙登陆");
        map.put(yidunCaptcha, "易盾行为验证码");
        map.put(yidunLiveDetect, "易盾人脸识别");
        map.put(honor,"荣耀");
        map.put(huaweiScreen,"华为智慧屏");
        //电玩游客
        map.put(tyDwGuest, "电玩游客");
    }

    /**
     * Chooses the tyAccount label from the numeric app ID. TextUtils.isEmpty treats both null and
     * "" as empty, so a missing ID falls through to the account label.
     */
    private static String getTyAccountLabel() {
        String appID = ThirdSDKManager.getString("alritra_appId");
        if (!TextUtils.isEmpty(appID)) {
            // A non-numeric alritra_appId throws NumberFormatException here. Nothing catches it, so
            // initSdkLabel fails with it.
            int appIDInt = Integer.parseInt(appID);
            // The cut-off lies between four and five digits. "10000" returns the phone-login
            // label, while "9999", "0042" and any negative ID return the account label.
            if (appIDInt > 9999) {
                return "手机登录";
            }
        }
        return "账号登录";
    }

    /**
     * Maps each key to an SDK name string. This map covers more keys than the label map: it also
     * includes ad, analytics, device-ID and security keys. weixinPay, wxcode and weixinPap all map
     * to WeiXinPaySDK.
     */
    public static void initSDKMap(HashMap<String, String> map) {
        map.put(qihoo, "QihooSDK");
        map.put(qihoodj, "QihooSDK");
        map.put(mi, "XiaomiSDK");
        map.put(midanji, "XiaomiDanJiSDK");
        map.put(nearme, "OppoSDK");
        map.put(vivo, "VivoSDK");
        map.put(uc, "UCSDK");
        map.put(Meizu, "MeizuSDK");
        map.put(MeizuDanji, "MeizuDanjiSDK");
        map.put(JinRiTouTiao, "JinRiTouTiaoSDK");
        map.put(alipay, "AliPayEasySDK");
        map.put(tyGuest, "TyGuestSDK");
        map.put(tyAccount, "TyAccountSDK");
        map.put(tyOneKey, "TyOneKeySDK");
        map.put(ucdj, "UCDJSDK");
        map.put(Weixin, "WeiXinSDK");
        map.put(WeixinPay, "WeiXinPaySDK");
        map.put(m4399, "M4399SDK");
        map.put(tyGuestPro, "TyGuestProSDK");
        map.put(bdgame, "BDGameSdk");
        map.put(ysdk, "YsdkSDK");
        map.put(yingyongbao, "YingyongbaoSDK");
        map.put(sanxing, "SanxingSDK");
        map.put(m4399wy, "M4399wySDK");
        map.put(weixinCode, "WeiXinPaySDK");
        map.put(douyu, "DouYuSDK");
        map.put(tencentad, "TencentAdSDK");
        map.put(vivoad, "VivoAdSDK");
        map.put(oppoad, "OppoAdSDK");
        map.put(vivounion4240, "VivoSDK");
        map.put(ly233, "TwoThreeSDK");
        map.put(bilibili, "BilibiliSDK");
        map.put(vivohutui, "HutuiSDK");
        map.put(douyin, "DouYinSDK");
        map.put(huawei5, "HuaWeiSDK");
        map.put(huawei5_v2, "HuaWeiSDK");
        map.put(TTFenBao, "TTFenBaoSDK");
        map.put(GDTFenBao, "GDTFenBaoSDK");
        map.put(GDTClickID, "GDTClickIDSDK");
        map.put(GDTAction, "GDTActionSDK");
        //印象互娱
        map.put(YinXiangHy, "YinXiangHySDK");
        //阅文
        map.put(YueWen, "YueWenSDK");
        //易盾一键登录
        map.put(yidunlogin, "YiDunLoginSDK");
        // No constant exists for this key, so callers must pass the literal "yidunloginV2". It
        // shares YiDunLoginSDK with yidunlogin.
        map.put("yidunloginV2", "YiDunLoginSDK");
        //快手
        map.put(KuaiShou, "KuaiShouSDK");
        //抖音直播
        map.put(TikTokLive, "TikTokLiveSDK");
        //支付宝网页
        map.put(alipayweb, "AliPayWebSDK");
        map.put(weixinWap, "WeixinWapSDK");

        map.put(weixinPap, "WeiXinPaySDK");
        map.put(alipayFree, "AliPayFreeSDK");
        //微信分享
        map.put(weixinShare, "WeixinShareSDK");
        //oaid
        map.put(oaid, "OaidSDK");

        // Also a literal key with no constant. Unlike the oaid key, it maps to its own name,
        // OaidV2SDK.
        map.put("oaidv2", "OaidV2SDK");
        //银联支付
        map.put(YinLian, "YinLianSDK");
        //京东
        map.put(jingdong, "JingDongSDK");

        map.put(yidunzhiwen, "YiDunZhiWenSDK");
        //易盾应用加固
        map.put(yidunjiagu, "YiDunJiaGuSDK");

        //华为车机版
        map.put(huaweicar, "HuaWeiCarSDK");
        //华为钱包支付
        map.put(huaweipay, "HuaWeiPaySDK");
        //抖音支付
        map.put(douyinPay, "DouYinPaySDK");
        // The key here is the value of tyProt, which is "tyProtect", not the constant's name.
        map.put(tyProt, "TyProtSDK");

        //虎牙
        map.put(HuYa, "HuYaSDK");

        //易盾行为验证
        map.put(yidunCaptcha, "YiDunCaptchaSDK");

        //易盾人脸识别
        map.put(yidunLiveDetect, "YiDunLiveDetectSDK");

        //荣耀
        map.put(honor, "HonorSDK");

        //华为智慧屏
        map.put(huaweiScreen, "HuaWeiScreenSDK");

        //AppLog
        map.put(applog, "AppLogSDK");

        map.put(tyDwGuest, "TyDwGuestSDK");

        map.put(kuaishouFenBao, "KuaishouFenBaoSDK");

        map.put(newPayUI, "NewPayUISDK");

        map.put(aihelp,"AiHelpSDK");

        // Literal key with no matching constant.
        map.put("baiduVID","BaiduVIDSDK");
        //华为海外国家OrderLimit
        map.put(hwJPOrderLimit, "HwJPOrderLimitSDK");

    }


    /**
     * Parsing happens right away. A null clientId makes the split in parse throw a
     * NullPointerException, which escapes this constructor.
     */
    public AlriTraClientID(String clientId) {
        this.clientId = clientId;
        parse();
    }

    /**
     * Fills the parsed fields from clientId in order. It first takes the three underscore parts,
     * then five dot parts from the last of them, then comma lists from the first two dot parts.
     */
    void parse() {
        // Splitting on "_" means sys and version must not contain an underscore, while version may
        // hold dots. For "Android_4.0_tyGuest,weixin.weixinPay.0.alritra.alritra" this gives sys
        // "Android", version "4.0", and the five dot parts that follow.
        String[] mainParts = clientId.split("_");
        // String.split drops trailing empty strings, so "Android_4.0_" yields two parts and stops
        // here. An extra underscore, as in "And_roid_4.0_x", yields four parts and also stops.
        if (mainParts.length != 3) {
            SDKLog.e("ClientID Format Err!!!");
            return;
        }

        //sys
        sys = mainParts[0];
        //version
        version = mainParts[1];

        //other items
        String subParts[] = mainParts[2].split("\\.");
        // More than five parts only logs the error and continues with the first five. For
        // "a.b.c.d.e.f", subChannel becomes "e" and "f" is dropped. Fewer than five parts returns
        // with sys and version already set. Trailing empty parts are dropped here too, so
        // "a.b.c.d." counts as four.
        if (subParts.length != 5) {
            SDKLog.e("ClientID Format Err!!!");
            if (subParts.length < 5) {
                return;
            }
        }
        //logintype
        loginType = subParts[0].split(",");
        //paytype
        payType = subParts[1].split(",");
        //special
        special = subParts[2];
        //mainchannel
        mainChannel = subParts[3];
        //subchannel
        subChannel = subParts[4];


    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Assigns the raw ID without calling parse. sys, version and the other parts keep the values
     * from the string given to the constructor.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Returns the stored array reference itself, so a caller that changes its elements changes
     * this object's login types. getPayType behaves the same way.
     */
    public String[] getLoginType() {
        return loginType;
    }

    /**
     * Replaces the login types directly. The new array is not checked against clientId, so the two
     * can disagree afterwards. The other setters work the same way for their fields.
     */
    public void setLoginType(String[] loginType) {
        this.loginType = loginType;
    }

    public String[] getPayType() {
        return payType;
    }

    public void setPayType(String[] payType) {
        this.payType = payType;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getMainChannel() {
        return mainChannel;
    }

    public void setMainChannel(String mainChannel) {
        this.mainChannel = mainChannel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getSys() {
        return sys;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
