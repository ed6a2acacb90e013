/*
 * Collects the key strings used in event parameters; ReportBIEvent.withGABuilder uses the version,
 * app version, adid, country, uuid, gaid and idfa keys.
 */
package com.ads.tuyooads.bi;

public final class ADBoxEventKeyEnum {
    /**
     * The private constructor and the final class keep this a constants holder that cannot be
     * instantiated or subclassed.
     */
    private ADBoxEventKeyEnum(){}
    public static final String ADBOX_SERVER = "adboxServer";
    /**
     * ADBOX_VERSION uses the snake-case key "adbox_version", while its neighbours such as
     * "adboxSubVersion" are camel case.
     */
    public static final String ADBOX_VERSION = "adbox_version";
    public static final String ADBOX_SUBVERSION = "adboxSubVersion";
    public static final String ADAPTERVERSION = "adapterVersion";
    /**
     * APPVERSIONNAME sends "appVersion" and GOOGLEID sends "gaid", so match reported data by key
     * string, not by constant name.
     */
    public static final String APPVERSIONNAME = "appVersion";
    public static final String APPVERSIONCODE = "appVersionCode";
    public static final String ADID = "adid";
    public static final String COUNTRY = "country";
    public static final String ERROR_CODE = "errCode";
    public static final String ERROR_MESSAGE = "errMsg";
    public static final String UUID = "uuid";
    public static final String GOOGLEID = "gaid";
    public static final String IDFA = "idfa";
    public static final String USERID = "userId";
    public static final String SLOTIDS = "slotIds";
    public static final String SLOTID = "slotId";
    public static final String PROVIDER = "provider";
    public static final String PROVIDERVERSION = "providerVersion";
    public static final String IMEI = "imei";
    public static final String CHANNEL_APPID = "channelAppId";
    public static final String POLICYID = "policyId";
    public static final String CONFIGID = "configId";
    public static final String MARK = "mark";
    public static final String REPEATTIMES = "repeatTimes";
    public static final String FILTERID = "filterId";
    public static final String FILTERPRIORITY = "filterPriority";
    public static final String ADTYPE = "adType";
    public static final String NETWORKNAME = "networkName";
    public static final String BIDDINGPRICE = "biddingPrice";
    public static final String OFFERWALLEARNCURRENCY = "offerwallEarnCurrency";
    public static final String PROVIDERS = "providers";
    public static final String FLOORPRICE = "floorPrice";
    public static final String CTIME = "ctime";
    public static final String PRIORITY = "priority";
}
