/*
 * Parameter object made through its Builder: call newBuilder, then withEntranceId, then build,
 * which copies the entrance id into a new instance.
 */
package com.alritra.gamesdk.model;

/**
 * 客服界面参数
 */
public class HelpShowParam {
    private String entranceId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String entranceId;

        public Builder withEntranceId(String entranceId) {
            this.entranceId = entranceId;
            return this;
        }

        /**
         * Each build returns a new instance, so one builder can produce several.
         */
        public HelpShowParam build() {
            HelpShowParam param = new HelpShowParam();
            param.entranceId = entranceId;
            return param;
        }
    }
}
