/*
 * Lazily created singleton that passes help-desk calls on to the first SDKHelp registered in
 * HelpSDKs, or to a fresh SDKHelp.Empty when none is registered. Every forwarding method looks the
 * helper up again on each call, so a helper registered after this object is created is picked up
 * by the next call. It also holds a custom HelpInitParam and an icon click listener. Both are kept
 * only so that one caller can set them and another can read them back.
 */
package com.alritra.gamesdk.api;

import android.view.View;

import com.alritra.gamecenter.android.thirdSDK.SDKHelp;
import com.alritra.gamecenter.android.thirdSDK.manager.HelpSDKs;
import com.alritra.gamesdk.model.HelpAsyncEventListener;
import com.alritra.gamesdk.model.HelpEventType;
import com.alritra.gamesdk.model.HelpInitParam;
import com.alritra.gamesdk.model.HelpShowParam;
import com.alritra.gamesdk.model.HelpUserConfig;
import com.alritra.gamesdk.model.ServerLangEnum;

/**
 * aihelp相关
 */
public class AiHelpApi {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile AiHelpApi sIns;
    private HelpInitParam initParam;
    private View.OnClickListener mOnClickAihelpIconListener;

    private AiHelpApi() {
    }

    public static AiHelpApi getInstance() {
        if (null == sIns) {
            synchronized (AiHelpApi.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from creating two instances.
                if (null == sIns) {
                    sIns = new AiHelpApi();
                }
            }
        }
        return sIns;
    }

    public boolean isSupportAiHelper() {
        // This is true only when HelpSDKs returns a non-null, non-empty list. A null list counts
        // as unsupported.
        return HelpSDKs.get().getAll() != null && !HelpSDKs.get().getAll().isEmpty();
    }

    public void setCustomInitParam(final HelpInitParam param) {
        initParam = param;
    }

    public HelpInitParam getCustomInitParam() {
        return initParam;
    }

    /**
     * When several helpers are registered, index 0 is always used. With none registered, a new
     * Empty object is created on every call rather than a cached one.
     */
    private SDKHelp getHelperInstance() {
        if (isSupportAiHelper()) {
            return HelpSDKs.get().getAll().get(0);
        }
        return new SDKHelp.Empty();
    }

    public void registerAsyncEventListener(HelpEventType type, HelpAsyncEventListener listener) {
        getHelperInstance().registerAsyncEventListener(type, listener);
    }

    public void show(HelpShowParam showParam) {
        getHelperInstance().show(showParam);
    }

    public void setLoginUserInfo(HelpUserConfig config) {
        getHelperInstance().setLoginUserInfo(config);
    }

    public void logout() {
        getHelperInstance().logout();
    }

    public void resetUserInfo() {
        getHelperInstance().resetUserInfo();
    }

    public void updateLanguage(ServerLangEnum language) {
        getHelperInstance().updateLanguage(language);
    }

    public void fetchUnreadMessageCount() {
        getHelperInstance().fetchUnreadMessageCount();
    }

    public void uploadLog(String customLog) {
        getHelperInstance().uploadLog(customLog);
    }

    public void close() {
        getHelperInstance().close();
    }

    public void enableLog() {
        getHelperInstance().enableLog();
    }

    public String getSdkVersion() {
        return getHelperInstance().getSdkVersion();
    }

    public boolean isShowing() {
        return getHelperInstance().isShowing();
    }

    /**
     * 在SDK里重写悬浮球点击事件后的回调
     */
    public void setOnClickAihelpIconInSDK(View.OnClickListener onClickAihelpIconListener) {
        this.mOnClickAihelpIconListener = onClickAihelpIconListener;
    }

    /**
     * 在FLAOT中获取从SDK设置过来的点击事件监听
     */
    public View.OnClickListener getOnClickAihelpIconInSDK() {
        return mOnClickAihelpIconListener;
    }
}
