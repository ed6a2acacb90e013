/*
 * Contract for an in-game help component built on the SDK lifecycle: showing and closing its UI,
 * passing login user info, registering async event listeners per event type, uploading logs,
 * fetching unread counts, switching language and logging out. Empty is a do-nothing implementation
 * whose methods have no effect and whose queries return false or an empty string, so it can stand
 * wherever an SDKHelp is required.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamesdk.model.HelpAsyncEventListener;
import com.alritra.gamesdk.model.HelpEventType;
import com.alritra.gamesdk.model.HelpShowParam;
import com.alritra.gamesdk.model.HelpUserConfig;
import com.alritra.gamesdk.model.ServerLangEnum;

public interface SDKHelp extends SDK {

    public void show(HelpShowParam params);

    public boolean isShowing();

    public void close();

    public void setLoginUserInfo(HelpUserConfig info);

    public void registerAsyncEventListener(HelpEventType type, HelpAsyncEventListener listener);

    public void uploadLog(String option);

    /**
     * Returns nothing, so the count is not delivered through this call's result.
     */
    public void fetchUnreadMessageCount();

    public void resetUserInfo();

    public void enableLog();

    public String getSdkVersion();

    public void logout();

    public void updateLanguage(ServerLangEnum language);

    /**
     * Also implements every SDK lifecycle hook as a no-op.
     */
    class Empty implements SDKHelp {

        @Override
        public void show(HelpShowParam params) {

        }

        @Override
        public boolean isShowing() {
            // Reports never showing, since show does nothing.
            return false;
        }

        @Override
        public void close() {

        }

        @Override
        public void setLoginUserInfo(HelpUserConfig info) {

        }

        @Override
        public void registerAsyncEventListener(HelpEventType type, HelpAsyncEventListener listener) {

        }

        @Override
        public void uploadLog(String option) {

        }

        @Override
        public void fetchUnreadMessageCount() {

        }

        @Override
        public void resetUserInfo() {

        }

        @Override
        public void enableLog() {

        }

        @Override
        public String getSdkVersion() {
            // An empty version string rather than null.
            return "";
        }

        @Override
        public void logout() {

        }

        @Override
        public void updateLanguage(ServerLangEnum language) {

        }

        @Override
        public void onApplicationCreate(Application app) {

        }

        @Override
        public void onActivityCreate(Activity aty) {

        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

        }

        @Override
        public void onAttachBaseContext(Context base, Application app) {

        }
    }
}
