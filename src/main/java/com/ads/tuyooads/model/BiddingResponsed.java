/*
 * Carries one bidding result: a token, a price and its currency unit. Values are set only through
 * Builder, which starts from an empty token and unit and a price of 0, so a result built without
 * setters has empty strings, not nulls.
 */
package com.ads.tuyooads.model;

/**
 * 广告竞价返回信息建造器
 */
public class BiddingResponsed {

    private String mBiddingToken;
    private double mBiddingPrice;
    private String mCurrencyUnit;

    /**
     * 获取在AdBoxManager上下文中的用于标识竞价结果的Token
     *
     * @return String
     */
    public String getBiddingToken() {
        return mBiddingToken;
    }

    /**
     * 获取以货币为单位的 broken price
     *
     * @return double
     */
    public double getBiddingPrice() {
        return mBiddingPrice;
    }

    /**
     * 获取广的竞价价格对应的货币单位
     *
     * @return String
     */
    public String getCurrencyUnit() {
        return mCurrencyUnit;
    }

    @Override
    public String toString() {
        return "BiddingResponsed:[" + "biddingToken: " + mBiddingToken + ", biddingPrice: " + mBiddingPrice + ", currencyUnit: " + mCurrencyUnit+ "]";
    }

    /**
     * 广告竞价返回信息类对象的创建建造器
     */
    public static final class Builder {
        /**
         * These defaults apply only to fields that are never set; an explicit
         * setBiddingToken(null) stores null.
         */
        private String mBiddingToken = "";
        private String mCurrencyUnit = "";
        private double mBiddingPrice = 0;

        public static Builder Builder() {
            return new Builder();
        }

        public Builder setBiddingToken(String biddingToken) {
            mBiddingToken = biddingToken;
            return this;
        }

        public Builder setBiddingPrice(double biddingPrice) {
            mBiddingPrice = biddingPrice;
            return this;
        }

        public Builder setBiddingCurrencyUnit(String currencyUnit) {
            mCurrencyUnit = currencyUnit;
            return this;
        }

        /**
         * Copies the three current builder values into a new object; for example, build after
         * setBiddingPrice(1.5) alone gives token "", price 1.5, unit "".
         */
        public BiddingResponsed build() {
            BiddingResponsed response = new BiddingResponsed();
            response.mBiddingToken = mBiddingToken;
            response.mBiddingPrice = mBiddingPrice;
            response.mCurrencyUnit = mCurrencyUnit;
            return response;
        }
    }
}
