/*
 * Bridges a Cocos2d-x game to the TYAdSdk ad aggregator for banner, interstitial and
 * rewarded-video ads, and reports each ad event back to the game as a JSON command. The singleton
 * from getInstance is set up in order: createWithActivity stores the activity and builds the init
 * listener, setBannerView supplies the container for banners, and initWithConfig starts the SDK on
 * the GL thread. The three ad objects and their listeners are built only after the SDK reports
 * success, and the ready flag is set then, so adsTypeLoad rejects requests until that point.
 * Banner layout state written by adsTypeLoad is read later by the banner load callback.
 */
package com.alritra.main;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.banner.BannerView;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.channel.interstitial.InterstitialAd;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.alritra.nativeIO.NativeOut;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AdboxManagerHall37 {



    private static final String TAG = "devuser_hall37_聚合广告";
    private Context context_;
    private Cocos2dxActivity activity_;
    /**
     * The ad objects and their listeners are static, so they are shared by the whole process and
     * replaced each time the init success callback runs.
     */
    private static BannerView bannerView ;//横幅广告
    private static InterstitialAd interstitialAd;//插屏
    private static RewardedVideo rewardedVideo;//激励视频

    private static BannerListener bannerListener ;//横幅广告事件监听器
    private static InterstitialListener interstitialListener;//插屏事件监听器
    private static RewardedVideosListener rewardedVideosListener;//激励视频事件监听器
    private static InitListener initListener;//初始化监听器
    /**
     * Set only by the init listener. adsTypeLoad checks it before touching any ad object, because
     * those objects are null until initialization succeeds.
     */
    private boolean isSuccessInitListener = false;
    private boolean isHall5 = true;

    private static AdboxManagerHall37 _instance = null;
    private FrameLayout _mFrameLayout = null;

    /**
     * Layout params and padding for the next banner. adsTypeLoad writes them before loadAd and
     * onBannerLoaded reads them. Padding keeps its last value when a later request leaves out the
     * key.
     */
    private ViewGroup.MarginLayoutParams bannerLayoutParams = null;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    /**
     * The banner view currently added to the frame layout, or null. A close request removes this
     * view and clears the field.
     */
    private View bannerViewInGame = null;

    /**
     * Codes sent through callJSFunction. Load failures add the SDK error code to the base value,
     * so errCode 3 gives 100003 and the game can recover the SDK code by subtracting 100000.
     */
    private int adboxReturnCode_Success = 0;
    private int adboxReturnCode_LoadFail = 100000;
    private int adboxReturnCode_RewardReturn = 1;
    private int adboxReturnCode_CloseReturn = 2;
    private int adboxReturnCode_Click = 3;
    private int adboxReturnCode_UndefineError = 4;

    private AdboxManagerHall37()
    {
    }

    /**
     * Creates the single instance lazily. It is synchronized so that concurrent first calls all
     * get the same object.
     */
    public synchronized static AdboxManagerHall37 getInstance()
    {
        if (_instance == null)
        {
            _instance = new AdboxManagerHall37();
        }

        return _instance;
    }

    /**
     * Must run before initWithConfig, which uses activity_ and passes initListener to the SDK.
     * Returns this so calls can be chained.
     */
    public AdboxManagerHall37 createWithActivity(Context context,Cocos2dxActivity activity)
    {
        context_ = context;
        activity_ = activity;

        TYAdSdk.getInstance();//预先创建TYAdSdk实例

        Log.i(TAG,"========>>>> createWithActivityactivity_"+activity_);
        initListener = new InitListener() {

            @Override
            public void onInitializationSuccess() {
                Log.i(TAG,"========>>>> onInitializationSuccess");
                // 广告初始化成功逻辑

                Log.i(TAG,"========>>>> 初始化成功能调用广告后续功能");
                // The ad objects are built only here, once the SDK is ready. The flag is set last,
                // after all three exist.
                AdsRewardedViewInit();//激励视频初始化
                AdsInterstitialViewInit();//插屏初始化
                AdsBannerViewInit();//banner初始化
                isSuccessInitListener = true;

            }

            @Override
            public void onInitializationFailed() {
                Log.i(TAG,"========>>>> onInitializationFailed");
                // 广告初始化失败逻辑
                Log.i(TAG,"========>>>> 初始化失败不能调用广告后续功能");
                // A failed init leaves the flag false, so every later adsTypeLoad call reports
                // code 100000 with type init.
                isSuccessInitListener = false;
            }

            @Override
            public void onSplashChannelInitializationSuccess() {
                Log.i(TAG,"========>>>> onSplashChannelInitializationSuccess");
                // 开屏广告对应的广告平台初始化完成
                Log.i(TAG,"开屏广告对应广告平台初始化完成");
            }

            @Override
            public void onSplashChannelInitializationFailed() {
                Log.i(TAG,"========>>>> onSplashChannelInitializationFailed");
                // 开屏广告对应的广告平台初始化失败
                Log.i(TAG,"开屏广告对应广告平台初始化失败");
            }
        };
        return this;
    }

    public void setBannerView(FrameLayout mFrameLayout){
        _mFrameLayout = mFrameLayout;
    }

    /**
     * Posts the SDK setup to the GL thread and returns true at once. The result of initialization
     * arrives later through initListener, not through this return value.
     */
    public boolean initWithConfig(final String adid, final String adboxURL, final String clientID, final String cloudID, final String gameID,
                                  final String projectID, final String biURL, final String userid, final boolean isDebug){
        activity_.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG,"========initWithConfig>>>>adid "+adid);
                Log.i(TAG,"========initWithConfig>>>>adboxURL "+adboxURL);
                Log.i(TAG,"========initWithConfig>>>>clientID "+clientID);
                Log.i(TAG,"========initWithConfig>>>>cloudID "+cloudID);
                Log.i(TAG,"========initWithConfig>>>>gameID "+gameID);
                Log.i(TAG,"========initWithConfig>>>>projectID "+projectID);
                Log.i(TAG,"========initWithConfig>>>>biURL "+biURL);
                Log.i(TAG,"========initWithConfig>>>>userid "+userid);
                Log.i(TAG,"========initWithConfig>>>>isDebug "+isDebug);
                SdkConfig sdkConfig = new SdkConfig.Builder()
                        .withAdid(adid)
                        .withAdboxServerUrl(adboxURL)
                        .withClientId(clientID)
                        .withCloudId(cloudID)
                        .withGameId(gameID)
                        .withProjectId(projectID)
                        .withBiServerUrl(biURL)
                        .withGAServerUrl(SdkConfig.GAUrl.INTERNAL)
                        .withDebug(isDebug)
                        .build();

                // setUserId follows init in the same runnable, so it always runs after init has
                // been called.
                TYAdSdk.getInstance().init(activity_, sdkConfig, initListener);
                TYAdSdk.getInstance().setUserId(userid);
            }
        });
        return true;
    }


    /**
     * Creates a fresh banner view and listener on each call. A loaded banner takes its size and
     * spacing from bannerLayoutParams and the padding set by the most recent banner request in
     * adsTypeLoad.
     */
    public void AdsBannerViewInit(){

        bannerView = new BannerView(activity_);

        bannerListener = new BannerListener() {
            @Override
            public void onBannerLoaded(View adView) {
                adView.setLayoutParams(bannerLayoutParams);
                adView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

                // Kept so a later close request can find and remove it. _mFrameLayout must already
                // have been supplied through setBannerView before any banner loads.
                bannerViewInGame = adView;

                _mFrameLayout.addView(bannerViewInGame);

                callJSFunction(adboxReturnCode_Success,"banner加载成功","banner");
            }

            @Override
            public void onBannerFailed(String message,int errCode) {
                // For example, errCode 5 sends code 100005 with type banner, and the SDK message
                // is appended to the text.
                Log.i(TAG,"MainActivity  onBannerFailed" + message + ";"+errCode);
                //调用页面方法banner加载失败

                callJSFunction(adboxReturnCode_LoadFail+errCode,"banner加载失败："+message,"banner");


            }

            @Override
            public void onBannerClicked() {

                callJSFunction(adboxReturnCode_Click,"banner被点击","banner");
            }
        };

        bannerView.setADListener(bannerListener);
    }


    /**
     * Builds the rewarded video and its listener. Loading also means showing here, because a
     * successful load calls showAd at once.
     */
    public void AdsRewardedViewInit(){
        rewardedVideo = new RewardedVideo(activity_);

        rewardedVideosListener = new RewardedVideosListener() {
            @Override
            public void onRewardedVideoLoadSuccess(AdBoxAd adBoxAd) {
                Log.i(TAG,"MainActivity  onRewardedVideoLoadSuccess");
                super.onRewardedVideoLoadSuccess(adBoxAd);
                // The ad is shown before the success code is sent, so the game learns of the load
                // only after playback has been requested.
                rewardedVideo.showAd();


                callJSFunction(adboxReturnCode_Success,"激励视频加载成功","reward");

            }

            // This no-argument load callback only logs. The success code is sent from the overload
            // that receives the loaded ad.
            @Override
            public void onRewardedVideoLoadSuccess() {
                Log.i(TAG,"MainActivity  onRewardedVideoLoadSuccess");
            }

            @Override
            public void onRewardedVideoLoadFailure(String message,int errCode) {
                Log.i(TAG,"MainActivity  onRewardedVideoLoadFailure:"+message+"::"+errCode);

                callJSFunction(adboxReturnCode_LoadFail+errCode,"激励视频加载失败："+message,"reward");
            }

            @Override
            public void onRewardedVideoStarted() {
                super.onRewardedVideoStarted();
                Log.i(TAG,"MainActivity  onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoPlaybackError() {
                super.onRewardedVideoPlaybackError();
                Log.i(TAG,"MainActivity  onRewardedVideoPlaybackError");

                // A playback error carries no SDK code, so the fixed code 4 is sent with type
                // reward.
                callJSFunction(adboxReturnCode_UndefineError,"激励视频播放失败：","reward");

            }

            @Override
            public void onRewardedVideoClicked() {
                super.onRewardedVideoClicked();

                Log.i(TAG,"MainActivity  onRewardedVideoClicked");

                callJSFunction(adboxReturnCode_Click,"激励视频被点击","reward");
            }

            @Override
            public void onRewardedVideoClosed() {
                super.onRewardedVideoClosed();
                Log.i(TAG,"MainActivity  onRewardedVideoClosed");
                callJSFunction(adboxReturnCode_CloseReturn,"激励视频被关闭","reward");

            }



            // Completion sends code 1, which is the reward result. A close sends code 2 separately
            // through onRewardedVideoClosed.
            @Override
            public void onRewardedVideoCompleted(String s) {
                super.onRewardedVideoCompleted(s);

                Log.d(TAG,"MainActivity  onRewardedVideoCompleted"+s);
                //回调页面
                callJSFunction(adboxReturnCode_RewardReturn,"激励视频播放完成","reward");
            }
        };
        rewardedVideo.setADListener(rewardedVideosListener);
    }

    /**
     * As with the rewarded video, an interstitial is shown as soon as it loads.
     */
    public void AdsInterstitialViewInit(){

        interstitialAd = new InterstitialAd(activity_);

        interstitialListener = new InterstitialListener() {
            @Override
            public void onInterstitialLoaded() {
                Log.i(TAG,"MainActivity  onInterstitialLoaded");
                interstitialAd.showAd();

                callJSFunction(adboxReturnCode_Success,"插屏加载成功","interstitial");
            }

            @Override
            public void onInterstitialFailed(String message,int errCode) {

                Log.i(TAG,"MainActivity  onInterstitialFailed:"+message+"::"+errCode);

                callJSFunction(adboxReturnCode_LoadFail+errCode,"插屏加载失败："+message,"interstitial");
            }

            // Being shown reports code 1, the same code a completed rewarded video sends, with
            // type interstitial.
            @Override
            public void onInterstitialShown() {
                super.onInterstitialShown();

                Log.i(TAG,"MainActivity  onInterstitialShown");
                callJSFunction(adboxReturnCode_RewardReturn,"插屏播放完成","interstitial");
            }

            @Override
            public void onInterstitialClicked() {
                super.onInterstitialClicked();

                Log.i(TAG,"MainActivity  onInterstitialClicked");

                callJSFunction(adboxReturnCode_Click,"插屏被点击","interstitial");
            }


            @Override
            public void onInterstitialClosed() {
                super.onInterstitialClosed();

                Log.i(TAG,"MainActivity  onInterstitialClosed");
                callJSFunction(adboxReturnCode_CloseReturn,"插屏关闭","interstitial");
            }
        };
        interstitialAd.setADListener(interstitialListener);
    }

    /**
     * Dispatches a request by type. Any type that contains banner either closes or loads a banner,
     * while reward and interstitial must match exactly. Any other type reports code 100000 with
     * type init. Values in adsInfo are read through toString, so both strings and numbers are
     * accepted.
     */
    public void adsTypeLoad(String adsType,String adID, final Map<String, Object> adsInfo){
        if(isSuccessInitListener == false) {
            callJSFunction(adboxReturnCode_LoadFail, "isSuccessInitListener 加载失败", "init");
            return;
        }
        if(adsType.contains("banner")) {
            // A close request counts when the text of the isClose value contains true. If no
            // banner is shown, nothing happens and no event is sent.
            if(adsInfo.get("isClose")!= null && adsInfo.get("isClose").toString().contains("true")){
                if(bannerViewInGame != null){
                    final View closedView = bannerViewInGame;//命令在GL线程, 视图只能在UI线程移除
                    activity_.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _mFrameLayout.removeView(closedView);
                        }
                    });
                    // The field is cleared right away on the calling thread, before the UI thread
                    // has removed the view.
                    bannerViewInGame = null;
                }
            }else {

                // Horizontal only when the text of isHORIZONTAL contains true. A missing value or
                // any other value gives vertical.
                AdConfig.Orientation orientation = adsInfo.get("isHORIZONTAL") != null && adsInfo.get("isHORIZONTAL").toString().contains("true") ? AdConfig.Orientation.HORIZONTAL : AdConfig.Orientation.VERTICAL;

                bannerLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

                // Integer.parseInt throws NumberFormatException for text that is not an integer,
                // and nothing here catches it. Because padding lives in fields, a key left out
                // keeps the value from an earlier request.
                if (adsInfo.get("postop") != null) {
                    paddingTop = Integer.parseInt(adsInfo.get("postop").toString());
                }
                if (adsInfo.get("posbottom") != null) {
                    paddingBottom = Integer.parseInt(adsInfo.get("posbottom").toString());
                }
                if (adsInfo.get("posleft") != null) {
                    paddingLeft = Integer.parseInt(adsInfo.get("posleft").toString());
                }
                if (adsInfo.get("posright") != null) {
                    paddingRight = Integer.parseInt(adsInfo.get("posright").toString());
                }

                // Unlike padding, margins are locals and fall back to 0 for each omitted key. For
                // example, only marginstop=20 gives margins left 0, top 20, right 0, bottom 0.
                int marginTop = 0;
                int marginBottom = 0;
                int marginLeft = 0;
                int marginRight = 0;

                if (adsInfo.get("marginstop") != null) {
                    marginTop = Integer.parseInt(adsInfo.get("marginstop").toString());
                }
                if (adsInfo.get("marginsbottom") != null) {
                    marginBottom = Integer.parseInt(adsInfo.get("marginsbottom").toString());
                }
                if (adsInfo.get("marginsleft") != null) {
                    marginLeft = Integer.parseInt(adsInfo.get("marginsleft").toString());
                }
                if (adsInfo.get("marginsright") != null) {
                    marginRight = Integer.parseInt(adsInfo.get("marginsright").toString());
                }
                bannerLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
                AdConfig adConfig = new AdConfig.Builder()
                        .withUnitId(adID)
                        .withOrientation(orientation)
                        .build();

                // The layout params are already stored, so onBannerLoaded applies them when the ad
                // arrives.
                bannerView.loadAd(adConfig);
            }

        }else if(adsType.contentEquals("reward")){

            AdConfig adConfig = new AdConfig.Builder()
                    .withUnitId(adID)
                    .build();
            // Results come back through rewardedVideosListener, and a success shows the ad
            // immediately.
            rewardedVideo.loadAd(adConfig);
        }else if(adsType.contentEquals("interstitial")){

            AdConfig adConfig = new AdConfig.Builder()
                    .withUnitId(adID)
                    .build();
            interstitialAd.loadAd(adConfig);

        }else{
            callJSFunction(adboxReturnCode_LoadFail, "广告类型不存在", "init");
        }
    }

    public Context getContext() {
        return context_;
    }

    public Activity getActivity() {return activity_;}

    /**
     * Static so that any callback can report. It builds, for example, cmd Hall37_Adbox_CallEvent,
     * returnCode 100003, returnAdsType banner and a text, then passes the JSON string to
     * NativeOut. A JSONException only prints a stack trace, and nothing is sent.
     */
    public static void callJSFunction(int returnCode,String returnString,String returnAdsType)
    {
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("cmd", "Hall37_Adbox_CallEvent");
            dataJson.put("returnCode",returnCode);
            dataJson.put("returnAdsType",returnAdsType);
            dataJson.put("returnString", returnString);
            NativeOut.onCallNativeFunction(dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
