/*
 * Loads the third-party ad SDK adapters, forwards app and activity lifecycle events to them, and
 * runs a one-shot initialization of the providers named in a server config. During attach, adapter
 * classes listed in a map from Utils are created by reflection. init starts a worker thread with
 * its own Looper, which fetches the config or falls back to a cached copy and waits on
 * initDataCountDownLatch until the config is parsed. It then starts each provider under its own
 * timeout and waits on initSdkCountDownLatch until every provider has reported. Success depends on
 * hasSuccess, and initAdBoxError collects error details across these steps and threads.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.ActivityLife;
import com.ads.tuyooads.sdk.ActivityLifes;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.sdk.SDK;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.barton.log.builder.ParamsBuilder;
import com.hulk.http.callback.CallBack;
import com.hulk.http.exception.HulkException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *sdk初始化&生命周期管理
 */
public class ThirdSDKManager {
	/**
	 * Passed as the type argument to initCallback, which compares it against the literal
	 * "Success", so that literal must stay equal to this value.
	 */
	public static final String KEY_INIT_SUCCESS = "Success";
	public static final String KEY_INIT_FAILED = "Failed";
	/**
	 * Created eagerly when the class loads, so the constructor's Utils map lookups run before any
	 * caller gets the instance.
	 */
	private static ThirdSDKManager mInstance = new ThirdSDKManager();
	/**
	 * Both hold JSON text from getSDKVersionInfo, keyed by adapter name with the "Constant" suffix
	 * removed; both become empty strings if any reflective lookup fails.
	 */
	private String adapterVersionInfo;
	private String sdkVersionInfo;
	private Context mContext;
	/**
	 * Defaults are in milliseconds and stay in force until setTimeout reads values from a parsed
	 * config.
	 */
	private long initTimeout = 6000;
	private long loadTimeout = 10000;
	private int bannerIntervalTime = 0;
	/**
	 * Set on the init thread from providers.length() after the config is in place;
	 * checkInitSdkCountDown releases initSdkCountDownLatch once this drops to zero or below.
	 */
	private int pendingProviderCount = 0;
	private String country = "UNKNOWN";
	private long hbLoadTimeout = 5000;
	/**
	 * Every config path leaves this array non-null before the init thread reads it: it is parsed
	 * from the config or replaced with an empty array.
	 */
	private JSONArray providers;
	/**
	 * Filled only by createSdk during attach; these adapters receive onApplicationCreate and
	 * onActivityCreate.
	 */
	private List<SDK> sdks = new ArrayList();
	private SdkConfig sdkConfig;
	private boolean isIniting;
	/**
	 * Replaced at the start of each init run, then updated by the HTTP callbacks, provider
	 * callbacks and timers, so its final state reflects the last error recorded.
	 */
	private AdBoxError initAdBoxError = new AdBoxError();
	/**
	 * Maps an SDK type key to a simple class name in this package; onAttachBaseContext creates one
	 * adapter per key.
	 */
	private HashMap<String, String> mapSdks = new HashMap();
	/**
	 * Constant class names built from the adapter class names; getSDKVersionInfo reads their
	 * version fields.
	 */
	private ArrayList<String> listSdkConstants = new ArrayList<>();
	private HashMap<String, String> headerBiddingRequestCurrencyUnitMap = new HashMap();
	private HashMap<String, String> headerBiddingRespondedCurrencyUnitMap = new HashMap();
	/**
	 * A CountDownLatch cannot be reset, so init replaces both latches with fresh ones for each
	 * run.
	 */
	private CountDownLatch initDataCountDownLatch = new CountDownLatch(1);
	private CountDownLatch initSdkCountDownLatch = new CountDownLatch(1);
	/**
	 * Stays null until setExchangeRate runs; after that it is never null.
	 */
	private JSONObject exchangeRate;
	/**
	 * The first provider of the first splash layer; its init result also triggers the listener's
	 * splash callbacks.
	 */
	private String splashProvider;
	/**
	 * Set by any successful or already-initialized provider and never cleared in this class.
	 */
	private boolean hasSuccess = false;

	/**
	 * Loads the SDK type map and both header-bidding currency maps from Utils.
	 */
	private ThirdSDKManager() {
		this.initMap();
		this.initHeaderBiddingRequestCurrencyUnitMap();
		this.initHeaderBiddingRespondedCurrencyUnitMap();
	}

	public static ThirdSDKManager getInstance() {
		return mInstance;
	}

	/**
	 * Must run before init, because the adapters created here fill sdks and listSdkConstants,
	 * which init and getSDKVersionInfo depend on.
	 */
	public void onAttachBaseContext(Context context, Application application) {
		this.mContext = context;
		// MultiDex is installed before the reflective Class.forName calls in createSdk so that
		// classes in secondary dex files can be resolved on older Android versions.
		MultiDex.install(this.mContext);
		Iterator typeIterator = this.mapSdks.keySet().iterator();

		while(typeIterator.hasNext()) {
			String type = (String)typeIterator.next();
			this.attach(context, type, application);
		}

	}

	public Context getContext() {
		return this.mContext;
	}

	public SdkConfig getSdkConfig() {
		return this.sdkConfig;
	}

	/**
	 * This can turn true while init is still waiting on other providers, because each successful
	 * provider sets hasSuccess straight away.
	 */
	public boolean isInitSuccess() {
		return this.hasSuccess;
	}

	public boolean isIniting() {
		return this.isIniting;
	}

	public long getInitTimeout() {
		return this.initTimeout;
	}

	public long getLoadTimeout() {
		return this.loadTimeout;
	}

	public long gethbLoadTimeout() {
		return this.hbLoadTimeout;
	}

	/**
	 * Config values are in seconds. For example, "initTimeout": 3 gives 3000 ms, while a missing,
	 * zero or negative value keeps the default.
	 */
	private void setTimeout(JSONObject config) {
		this.initTimeout = this.getTimeoutFromJson(config, "initTimeout", 6000L);
		SDKLog.i("Initialize initTimeout: " + this.initTimeout);
		this.loadTimeout = this.getTimeoutFromJson(config, "loadTimeout", 10000L);
		SDKLog.i("Initialize loadTimeout: " + this.loadTimeout);
		this.hbLoadTimeout = this.getTimeoutFromJson(config, "hbLoadTimeout", 5000L);
		SDKLog.i("Initialize hbLoadTimeout: " + this.hbLoadTimeout);
	}

	/**
	 * optLong returns 0 for a missing or non-numeric key, and zero converts to 0 ms, so the
	 * default is used.
	 */
	private long getTimeoutFromJson(JSONObject config, String key, long defaultValue) {
		long value = TimeUnit.SECONDS.toMillis(config.optLong(key));
		return value <= 0L ? defaultValue : value;
	}

	public int getBannerIntervalTime() {
		return this.bannerIntervalTime;
	}

	/**
	 * Defaults to 0 when the key is missing or not an integer.
	 */
	public void setBannerInterValTime(JSONObject config) {
		this.bannerIntervalTime = config.optInt("bannerIntervalTime", 0);
		SDKLog.i("Initialize bannerIntervalTime: " + this.bannerIntervalTime);
	}

	public String getCountry() {
		return this.country;
	}

	public void setCountry(String country) {
		// A null or empty country code is stored as "UNKNOWN", so BI events always carry a
		// non-empty country.
		this.country = TextUtils.isEmpty(country) ? "UNKNOWN" : country;
	}

	public JSONObject getExchangeRate() {
		return this.exchangeRate;
	}

	public void setExchangeRate(JSONObject exchangeRate) {
		// A null input becomes an empty JSON object, so callers never see null once a config has
		// been applied.
		this.exchangeRate = exchangeRate == null ? new JSONObject() : exchangeRate;
	}

	private void initMap() {
		this.mapSdks = Utils.initSdkMap();
	}

	private void initHeaderBiddingRequestCurrencyUnitMap() {
		this.headerBiddingRequestCurrencyUnitMap = Utils.initHeaderBiddingRequestCurrencyUnitMap();
	}

	public String getBiddingRequestCurrencyUnit(String biddingId) {
		// Returns null for a bidding id that is not in the map.
		return this.headerBiddingRequestCurrencyUnitMap.get(biddingId);
	}

	private void initHeaderBiddingRespondedCurrencyUnitMap() {
		this.headerBiddingRespondedCurrencyUnitMap = Utils.initHeaderBiddingRespondedCurrencyUnitMap();
	}

	public String getBiddingRespondedCurrencyUnit(String biddingId) {
		return this.headerBiddingRespondedCurrencyUnitMap.get(biddingId);
	}

	/**
	 * If createSdk cannot load or instantiate the class, that type is skipped and nothing is
	 * attached.
	 */
	private void attach(Context context, String type, Application application) {
		SDK sdk = this.createSdk(type);
		if(sdk != null){
			sdk.onAttachBaseContext(application, context);
		}
	}

	/**
	 * Only adapters created during onAttachBaseContext are notified here.
	 */
	public void onApplicationCreate(Application application) {
		Iterator sdkIterator = this.sdks.iterator();

		while(sdkIterator.hasNext()) {
			SDK sdk = (SDK)sdkIterator.next();
			sdk.onApplicationCreate(application);
		}

	}

	/**
	 * Builds the full class name from the package prefix and the mapped simple name, then
	 * instantiates it with the no-argument constructor. Any failure is logged and yields null. A
	 * type with no map entry concatenates to the name "null", which fails to load, so the result
	 * is null.
	 */
	private SDK createSdk(String type) {
		String classname = this.mapSdks.get(type);
		String path = "com.ads.tuyooads.thirdSDK.";
		SDK sdk = null;

		try {
			sdk = (SDK)Class.forName(path + classname).newInstance();
		} catch (Exception e) {
			SDKLog.d("attachBaseContext====>" + e);
		}
		if (sdk != null) {
			this.sdks.add(sdk);
			if(classname != null){
				// For example, "FooSDK" becomes "FooConstant"; every occurrence of "SDK" in the
				// name is replaced.
				String constantClassName = classname.replace("SDK","Constant");
				this.listSdkConstants.add(constantClassName);
			}
			SDKLog.d("create sdk ==>type:[" + type + "]\tname:[" + classname + "]");
		} else {
			SDKLog.d("don't find sdk  ==>type:[" + type + "]\tname:[" + classname + "]");
		}

		return sdk;
	}

	/**
	 * Create events go to the adapters in sdks, while start, resume, pause, stop and destroy go to
	 * listeners registered in ActivityLifes.
	 */
	public void onActivityCreate(Activity activity) {
		Iterator sdkIterator = this.sdks.iterator();

		while(sdkIterator.hasNext()) {
			SDK sdk = (SDK)sdkIterator.next();
			sdk.onActivityCreate(activity);
		}

	}

	public void onActivityStart(Activity activity) {
		// Listeners are called in the order the ActivityLifes registry returns them.
		Iterator sdkIterator = ActivityLifes.get().getStart().iterator();

		while(sdkIterator.hasNext()) {
			ActivityLife.onStart onStart = (ActivityLife.onStart)sdkIterator.next();
			onStart.onActivityStart(activity);
		}

	}

	public void onActivityResume(Activity activity) {
		Iterator sdkIterator = ActivityLifes.get().getResume().iterator();

		while(sdkIterator.hasNext()) {
			ActivityLife.onResume resume = (ActivityLife.onResume)sdkIterator.next();
			resume.onActivityResume(activity);
		}

	}

	public void onActivityPause(Activity activity) {
		Iterator sdkIterator = ActivityLifes.get().getPause().iterator();

		while(sdkIterator.hasNext()) {
			ActivityLife.onPause pause = (ActivityLife.onPause)sdkIterator.next();
			pause.onActivityPause(activity);
		}

	}

	public void onActivityStop(Activity activity) {
		Iterator sdkIterator = ActivityLifes.get().getStop().iterator();

		while(sdkIterator.hasNext()) {
			ActivityLife.onStop stop = (ActivityLife.onStop)sdkIterator.next();
			stop.onActivityStop(activity);
		}

	}

	public void onActivityDestory(Activity activity) {
		Iterator sdkIterator = ActivityLifes.get().getDestory().iterator();

		while(sdkIterator.hasNext()) {
			ActivityLife.onDestory destory = (ActivityLife.onDestory)sdkIterator.next();
			destory.onActivityDestory(activity);
		}

	}

	/**
	 * Loads each constant class from the com.ads.tuyooads.third package and reads its static
	 * ADAPTER_VERSION and SDK_VERSION fields. setAccessible lets this work for non-public fields.
	 * If any class or field is missing, the whole loop stops and both results become empty
	 * strings, discarding entries already gathered.
	 */
	private void getSDKVersionInfo() {
		try {
			JSONObject adapterVersionJson = new JSONObject();
			JSONObject sdkVersionJson = new JSONObject();

			for (String constantClassName : listSdkConstants) {
				Class<?> myClass = Class.forName("com.ads.tuyooads.third." + constantClassName);

				//adapter
				Field ADAPTER_VERSION = myClass.getDeclaredField("ADAPTER_VERSION");
				ADAPTER_VERSION.setAccessible(true);
				adapterVersionJson.put(constantClassName.replace("Constant",""), ADAPTER_VERSION.get(null));

				//sdk
				Field SDK_VERSION = myClass.getDeclaredField("SDK_VERSION");
				SDK_VERSION.setAccessible(true);
				sdkVersionJson.put(constantClassName.replace("Constant",""), SDK_VERSION.get(null));

				// Pads name and versions into fixed-width columns so the log lines form a table.
				Log.d("[AdBoxLog]","--------------->>>>> " + String.format("%-13s", constantClassName.replace("Constant","")) + String.format("%-10s", ADAPTER_VERSION.get(null)) + String.format("%-10s", SDK_VERSION.get(null)));
			}

			//adapter
			adapterVersionInfo = adapterVersionJson.toString();

			//sdk
			sdkVersionInfo = sdkVersionJson.toString();

		} catch (Exception e) {
			e.printStackTrace();
			SDKLog.i("getSDKVersionInfo Exception: " + e.getMessage());
			adapterVersionInfo = "";
			sdkVersionInfo = "";
		}
	}


	/**
	 * There are three outcomes. If init already succeeded, the listener is told so at once on the
	 * caller's thread. If no run is in progress, a new one starts on a worker thread. If a run is
	 * already in progress, only a METHOD_RUNNING failure event is reported, and the listener is
	 * not called.
	 */
	public void init(final SdkConfig config, final InitListener listener) {
		if (this.isInitSuccess()) {
			SDKLog.i("Initialize already init AdBox success");
			listener.onInitializationSuccess();
		} else if (!this.isIniting) {
			this.initAdBoxError = new AdBoxError();
			this.initAdBoxError.updateStage(AdBoxError.STAGE.INIT);
			this.isIniting = true;
			this.initDataCountDownLatch = new CountDownLatch(1);
			this.initSdkCountDownLatch = new CountDownLatch(1);
			this.sdkConfig = config;
			// This must come before the config-init event that reports the version strings.
			getSDKVersionInfo();
			ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_INIT, reportBiLog().append("providerVersion", sdkVersionInfo).append("adapterVersion",adapterVersionInfo));
			// The HTTP client is set up here, before the worker thread sends the config request.
			EasyHttpManager.getInstance().init(this.sdkConfig.getAdboxServerUrl(), this.sdkConfig.isDebug());
			(new Thread(new Runnable() {
				public void run() {
					// The worker thread gets its own Looper so that code on this thread which
					// needs one, such as a Handler, can use it; Looper.loop at the end then keeps
					// the thread serving messages.
					Looper.prepare();
					ThirdSDKManager.this.getSDKConfigFromServer();

					try {
						// Blocks until one config path counts down the data latch: a parsed server
						// config, a parsed cached config, or a failure.
						ThirdSDKManager.this.initDataCountDownLatch.await();
						// pendingProviderCount is the number of providers still pending. Each provider must
						// reach checkInitSdkCountDown exactly once, or the await below never
						// returns.
						ThirdSDKManager.this.pendingProviderCount = ThirdSDKManager.this.providers.length();
						SDKLog.i("Initialize============ Begin init sdk ============");
						ThirdSDKManager.this.initSdk(listener);
						// With no providers, nothing would ever count down the SDK latch, so the
						// wait is skipped and the result depends only on hasSuccess.
						if (ThirdSDKManager.this.providers.length() > 0) {
							SDKLog.i("Initialize ------>>>> await, length: " + ThirdSDKManager.this.pendingProviderCount);
							ThirdSDKManager.this.initSdkCountDownLatch.await();
						}

						// A single successful provider is enough for overall success; failed or
						// timed-out providers do not change this.
						if (ThirdSDKManager.this.hasSuccess) {
							ThirdSDKManager.this.isIniting = false;
							AdboxManager.getInstance().setInit(true);
							SDKLog.i("Initialize============ init AdBox success ============");
							Utils.getVersion();
							ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_SUCCESS, ThirdSDKManager.this.reportBiLog());
							listener.onInitializationSuccess();
						} else {
							ThirdSDKManager.this.isIniting = false;
							AdboxManager.getInstance().setInit(false);
							ThirdSDKManager.this.initAdBoxError.updateEndding(AdBoxError.ENDDING.ALL_FAILED);
							SDKLog.i("Initialize============ init AdBox failed ============ " + ThirdSDKManager.this.initAdBoxError.toString());
							ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_FAIL, ThirdSDKManager.this.reportBiLog().append("errMsg", ThirdSDKManager.this.initAdBoxError.getErrorMessage()).append("errCode", ThirdSDKManager.this.initAdBoxError.getErrorCode()));
							listener.onInitializationFailed();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ThirdSDKManager.this.isIniting = false;
						AdboxManager.getInstance().setInit(false);
						ThirdSDKManager.this.initAdBoxError.updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
						SDKLog.i("Initialize============ init AdBox failed with Exception: " + ThirdSDKManager.this.initAdBoxError.toString());
						listener.onInitializationFailed();
						ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_FAIL, ThirdSDKManager.this.reportBiLog().append("errMsg", ThirdSDKManager.this.initAdBoxError.getErrorMessage()).append("errCode", ThirdSDKManager.this.initAdBoxError.getErrorCode()));
					}

					// Blocks to process messages posted to this thread's Looper and returns only
					// if that Looper quits.
					Looper.loop();
				}
			})).start();
		} else {
			// A separate error object is used so the error state of the run in progress is not
			// overwritten.
			AdBoxError runningError = new AdBoxError();
			runningError.updateStage(AdBoxError.STAGE.INIT);
			runningError.updatePrecall(AdBoxError.PRECALL.METHOD_RUNNING);
			SDKLog.i("Initialize initing AdBox: " + runningError.toString());
			ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_FAIL, this.reportBiLog().append("errCode", runningError.getErrorCode()).append("errMsg", runningError.getErrorMessage()));
		}

	}

	/**
	 * A valid response is cached under the ad id and then parsed. An invalid response or an HTTP
	 * error falls back to the cached config. An exception while building or sending the request
	 * counts down the data latch directly so the init thread does not wait forever.
	 */
	private void getSDKConfigFromServer() {
		try {
			EasyHttpManager.getInstance().requestInitConfigByPost(this.sdkConfig).execute(new CallBack<String>() {
				public void onStart() {
					SDKLog.i("Initialize get init config onStart");
				}

				public void onCompleted() {
					SDKLog.i("Initialize get init config onCompleted");
				}

				public void onSuccess(String initConfig) {
					SDKLog.i("Initialize get init config onSuccess ==>" + initConfig);
					if(Utils.checkConfig(initConfig)) {
						ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_SUCCESS, ThirdSDKManager.this.reportBiLog());
						// The raw config is stored only after checkConfig passes, so the cache
						// holds only configs that passed validation.
						AdboxManager.getInstance().getAdCache().storeInitConfig(AdboxManager.getInstance().getConfig().getAdid(), initConfig);
						ThirdSDKManager.this.getInitConfigSuccessCallback(initConfig);
					} else {
						ThirdSDKManager.this.initAdBoxError.updateHttp(AdBoxError.HTTP.RESPONSE_ERROR.updateMessage(initConfig));
						SDKLog.i("Initialize get wrong init config: " + ThirdSDKManager.this.initAdBoxError.toString());
						ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL, ThirdSDKManager.this.reportBiLog().append("errMsg", ThirdSDKManager.this.initAdBoxError.getErrorMessage()).append("errCode", ThirdSDKManager.this.initAdBoxError.getErrorCode()));
						ThirdSDKManager.this.initWithCacheConfig();
					}

				}

				public void onError(HulkException e) {
					ThirdSDKManager.this.initAdBoxError.updateHttp(AdBoxError.HTTP.REQUEST_FAILED.updateMessage(String.valueOf(e.getCode()), e.getMessage()));
					SDKLog.i("Initialize get init config failed ==> " + ThirdSDKManager.this.initAdBoxError.toString());
					ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL, ThirdSDKManager.this.reportBiLog().append("errMsg", ThirdSDKManager.this.initAdBoxError.getErrorMessage()).append("errCode", ThirdSDKManager.this.initAdBoxError.getErrorCode()));
					ThirdSDKManager.this.initWithCacheConfig();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			this.initAdBoxError.updateHttp(AdBoxError.HTTP.REQUEST_FAILED.updateMessage("", e.getMessage()));
			SDKLog.i("Initialize get init config failed ==> " + this.initAdBoxError.toString());
			ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL, this.reportBiLog().append("errMsg", this.initAdBoxError.getErrorMessage()).append("errCode", this.initAdBoxError.getErrorCode()));
			this.initDataCountDownLatch.countDown();
		}

	}

	/**
	 * Uses the cached config only if it is non-empty and passes checkConfig. Otherwise it records
	 * which check failed and continues with no providers. Either way, the data latch is counted
	 * down exactly once: here or inside getInitConfigSuccessCallback.
	 */
	private void initWithCacheConfig() {
		String cache_config = AdboxManager.getInstance().getAdCache().getInitConfig(AdboxManager.getInstance().getConfig().getAdid());
		if(!TextUtils.isEmpty(cache_config) && Utils.checkConfig(cache_config)) {
			SDKLog.i("Initialize get init config failed but use cache config to init");
			ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_CACHE_SUCCESS, this.reportBiLog());
			this.getInitConfigSuccessCallback(cache_config);
		} else {
			if(TextUtils.isEmpty(cache_config)) {
				this.initAdBoxError.updateCache(AdBoxError.CACHE.EMPTY_CONFIG);
			} else if(!Utils.checkConfig(cache_config)) {
				this.initAdBoxError.updateCache(AdBoxError.CACHE.INVALID_CONFIG);
			}

			SDKLog.i("Initialize get init config failed but config invalid: " + this.initAdBoxError.toString());
			ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_CACHE_FAIL, this.reportBiLog().append("errMsg", this.initAdBoxError.getErrorMessage()).append("errCode", this.initAdBoxError.getErrorCode()));
			// Providers are set to an empty array before the count-down, so the init thread sees
			// zero pending providers and skips the SDK wait.
			this.providers = new JSONArray();
			this.initDataCountDownLatch.countDown();
		}

	}

	/**
	 * The per-provider callback passed to an adapter's initSdk. Both methods lead to initCallback
	 * with the matching KEY constant, so the timer decides whether the result still counts.
	 */
	public interface HInitListener {
		void onInitializationFailed(int errorCode, String errorMessage, AlriTraChannel channel);

		void onInitializationSuccess(AlriTraChannel channel);
	}

	/**
	 * Applies the config in this order: timeouts, country, banner interval, exchange rate,
	 * providers, then splash data. The data latch is counted down last, after the fields the init
	 * thread reads have been set.
	 */
	private void getInitConfigSuccessCallback(String config) {
		try {
			SDKLog.i("Initialize get init config ==>" + config);
			// Sets the ADBOX channel's SDK and adapter versions to the same fixed string before
			// the config is parsed.
			AlriTraChannel.ADBOX.setSDKVersion("1.8.2.5");
			AlriTraChannel.ADBOX.setAdapterVersion("1.8.2.5");

			JSONObject configJson = new JSONObject(config);
			// Timeouts must be applied before initSdk runs, because each provider timer reads
			// getInitTimeout.
			this.setTimeout(configJson);
			this.setCountry(configJson.optString("countryCode"));
			this.setBannerInterValTime(configJson);
			this.setExchangeRate(configJson.optJSONObject("exchangeRate"));
			this.providers = configJson.optJSONArray("providers");
			if(this.providers == null) {
				this.providers = new JSONArray();
			}

			SDKLog.i("Initialize------------>>>>>>>" + this.providers);
			AdboxManager.getInstance().setSplashData(configJson.optJSONObject("splash"));
			this.setSplashProvider(configJson.optJSONObject("splash"));
			// Counting down after the writes means these values are visible to the thread
			// returning from await, since a count-down happens-before the matching await returns.
			this.initDataCountDownLatch.countDown();
		} catch (Exception e) {
			// A parse failure is recorded as a cache-stage error and the run continues with no
			// providers.
			this.initAdBoxError.updateCache(AdBoxError.CACHE.UNKNOWN.updateMessage(e.getMessage()));
			SDKLog.i("Initialize Exception ==> " + this.initAdBoxError.toString());
			ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL, this.reportBiLog().append("errMsg", this.initAdBoxError.getErrorMessage()).append("errCode", this.initAdBoxError.getErrorCode()));
			this.initDataCountDownLatch.countDown();
			this.providers = new JSONArray();
			e.printStackTrace();
		}

	}

	/**
	 * Follows the path splash.layers[0].providers[0].provider. For example,
	 * {"layers":[{"providers":[{"provider":"x"}]}]} sets "x". If any level is missing or empty,
	 * splashProvider is left unchanged. A non-object first provider entry reads as an empty
	 * string.
	 */
	private void setSplashProvider(JSONObject splashObject) throws Exception {
		if(splashObject != null && splashObject.has("layers")) {
			JSONArray layersArray = splashObject.optJSONArray("layers");
			if(layersArray != null && layersArray.length() > 0) {
				JSONObject firstLayerObject = layersArray.optJSONObject(0);
				if(firstLayerObject != null && firstLayerObject.has("providers")) {
					JSONArray providersArray = firstLayerObject.optJSONArray("providers");
					if(providersArray != null && providersArray.length() > 0) {
						JSONObject providerObject = providersArray.optJSONObject(0);
						if(providerObject == null) {
							providerObject = new JSONObject();
						}

						this.splashProvider = providerObject.optString("provider");
					}
				}
			}
		}
	}

	/**
	 * Each provider entry ends in one of four ways: unknown channel, channel already initialized,
	 * adapter missing, or adapter started with a timer. The first three call checkInitSdkCountDown
	 * at once. The last does so through initCallback when the adapter reports back or the timer
	 * fires.
	 */
	private void initSdk(final InitListener initListener) throws Exception {
		if (this.providers != null && this.providers.length() > 0) {
			// Initialization is skipped only for the APPLOVIN channel, and only when both MAX and
			// APPLOVIN are in the provider list and a MAX adapter is registered; the withSkipInit
			// flag below combines all three conditions.
			final boolean isBothMaxAndApplovin = this.checkIsAllChannelExsit(this.providers, new AlriTraChannel[]{AlriTraChannel.MAX, AlriTraChannel.APPLOVIN});
			SDKLog.i("Initialize check isBothMaxAndApplovin: " + isBothMaxAndApplovin);
			final boolean isMaxSdkExsit = this.checkIsAllSdkExsit(new AlriTraChannel[]{AlriTraChannel.MAX});
			SDKLog.i("Initialize check isMaxSdkExsit: " + isMaxSdkExsit);

			for(int i = 0; i < this.providers.length(); ++i) {
				JSONObject providerJson = this.providers.optJSONObject(i);
				// A non-object entry is treated as an empty object, so its provider, appKey and
				// appId all read as empty strings.
				if(providerJson == null) {
					providerJson = new JSONObject();
				}

				final String provider = providerJson.optString("provider");
				SDKLog.i("Initialize get init provider ===>>> " + provider);

				final String appKey = providerJson.optString("appKey");
				JSONObject params = providerJson.optJSONObject("params");
				if(params == null) {
					params = new JSONObject();
				}

				final String appId = params.optString("appId");
				ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT, this.reportBiLog().append("provider", provider).append("channelAppId", appId));
				final AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(provider);
				// A provider name with no known channel counts as finished straight away, so it
				// does not hold up the SDK latch.
				if(channel == null) {
					this.initAdBoxError.updateEndding(AdBoxError.ENDDING.LACK_SDK);
					SDKLog.i("Initialize-------------------- " + this.initAdBoxError.toString());
					this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, (new BIParams.Builder()).setProvider(provider).setChannelAppId(appId).setErrMsg(this.initAdBoxError.getErrorMessage()).setErrCode(this.initAdBoxError.getErrorCode()).build());
					this.checkInitSdkCountDown((String)null);
				} else if(InitQueue.getInstance().containsInitSuccessChannel(channel)) {
					SDKLog.i("Initialize provider " + provider + " already init success");
					this.hasSuccess = true;
					this.checkInitSdkCountDown((String)null);
					SDKLog.i("Initialize--------------------");
				} else {
					final AdSdk sdk = AdSdks.get().getSDK(channel.getChannel());
					SDKLog.i("Initialize get init sdk : " + sdk);

					if (sdk != null) {
						final ProviderConfig config = (new ProviderConfig.Builder())
								.withAppId(appId)
								.withAppKey(appKey)
								.withDebug(this.sdkConfig.isDebug())
								.withDebugger(this.sdkConfig.isShowDebugger())
								.withFBTestDeviceId(this.sdkConfig.getTestFBTestDeviceId())
								.withGLTestDeviceIds(this.sdkConfig.getTestGLTestDeviceIds())
								.withActivity(AdboxManager.getInstance().getActivity())
								.withSkipInit(isBothMaxAndApplovin && isMaxSdkExsit && channel == AlriTraChannel.APPLOVIN)
								.withUserId(AdboxManager.getInstance().getUserId())
								.build();

						// The timer is created before the listener because the listener captures
						// it, and it is started before sdk.initSdk so that an adapter which
						// replies synchronously can still cancel it. When it fires, it records
						// TIMEOUT and sends the result through the same failure path as an adapter
						// error.
						final ADBoxTimer timer = new ADBoxTimer();
						final HInitListener hInitListener = new HInitListener() {
							public void onInitializationSuccess(AlriTraChannel channel) {
								initCallback(ThirdSDKManager.KEY_INIT_SUCCESS, channel,timer, provider, appId, initListener,"","");
							}

							public void onInitializationFailed(int errorCode, String errorMessage, AlriTraChannel channel) {
								initAdBoxError.updateEndding(AdBoxError.ENDDING.THIRD_PARTNER_ERROR.updateMessage(String.valueOf(errorCode), errorMessage));
								SDKLog.i("Initializeinit sdk onInitializationFailed: " + initAdBoxError.toString());
								initCallback(ThirdSDKManager.KEY_INIT_FAILED, channel, timer, provider, appId, initListener,initAdBoxError.getErrorMessage(),initAdBoxError.getErrorCode());
							}
						};
						timer.createAdTimer(this.getInitTimeout(), new ADBoxTimerListener() {
							public void onTimeOut() {
								initAdBoxError.updateEndding(AdBoxError.ENDDING.TIMEOUT);
								SDKLog.i("Initializeinit sdk timeout, channel: " + channel.getChannel() + " " + initAdBoxError.toString());
								reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setChannelAppId(appId).setErrMsg(initAdBoxError.getErrorMessage()).setErrCode(initAdBoxError.getErrorCode()).build());
								hInitListener.onInitializationFailed(initAdBoxError.getErrorCodeByInt(), initAdBoxError.getErrorMessage(), channel);
							}
						});

						SDKLog.i("Initialize init channel start: " + channel.getChannel() + ", add timer : " + timer);

						try {
							// If the adapter throws synchronously, the timer is cancelled and the
							// failure goes through the same listener path as an asynchronous
							// failure.
							sdk.initSdk(config, hInitListener);
						} catch (Exception e) {
							this.initAdBoxError.updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
							SDKLog.i("adbox init catch exception >>  " + this.initAdBoxError.toString());
							timer.cancelAdTimer();
							this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setChannelAppId(appId).setErrMsg(this.initAdBoxError.getErrorMessage()).setErrCode(this.initAdBoxError.getErrorCode()).build());
							hInitListener.onInitializationFailed(this.initAdBoxError.getErrorCodeByInt(), this.initAdBoxError.getErrorMessage(), channel);
						}
					} else {
						// The channel is known but no adapter is registered for it, so the
						// provider counts as finished with LACK_SDK.
						this.initAdBoxError.updateEndding(AdBoxError.ENDDING.LACK_SDK);
						SDKLog.i("Initialize get no init sdk >>  " + this.initAdBoxError.toString());
						this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setChannelAppId(appId).setErrMsg(this.initAdBoxError.getErrorMessage()).setErrCode(this.initAdBoxError.getErrorCode()).build());
						this.checkInitSdkCountDown((String)null);
					}

					SDKLog.i("Initialize--------------------");
				}
			}
		}

	}

	/**
	 * Handles the first result that arrives before the timer has timed out: it cancels the timer
	 * and goes on to the success or failure handling, which counts the provider down. After a
	 * timeout, initCallbackTimeout handles the result instead; that path never touches the
	 * countdown or hasSuccess.
	 */
	private void initCallback(String type, AlriTraChannel channel, ADBoxTimer timer, String provider, String appId, InitListener initListener, String errMsg, String errCode) {
		if(!timer.getTimeoutStatus()) {
			SDKLog.i("Initialize------>>>> init channel " + type + ": " + channel.getChannel());
			timer.cancelAdTimer();
			if(type.equals("Success")) {
				this.initSuccessCallback(channel, provider, appId, initListener);
			} else {
				this.initFailedCallback(channel, provider, appId, initListener, errMsg, errCode);
			}

		} else {
			SDKLog.i("Initialize init already init finish, no more onInitialization" + type + " " + channel.getChannel());
			this.initCallbackTimeout(type, channel, provider, appId,errMsg,errCode);
		}
	}

	/**
	 * A late success moves the channel from the failed queue to the success queue, so the next
	 * init run takes the already-initialized branch in initSdk. A late failure is only reported.
	 */
	private void initCallbackTimeout(String type, AlriTraChannel channel, String provider, String appId ,String errMsg, String errCode) {
		if(type.equals("Success")) {
			InitQueue.getInstance().removeInitFailedChannel(channel);
			InitQueue.getInstance().addInitSuccessChannel(channel);
			this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_SUCCESS, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setChannelAppId(appId).build());
			if(!TextUtils.isEmpty(this.splashProvider) && this.splashProvider.equals(provider)) {
				this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_SUCCESS, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setAdType("splash").build());
			}
		} else {
			this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setChannelAppId(appId).setErrMsg(errMsg).setErrCode(errCode).build());
			if(!TextUtils.isEmpty(this.splashProvider) && this.splashProvider.equals(provider)) {
				this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_FAIL, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setAdType("splash").setErrMsg(errMsg).setErrCode(errCode).build());
			}
		}

	}

	/**
	 * hasSuccess is set before checkInitSdkCountDown, so when this call releases the latch the
	 * init thread already sees the success flag. The splash listener is notified only after the
	 * count-down.
	 */
	private void initSuccessCallback(AlriTraChannel channel, String provider, String appId, InitListener initListener) {
		SDKLog.i("Initialize init onInitializationSuccess " + channel.getChannel());
		InitQueue.getInstance().addInitSuccessChannel(channel);
		this.hasSuccess = true;
		this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_SUCCESS, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setChannelAppId(appId).build());
		this.checkInitSdkCountDown("Success");
		if(!TextUtils.isEmpty(this.splashProvider) && this.splashProvider.equals(provider)) {
			SDKLog.i("Initialize init splash channel success, channel : " + channel.getChannel());
			initListener.onSplashChannelInitializationSuccess();
			this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_SUCCESS, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setAdType("splash").build());
		}

	}

	/**
	 * Records the channel as failed in InitQueue, so a later late success can move it to the
	 * success queue through initCallbackTimeout.
	 */
	private void initFailedCallback(AlriTraChannel channel, String provider, String appId, InitListener initListener, String errMsg, String errCode) {
		SDKLog.i("Initialize init onInitializationFailed " + channel.getChannel());
		InitQueue.getInstance().addInitFailedChannel(channel);
		this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, (new BIParams.Builder()).setProvider(provider).setSdk_version(channel.getSDKVersion()).setAdapter_version(channel.getAdapterVersion()).setChannelAppId(appId).setErrMsg(errMsg).setErrCode(errCode).build());
		this.checkInitSdkCountDown("Failed");
		if(!TextUtils.isEmpty(this.splashProvider) && this.splashProvider.equals(provider)) {
			SDKLog.i("Initialize init splash channel failed, channel : " + channel.getChannel());
			initListener.onSplashChannelInitializationFailed();
			this.reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_FAIL, (new BIParams.Builder()).setProvider(provider).setAdType("splash").setErrMsg(errMsg).setErrCode(errCode).build());
		}

	}

	/**
	 * For example, three providers start the count at 3, and the third call brings it to 0 and
	 * releases the latch. Further calls drive it negative and call countDown again, which has no
	 * effect once the latch is at zero. type is used only in the log and is null for calls made
	 * directly from initSdk.
	 */
	private void checkInitSdkCountDown(String type) {
		--this.pendingProviderCount;
		if(this.pendingProviderCount <= 0) {
			this.initSdkCountDownLatch.countDown();
		}

		SDKLog.i("Initialize init channel " + type + ", length: " + this.pendingProviderCount);
	}

	/**
	 * Counts provider entries whose channel equals any of the given channels and returns true when
	 * that count equals the number of channels. For example, providers [MAX, APPLOVIN] checked
	 * against {MAX, APPLOVIN} gives 2 == 2, so the result is true. Any exception yields false.
	 */
	public boolean checkIsAllChannelExsit(JSONArray providers, AlriTraChannel... channels) {
		boolean isAllChannelExsit = false;

		try {
			int matchCount = 0;

			for(int i = 0; i < providers.length(); ++i) {
				JSONObject providerJson = providers.optJSONObject(i);
				if(providerJson == null) {
					providerJson = new JSONObject();
				}
				String provider = providerJson.optString("provider");
				AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(provider);
				int channelCount = channels.length;

				for(int j = 0; j < channelCount; ++j) {
					AlriTraChannel alritraChannel = channels[j];
					if(channel == alritraChannel) {
						++matchCount;
					}
				}
			}

			if(matchCount == channels.length) {
				isAllChannelExsit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isAllChannelExsit;
	}

	/**
	 * Returns true only when every given channel has an adapter registered in AdSdks; any
	 * exception yields false.
	 */
	public boolean checkIsAllSdkExsit(AlriTraChannel... channels) {
		boolean isAllSdkExsit = false;

		try {
			int foundCount = 0;
			int channelCount = channels.length;

			for(int i = 0; i < channelCount; ++i) {
				AlriTraChannel alritraChannel = channels[i];
				if(AdSdks.get().getSDK(alritraChannel.getChannel()) != null) {
					++foundCount;
				}
			}

			if(foundCount == channels.length) {
				isAllSdkExsit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isAllSdkExsit;
	}

	/**
	 * Builds fresh base parameters on each call, reading sdkConfig, so init must have set
	 * sdkConfig before any BI event uses this.
	 */
	private ParamsBuilder reportBiLog() {
		return ReportBIEvent.Builder().withGABuilder().append("adboxServer", this.sdkConfig.getAdboxServerUrl()).append("country", this.getCountry());
	}

	/**
	 * Copies every BIParams field into the event, including fields the caller never set.
	 */
	private void reportInitCallbackBiLog(String eventName, BIParams params) {
		ReportBIEvent.Builder().track(eventName, this.reportBiLog().append("adType", params.getAdType()).append("provider", params.getProvider()).append("providerVersion", params.getSdk_version()).append("adapterVersion", params.getAdapter_version()).append("channelAppId", params.getChannelAppId()).append("errMsg", params.getErrMsg()).append("errCode", params.getErrCode()));
	}
}
