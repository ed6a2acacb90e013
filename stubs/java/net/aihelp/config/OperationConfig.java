/*
 * Stand-in for the AIHelp customer-service SDK: how the operation (FAQ) page is shown.
 */
package net.aihelp.config;

public class OperationConfig {
    private final String mText;

    private OperationConfig(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    public static class Builder {
        private String mConversationTitle = "";
        private int mSelectIndex;
        private ConversationConfig mConversationConfig;

        public Builder setConversationTitle(String title) {
            mConversationTitle = title;
            return this;
        }

        public Builder setSelectIndex(int selectIndex) {
            mSelectIndex = selectIndex;
            return this;
        }

        public Builder setConversationConfig(ConversationConfig config) {
            mConversationConfig = config;
            return this;
        }

        public OperationConfig build() {
            return new OperationConfig("{conversationTitle=" + mConversationTitle + ", selectIndex=" + mSelectIndex
                    + ", conversationConfig=" + mConversationConfig + "}");
        }
    }
}
