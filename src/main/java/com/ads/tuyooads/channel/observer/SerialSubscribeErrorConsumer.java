/*
 * Handles the error end of a serial ad load. As an RxJava error consumer, it receives the
 * throwable that ended the chain and turns it into BI parameters and AdBoxError state. It then
 * asks AdManager's reload listener whether another serial load will be tried. Only when that
 * listener returns false does it settle the unit's status in StatusManager, mark the error
 * ALL_FAILED, send a load-fail BI event and call the failure callback of the matching listener
 * type. The AdBoxError passed in is changed in place, so the caller's instance ends up with the
 * final code and message.
 */
package com.ads.tuyooads.channel.observer;

import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.AdManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.AdListener;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.OfferwallListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.model.BIParams;
import com.ads.tuyooads.utils.SDKLog;

import io.reactivex.functions.Consumer;

/**
 * One instance serves one unit id; error_biParams is set at the start of each accept and read by
 * reportBiLog, so reportBiLog may only run after that assignment.
 */
public class SerialSubscribeErrorConsumer<T extends Throwable> implements Consumer<T> {

    private final AdListener mAdListener;
    private final AdManager.ReLoadListener mReLoadListener;
    private final String mUnitId;
    private BIParams error_biParams;
    private AdBoxError mAdBoxError;

    public SerialSubscribeErrorConsumer(AdListener adListener, String unitId, AdManager.ReLoadListener reLoadListener, AdBoxError adBoxError) {
        mUnitId = unitId;
        mReLoadListener = reLoadListener;
        mAdListener = adListener;
        mAdBoxError = adBoxError;
    }

    @Override
    public void accept(T throwable) throws Exception {
        SDKLog.d("adObservable -->> SerialSubscribeErrorConsumer accept");
        // A LayerException already carries its BI parameters, and the error state was set by its
        // thrower, so only a log line is written. Any other throwable is recorded as
        // ENDDING.UNKNOWN with its message, where String.valueOf turns a null message into "null",
        // and BI params are built from the resulting code and message.
        if (throwable instanceof LayerException) {
            SDKLog.i(mUnitId + " -> AdBoxException: " + mAdBoxError.toString());
            error_biParams = ((LayerException) throwable).getBIParams();
        } else {
            mAdBoxError.updateEndding(AdBoxError.ENDDING.UNKNOWN.updateMessage(String.valueOf(throwable.getMessage())));
            SDKLog.i(mUnitId + " -> UnknownException: " + mAdBoxError.toString());
            error_biParams = new BIParams.Builder()
                    .setErrCode(mAdBoxError.getErrorCode())
                    .setErrMsg(mAdBoxError.getErrorMessage())
                    .build();
        }
        // A true result means another serial attempt takes over, so nothing is changed or reported
        // here; false means the whole load has ended.
        if (!mReLoadListener.OnReloadBySerial(error_biParams)) {
            // If a show was waiting on this load, the unit goes back to SHOWING; otherwise it
            // returns to NONE.
            if (StatusManager.getInstance().isPolicyIdLoadingInShow(mUnitId)) {
                StatusManager.getInstance().setPolicyIdStatus(mUnitId, StatusManager.PolicyIdStatus.SHOWING);
            } else {
                StatusManager.getInstance().setPolicyIdStatus(mUnitId, StatusManager.PolicyIdStatus.NONE);
            }
            // Overwrites any ending set above or by the thrower, so the reported ending digit is 1
            // and the message ends with "all failed". The errCode and errMsg computed earlier stay
            // in error_biParams.
            mAdBoxError.updateEndding(AdBoxError.ENDDING.ALL_FAILED);
            SDKLog.i(mUnitId + " -> SerialSubscribeErrorConsumer load ad end " + mAdBoxError.toString());
            // Checked in this order, so a listener that implements several interfaces receives
            // only the first matching callback. The BI event is sent before that callback runs.
            if (mAdListener instanceof BannerListener) {
                reportBiLog("banner");
                ((BannerListener) mAdListener).onBannerFailed(mAdBoxError.getErrorMessage(), mAdBoxError.getErrorCodeByInt());
            } else if (mAdListener instanceof NativeFeedListener) {
                reportBiLog("nativeFeed");
                ((NativeFeedListener) mAdListener).onNativeFeedLoadFailed(mAdBoxError.getErrorMessage(), mAdBoxError.getErrorCodeByInt());
            } else if (mAdListener instanceof InterstitialListener) {
                reportBiLog("interstitial");
                ((InterstitialListener) mAdListener).onInterstitialFailed(mAdBoxError.getErrorMessage(), mAdBoxError.getErrorCodeByInt());
            } else if (mAdListener instanceof RewardedVideosListener) {
                reportBiLog("rewardedVideo");
                ((RewardedVideosListener) mAdListener).onRewardedVideoLoadFailure(mAdBoxError.getErrorMessage(), mAdBoxError.getErrorCodeByInt());
            } else if (mAdListener instanceof OfferwallListener) {
                reportBiLog("offerwall");
                ((OfferwallListener) mAdListener).onOfferwallLoadFailure(mAdBoxError.getErrorMessage(), mAdBoxError.getErrorCodeByInt());
            } else {
                SDKLog.i(mUnitId + " -> unknown listener = " + mAdListener);
            }
        }
    }

    /**
     * Sends a load-fail event marked as serial. It combines the unit id and ad type with the
     * current AdBoxError code and message and with the filter and config values from
     * error_biParams.
     */
    private void reportBiLog(String adType) {
        ReportBIEvent.Builder().track(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, ReportBIEvent.Builder().withGABuilder()
                .append("policyId", mUnitId)
                .append("adType", adType)
                .append("mark", "serial")
                .append("errCode", mAdBoxError.getErrorCode())
                .append("errMsg", StatusManager.getInstance().addStatusTag(mUnitId, mAdBoxError.getErrorMessage()))
                .append("filterPriority", error_biParams.getFilterPriority())
                .append("filterId", error_biParams.getFilterId())
                .append("configId", error_biParams.getConfigId()));
    }
}
