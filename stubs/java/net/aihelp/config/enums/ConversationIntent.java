/*
 * Stand-in for the AIHelp customer-service SDK: where a conversation starts.
 */
package net.aihelp.config.enums;

public enum ConversationIntent {
    BOT_SUPPORT
}
