/*
 * Stand-in for the AIHelp customer-service SDK: how a conversation is shown.
 */
package net.aihelp.config;

import net.aihelp.config.enums.ConversationIntent;

public class ConversationConfig {
    private final String mText;

    private ConversationConfig(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    public static class Builder {
        private ConversationIntent mIntent = ConversationIntent.BOT_SUPPORT;
        private boolean mAlwaysShowHumanSupportButtonInBotPage;
        private String mWelcomeMessage = "";

        public Builder setConversationIntent(ConversationIntent intent) {
            mIntent = intent;
            return this;
        }

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean show) {
            mAlwaysShowHumanSupportButtonInBotPage = show;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            mWelcomeMessage = welcomeMessage;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig("{intent=" + mIntent + ", alwaysShowHumanSupportButtonInBotPage="
                    + mAlwaysShowHumanSupportButtonInBotPage + ", welcomeMessage=" + mWelcomeMessage + "}");
        }
    }
}
