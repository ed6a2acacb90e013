/*
 * Immutable holder of a re-survey request: the new citizen id and name next to the old ones.
 * Values are collected on the nested Builder and copied into final fields when build is called, so
 * a built bean does not change if the builder is edited afterwards.
 */
package com.alritra.survey.bean;

/**
 * 重新实名认证信息: 新的和原来的身份证号、姓名
 */
public class ReSurveyBean {
    private final String mCitizenId;
    private final String mCitizenName;
    private final String mOldCitizenId;
    private final String mOldCitizenName;

    /**
     * Private, so the Builder is the only way in; any field the builder never set stays null here.
     */
    private ReSurveyBean(Builder builder) {
        mCitizenId = builder.citizenId;
        mCitizenName = builder.citizenName;
        mOldCitizenId = builder.oldCitizenId;
        mOldCitizenName = builder.oldCitizenName;
    }

    public String getCitizenId() {
        return mCitizenId;
    }

    public String getCitizenName() {
        return mCitizenName;
    }

    public String getOldCitizenId() {
        return mOldCitizenId;
    }

    public String getOldCitizenName() {
        return mOldCitizenName;
    }

    /**
     * Each with-method returns the same builder so calls can be chained, and a later call to the
     * same method overwrites the earlier value.
     */
    public static final class Builder {
        private String citizenId;
        private String citizenName;
        private String oldCitizenId;
        private String oldCitizenName;

        public Builder withCitizenId(String citizenId) {
            this.citizenId = citizenId;
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            this.citizenName = citizenName;
            return this;
        }

        public Builder withOldCitizenId(String oldCitizenId) {
            this.oldCitizenId = oldCitizenId;
            return this;
        }

        public Builder withOldCitizenName(String oldCitizenName) {
            this.oldCitizenName = oldCitizenName;
            return this;
        }

        /**
         * May be called more than once: each call makes a new bean from the builder's current
         * values, for example to build two requests that differ only in the new name.
         */
        public ReSurveyBean build() {
            return new ReSurveyBean(this);
        }
    }
}
