/*
 * A singleton loads one splash ad per call from a server-supplied JSON config. createAdView
 * collects the splash adapters of successfully initialized channels into a map keyed by channel
 * name and caches the splash JSON. loadAd takes only the first layer and that layer's first
 * provider, maps the provider to a channel, and hands the load to that channel's adapter on the UI
 * thread. Failures update the shared load error object, send BI events and call the listener, most
 * of them through reportAdLoadErrorEvent. setADListener must be called before loadAd, because
 * error paths call listener.onError directly.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.InternalAdConfig;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.listener.SerialSplashListener;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.SdkSplash;
import com.ads.tuyooads.sdk.SplashSdks;
import com.ads.tuyooads.utils.SDKLog;
import com.barton.log.builder.ParamsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashManager extends AdManager<SplashListener> {

    /**
     * Application callback that receives errors here and is wrapped by a SerialSplashListener for
     * each load.
     */
    private SplashListener listener;
    /**
     * Config of the latest loadAd call; reportBiLog and the UI-thread Runnable read its unit id,
     * so reporting only works once a load has started.
     */
    private AdConfig mConfig;

    private JSONObject splashJSONObject;
    /**
     * Priority of the first layer as a string; it stays "" until a layer has been read, so early
     * failures report it empty or stale.
     */
    private String priority = "";

    /**
     * These three are copied from the top-level splash JSON on each load that gets past the
     * provider checks; until then they keep earlier values or "".
     */
    private String filterPriority = "";
    private String filterId = "";
    private String configId = "";
    private String slotId;
    /**
     * Null when the provider name maps to no channel; reportAdLoadErrorEvent checks for null
     * before reading versions.
     */
    private AlriTraChannel alriTraChannel;

    private Double floorPrice = 0.0d;

    /**
     * Private, so the only instance is the one built in Holder.
     */
    private SplashManager() {

    }

    /**
     * Holder idiom: the JVM creates the instance lazily and thread-safely on the first getInstance
     * call.
     */
    private static class Holder {
        private static final SplashManager instance = new SplashManager();
    }

    public static SplashManager getInstance() {
        return Holder.instance;
    }

    /**
     * Reused buffer filled by InitQueue on each createAdView call.
     */
    private ArrayList<AlriTraChannel> splashList = new ArrayList<>();

    /**
     * Channel name to splash adapter; createAdView adds or replaces entries and never removes
     * them, so channels from earlier calls stay selectable.
     */
    private Map<String, SdkSplash> splashMap = new HashMap<>();

    @Override
    public void createAdView(Activity activity) {
        // Kept so loadAd can run the adapter load via runOnUiThread.
        this.mActivity = activity;

        // collect the splash SDKs of all successfully initialized channels
        splashList.clear();
        InitQueue.getInstance().getSuccessQueue(splashList);
        for (AlriTraChannel alriTraChannel : splashList) {
            // A channel without a registered splash adapter is skipped; if the config later names
            // it, loadAd reaches the LACK_SDK branch.
            SdkSplash adSdk = SplashSdks.get().getSDK(alriTraChannel.getChannel());
            if (adSdk != null) {
                splashMap.put(alriTraChannel.getChannel(), adSdk);
            } else {
                SDKLog.i("SplashManager createAdView don't find sdk channel ==> " + alriTraChannel.getChannel());
            }
        }

        // Cached config read by every loadAd; it is only refreshed when createAdView runs again.
        splashJSONObject = AdboxManager.getInstance().getSplashJSONObject();
        SDKLog.i("SplashManager createAdView splashJSONObject ==> " + splashJSONObject);
    }

    @Override
    public void setADListener(SplashListener l) {
        this.listener = l;
    }

    /**
     * loadAd sets the unit to LOADING before dispatching, so a second loadAd for the same unit
     * fails here with METHOD_RUNNING until the status changes.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId: " + policyId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        return StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    @Override
    public void loadAd(final AdConfig adConfig) {
        mConfig = adConfig;

        // BI
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_LOAD, reportBiLog());

        // A fresh error object for each load, with stage LOAD and type SPLASH set first so every
        // later failure reports them.
        resetLoadAdBoxError();
        getLoadAdBoxError().updateStage(AdBoxError.STAGE.LOAD);
        getLoadAdBoxError().updateAdtype(AdBoxError.ADTYPE.SPLASH);
        // Uses its own AdBoxError rather than the shared one and calls the listener directly, so
        // no ADS_LOAD_FAIL event is sent; repeatTimes -1 marks this path.
        if (null == splashMap || splashMap.size() <= 0) {
            // BI
            AdBoxError adBoxError = new AdBoxError();
            adBoxError.updateStage(AdBoxError.STAGE.LOAD);
            adBoxError.updateAdtype(AdBoxError.ADTYPE.SPLASH);
            adBoxError.updatePrecall(AdBoxError.PRECALL.NO_INITIALIZATION);
            SDKLog.e(mConfig.getUnitId() + " -> Please call initSDK before loadAd " + adBoxError.toString());
            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                    .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), adBoxError.getErrorMessage()))
                    .append("errCode", adBoxError.getErrorCode())
                    .append("repeatTimes", String.valueOf(-1))
            );

            listener.onError(adBoxError.getErrorMessage(), adBoxError.getErrorCodeByInt());

            return;
        }
        // The check runs before any parsing, and a rejected call leaves the unit's status
        // untouched.
        if (!canLoad(mConfig.getUnitId())) {
            // BI
            getLoadAdBoxError().updatePrecall(AdBoxError.PRECALL.METHOD_RUNNING);
            SDKLog.i(mConfig.getUnitId() + " -> adbox splash is loading >>  policyId: " + mConfig.getUnitId() +" "+ getLoadAdBoxError().toString());
            reportAdLoadErrorEvent(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());

            return;
        }
        // The outer catch also covers a null splashJSONObject, because optJSONArray then throws.
        try {
            // Only index 0 is used: with layers [{priority:2},{priority:1}] the first is taken and
            // priority becomes "2", whatever the order of values.
            JSONArray layers = splashJSONObject.optJSONArray("layers");
            if (layers == null || layers.length() <= 0) {
                getLoadAdBoxError().updatePrecall(AdBoxError.PRECALL.INVALID_PARAMETERS);
                SDKLog.i(mConfig.getUnitId() + " -> adbox splash no layers " + getLoadAdBoxError().toString());
                reportAdLoadErrorEvent(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());

                return;
            }

            JSONObject layerObject = layers.optJSONObject(0);
            if (layerObject == null) {
                getLoadAdBoxError().updatePrecall(AdBoxError.PRECALL.INVALID_PARAMETERS);
                SDKLog.i(mConfig.getUnitId() + " -> adbox splash no Providers in layers "+ getLoadAdBoxError().toString());
                reportAdLoadErrorEvent(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());

                return;
            }
            JSONArray provides = layerObject.optJSONArray("providers");
            // Read before the providers check so the empty-providers failure still reports this
            // layer's priority; a missing key gives "1".
            priority = String.valueOf(layerObject.optInt("priority", 1));
            if (provides == null || provides.length() <= 0) {
                getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage("Providers is null"));
                SDKLog.i(mConfig.getUnitId() + " -> adbox splash loadLayersBySerial: " + getLoadAdBoxError().toString());
                reportAdLoadErrorEvent(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());

                return;
            }
            // Only the first provider is tried; later providers in the array are never used as a
            // fallback.
            JSONObject providerObject = provides.optJSONObject(0);
            if (providerObject == null) {
                getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_SDK);
                SDKLog.i(mConfig.getUnitId() + " -> adbox splash no provider in Providers "+ getLoadAdBoxError().toString());
                reportAdLoadErrorEvent(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());

                return;
            }
            // LOADING is set only once a provider object exists; returns above leave the status
            // alone, and each failure below resets it to NONE.
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
            JSONObject paramsObject = providerObject.optJSONObject("params");
            // A missing params object becomes empty, so slotId ends up as "" instead of throwing.
            if (paramsObject == null) {
                paramsObject = new JSONObject();
            }
            // Assigned before the channel is resolved so that failure reports below carry these
            // values.
            filterPriority = splashJSONObject.optString("filterPriority");
            filterId = splashJSONObject.optString("filterId");
            configId = splashJSONObject.optString("configId");
            slotId = paramsObject.optString("slotId");
            alriTraChannel = AdboxManager.getInstance().getChannelByProvider(providerObject.optString("provider"));
            // A missing floorPrice gives 0, reported as "0.0".
            floorPrice = providerObject.optDouble("floorPrice", 0);

            if (null != alriTraChannel) {
                // Looks up the adapter collected by createAdView under the resolved channel name.
                final SdkSplash adSdk = splashMap.get(alriTraChannel.getChannel());

                if (null != adSdk) {
                    SDKLog.i("\r\n");
                    SDKLog.i(mConfig.getUnitId() + " -> ============ begin load splash ============");
                    SDKLog.i("============ " + alriTraChannel.getChannel() + ",  policyId: " + mConfig.getUnitId() + ",  slotId: " + slotId + ",  slot name: " +
                            providerObject.optString("name") + ",  priority:" + priority + "\n");
                    SDKLog.i(mConfig.getUnitId() + " -> ============ begin end splash ============");
                    SDKLog.i("\r\n");

                    // The SDK load runs on the UI thread while loadAd returns at once; the
                    // exception handler inside the Runnable resets the policy status, like the
                    // outer handler.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A new wrapper for each load carries this manager, the slot details
                            // and the shared error object, and forwards to the application
                            // listener.
                            SerialSplashListener serialSplashListner = new SerialSplashListener();
                            serialSplashListner.bindListner(listener);
                            serialSplashListner.bindManager(SplashManager.this);
                            serialSplashListner.setAlriTraChannel(alriTraChannel);
                            serialSplashListner.setUnitId(mConfig.getUnitId());
                            serialSplashListner.setPriority(priority);
                            serialSplashListner.setSlotId(slotId);
                            serialSplashListner.setFloorPrice(String.valueOf(floorPrice));
                            serialSplashListner.setSDK(adSdk);
                            serialSplashListner.setAdBoxError(getLoadAdBoxError());

                            ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD, reportBiLog()
                                    .append("slotId", slotId)
                                    .append("floorPrice", String.valueOf(floorPrice))
                                    .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                    .append("priority", priority)
                                    .append("providerVersion", alriTraChannel.getSDKVersion())
                                    .append("adapterVersion", alriTraChannel.getAdapterVersion())
                                    .append("filterPriority", filterPriority)
                                    .append("filterId", filterId)
                                    .append("configId", configId)
                            );

                            // Only exceptions thrown synchronously by splashLoad are caught here,
                            // because the outer try has already returned by the time this runs.
                            try {
                                InternalAdConfig internalAdConfig = new InternalAdConfig.Builder()
                                        .setSlotId(slotId)
                                        .setPlacementId("")
                                        .build();
                                adSdk.splashLoad(mActivity, mConfig, internalAdConfig, serialSplashListner);
                            } catch (Exception e) {
                                getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
                                SDKLog.i(mConfig.getUnitId() + " -> adbox splash load catch exception >>  " + getLoadAdBoxError().toString());
                                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                reportAdLoadErrorEvent(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());
                            }
                        }
                    });
                } else {
                    // The channel was resolved but has no adapter in splashMap, for example
                    // because it was not in the success queue.
                    getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.LACK_SDK);
                    SDKLog.i(mConfig.getUnitId() + " -> adbox splash sdk not init >>  " + alriTraChannel.getChannel() + " " + getLoadAdBoxError().toString());
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

                    reportAdLoadErrorEvent(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());

                }
            } else {
                // The config named a provider with no matching channel, so the error is classed as
                // an invalid response; the log lookup passes a null channel.
                getLoadAdBoxError().updateHttp(AdBoxError.HTTP.INVALID_RESPONSE);
                SDKLog.i(mConfig.getUnitId() + " -> adbox splash no corresponding sdk found >>  " + AdboxManager.getInstance().getProviderByChannel(alriTraChannel));
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

                reportAdLoadErrorEvent(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());

            }
        } catch (Exception e) {
            // Catches parsing or lookup exceptions before dispatch and resets the status so the
            // unit can be loaded again.
            getLoadAdBoxError().updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(e.getMessage()));
            SDKLog.i(mConfig.getUnitId() + " -> adbox splash load exception >>  " + AdboxManager.getInstance().getProviderByChannel(alriTraChannel) + ", " + getLoadAdBoxError().toString() );
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

            reportAdLoadErrorEvent(getLoadAdBoxError().getErrorMessage(), getLoadAdBoxError().getErrorCodeByInt());

            e.printStackTrace();
        }
    }

    @Override
    public void showAd() {
        // Delegates unchanged to AdManager.
        super.showAd();
    }

    /**
     * Base BI params keyed by the current unit id; mConfig must already be set.
     */
    private ParamsBuilder reportBiLog() {

        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * Sends ADS_LOAD_FAIL with slot and provider details, then ADS_LOAD_STATUS_FAIL with the
     * status-tagged message, then notifies the listener; it does not change the policy status,
     * which callers handle.
     */
    private void reportAdLoadErrorEvent( String errorMessage, int errorCode){
        ParamsBuilder paramsBuilder = reportBiLog();

                paramsBuilder.append("slotId", slotId)
                .append("floorPrice", String.valueOf(floorPrice))
                .append("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errorMessage))
                .append("errCode", String.valueOf(errorCode))
                .append("priority", priority)
                .append("filterPriority", filterPriority)
                .append("filterId", filterId)
                .append("configId", configId);

        // Versions are added only when the channel was resolved; the provider lookup above still
        // runs with a null channel.
        if (alriTraChannel != null){
            paramsBuilder.append("providerVersion", alriTraChannel.getSDKVersion())
                    .append("adapterVersion", alriTraChannel.getAdapterVersion());
        }

        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, paramsBuilder);

        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, reportBiLog()
                .append("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errorMessage))
                .append("errCode", String.valueOf(errorCode))
                .append("filterPriority", filterPriority)
                .append("filterId", filterId)
                .append("configId", configId)
        );

        // Requires setADListener to have been called, since listener is not null-checked.
        listener.onError(errorMessage, errorCode);
    }
}
