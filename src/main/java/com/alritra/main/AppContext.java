/*
 * Application subclass that starts the process-wide SDKs and helpers before any activity runs and
 * keeps itself as a static instance. attachBaseContext forwards the base context to SDKAPI and
 * TYAdSdk. onCreate then sets up storage, strings, the SDKs, the survey and AIHelp, and reads the
 * display notch state once. Low-memory signals become a memory warning run on the game's GL
 * thread, once a game activity has been registered through setGameActivity.
 */
package com.alritra.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.ads.tuyooads.TYAdSdk;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.alritra.survey.SurveyAPI;
import com.example.chinesechess.mi.R;

import java.lang.reflect.Method;

import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppContext extends Application implements OnAIHelpInitializedCallback
{
    /**
     * Secure settings key read in onCreate. A value of 1 means the notch switch is on, and an
     * absent key counts as 0.
     */
    public static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    private static String TAG = AppContext.class.getSimpleName();

    /**
     * Set in onCreate, so getIns returns null before that point.
     */
    private static AppContext appIns = null;
    private Activity gameActivity = null;
    private String strFrom = null;
    private String strParams = null;
    private boolean mIsNotchSwitchOpen = false;
    private boolean mHasNotchInScreen = false;
    private int mNotchHeight = 0;

    public String getStrFrom()
    {
        return strFrom;
    }

    public void setStrFrom(String strFrom)
    {
        this.strFrom = strFrom;
    }

    public String getStrParams()
    {
        return strParams;
    }

    public void setStrParams(String strParams)
    {
        this.strParams = strParams;
    }

    public boolean isNotchSwitchOpen() {
        return mIsNotchSwitchOpen;
    }

    public boolean isNotchInScreen() {
        return mHasNotchInScreen;
    }

    public int getNotchHeight() {
        return mNotchHeight;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d(TAG, "AppContext onCreate...");

        BufDir.init(this);
        GetStringFromIR.setContext(this);
        
        SDKAPI.getIns().onApplicationCreate(AppContext.this);
        SystemInfo.getInstance().setContext(AppContext.this);

        // Assigned after the SDK and system-info setup, so anything those calls run synchronously
        // would still get null from getIns.
        appIns = this;

        TYAdSdk.getInstance().onApplicationCreate(this);
        SurveyAPI.getInstance().onApplicationCreate(AppContext.this);

        InitAiHelp();
        // Both flags must be read before GetNotchHeightAtHuaWei, which returns 0 unless both are
        // true.
        mIsNotchSwitchOpen = Settings.Secure.getInt(getContentResolver(), DISPLAY_NOTCH_STATUS, 0) == 1;
        mHasNotchInScreen = HasNotchInScreen();
        mNotchHeight = GetNotchHeightAtHuaWei();
    }

    /**
     * Looks up a vendor notch utility by reflection. If the class or method is absent, the
     * exception is printed and false is returned.
     */
    public boolean HasNotchInScreen() {
        boolean ret = false;
        try {
            ClassLoader cl = getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Method.invoke ignores the receiver for a static method, so passing the class object
            // works here.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public int GetNotchHeightAtHuaWei() {
        int retHeight = 0;

        if (mHasNotchInScreen && mIsNotchSwitchOpen) {

            try {
                ClassLoader cl = getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                // Element 1 of the returned array is taken as the notch height. Any failure,
                // including an array shorter than two elements, leaves the height at 0.
                int[] notchsize = (int[]) get.invoke(HwNotchSizeUtil);
                retHeight = notchsize[1];
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return retHeight;
    }

    public void InitAiHelp()
    {
        Log.d(TAG, "AppContext onCreate: AIHelpSupport.init");
        // A fixed Chinese locale code is passed as the AIHelp language. Completion of
        // initialization is reported through onAIHelpInitialized.
        String language = "zh_CN";
        // AIHelp init: context, app key, domain, app id, language
        AIHelpSupport.init(this, getString(R.string.aihelp_app_key),
                getString(R.string.aihelp_domain), getString(R.string.aihelp_app_id), language);
        AIHelpSupport.setOnAIHelpInitializedCallback(AppContext.this);
    }

    @Override
    public void onAIHelpInitialized()
    {
        Log.d(TAG, "AIHelpSupport onAIHelpInitialized");
    }

    public void setGameActivity(final Activity activity){
    	this.gameActivity = activity;
    }
    
    public Activity getGameActivity(){
    	return gameActivity;
    }
    
    /**
     * Returns the instance stored in onCreate, or null before then.
     */
    public static AppContext getIns()
    {
        if (appIns != null)
        {
            return appIns;
        } else
        {
            return null;
        }
    }
    
    /**
     * Runs before onCreate, so both SDKs receive the base context before any other setup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
         
        SDKAPI.getIns().onAttachBaseContext(base, AppContext.this);
        TYAdSdk.getInstance().onAttachBaseContext(base, this);
    }

    @Override
    public void onLowMemory()
    {
        sendMemoryWarningBroadCast();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        // TRIM_MEMORY_RUNNING_LOW is 10, so RUNNING_LOW, RUNNING_CRITICAL and the higher
        // background levels trigger a warning, while RUNNING_MODERATE (5) does not.
        if (level >= TRIM_MEMORY_RUNNING_LOW)
        {
            sendMemoryWarningBroadCast();
        }
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }

    /**
     * Does nothing until setGameActivity has registered a Cocos2dxActivity. The warning runs on
     * the GL thread, where the game engine's code executes.
     */
    private void sendMemoryWarningBroadCast()
    {
        if (gameActivity instanceof Cocos2dxActivity)
        {
            ((Cocos2dxActivity) gameActivity).runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    FrameworkHelper.onMemoryWarning();
                }
            });
        }
    }
}
