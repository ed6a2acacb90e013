/*
 * Stand-in for the AIHelp customer-service SDK: told when init is done.
 */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
