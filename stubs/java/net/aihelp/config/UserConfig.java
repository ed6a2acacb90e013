/*
 * Stand-in for the AIHelp customer-service SDK: the signed-in user.
 */
package net.aihelp.config;

public class UserConfig {
    private final String mUserId;

    private UserConfig(String userId) {
        mUserId = userId;
    }

    @Override
    public String toString() {
        return "{userId=" + mUserId + "}";
    }

    public static class Builder {
        private String mUserId = "";

        public Builder setUserId(String userId) {
            mUserId = userId;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(mUserId);
        }
    }
}
