/*
 * Stand-in for the AIHelp customer-service SDK. It has no service behind it: init reports
 * initialized (on the main looper), and the show and update calls only write to the log.
 */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";
    private static OnAIHelpInitializedCallback sCallback;

    public static void init(Context context, String appKey, String domain, String appId, String language) {
        Log.i(TAG, "init appId=" + appId + " language=" + language);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sCallback != null) {
                    sCallback.onAIHelpInitialized();
                }
            }
        });
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        sCallback = callback;
    }

    public static void showConversation(ConversationConfig config) {
        Log.i(TAG, "showConversation " + config);
    }

    public static void showOperation(OperationConfig config) {
        Log.i(TAG, "showOperation " + config);
    }

    public static void updateUserInfo(UserConfig config) {
        Log.i(TAG, "updateUserInfo " + config);
    }
}
