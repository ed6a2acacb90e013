/*
 * Immutable citizen id and name, collected on the nested Builder and copied into final fields by
 * build.
 */
package com.alritra.survey.bean;

/**
 * 实名认证信息, 只能通过 Builder 创建
 */
public class SurveyBean {
    private final String mCitizenId;
    private final String mCitizenName;

    private SurveyBean(Builder builder) {
        mCitizenId = builder.citizenId;
        mCitizenName = builder.citizenName;
    }

    public String getCitizenId() {
        return mCitizenId;
    }

    public String getCitizenName() {
        return mCitizenName;
    }

    public static final class Builder {
        private String citizenId;
        private String citizenName;

        public Builder withCitizenId(String citizenId) {
            this.citizenId = citizenId;
            return this;
        }

        public Builder withCitizenName(String citizenName) {
            this.citizenName = citizenName;
            return this;
        }

        /**
         * Fields the builder never set come out as null; each call returns a new bean.
         */
        public SurveyBean build() {
            return new SurveyBean(this);
        }
    }
}
