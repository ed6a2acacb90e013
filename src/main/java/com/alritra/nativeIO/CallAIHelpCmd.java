/*
 * Reads "action" from the command map and calls the matching AIHelpSupport entry point. The three
 * actions open a bot-first conversation, open the operation page wrapping a conversation, or
 * update the user id. Unknown actions do nothing.
 */
package com.alritra.nativeIO;

import com.alritra.libs.log.Log;

import java.util.Map;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.init.AIHelpSupport;

class CallAIHelpCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        // A missing "action" or "userId" key throws on toString; the catch prints the trace, so
        // the failure never reaches the dispatcher.
        try {
            String action = map.get("action").toString();
            Log.d(TAG, "CallAIHelpCmd action:" + action);
            if (action.equals("showConversation")) {
                ConversationConfig config = new ConversationConfig.Builder()
                        .setConversationIntent(ConversationIntent.BOT_SUPPORT)
                        .setAlwaysShowHumanSupportButtonInBotPage(true)
                        .build();
                AIHelpSupport.showConversation(config);
            } else if (action.equals("showOperation")) {
                // This conversation config is nested inside the operation config rather than shown
                // directly, so its welcome message belongs to the operation page's conversation.
                ConversationConfig config = new ConversationConfig.Builder()
                        .setAlwaysShowHumanSupportButtonInBotPage(true)
                        .setWelcomeMessage("途游客服为您服务！")
                        .build();
                OperationConfig operationConfig =new OperationConfig.Builder()
                        .setConversationTitle("您好！")
                        .setSelectIndex(2)
                        .setConversationConfig(config)
                        .build();
                AIHelpSupport.showOperation(operationConfig);
            } else if (action.equals("updateUserInfo")) {
                // When the map comes from NativeIn.KeyMap, a numeric userId such as 42 arrives as
                // a Double and becomes "42.0" here; a string "42" stays "42".
                String userId = map.get("userId").toString();
                UserConfig userConfig = new UserConfig.Builder()
                        .setUserId(userId)
                        .build();
                AIHelpSupport.updateUserInfo(userConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
