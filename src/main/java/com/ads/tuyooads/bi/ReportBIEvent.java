package com.ads.tuyooads.bi;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.barton.log.GASDK2InnerFactory;
import com.barton.log.builder.GAConfiguration;
import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.barton.log.logapi.IGASDK;

/**
 * Reports ad box events through one shared IGASDK client. The client is built on the first
 * Builder() call from AdboxManager's activity and SdkConfig. AdboxManager.init must therefore have
 * stored a non-null config first, or the constructor throws. withGABuilder starts a parameter set
 * with common fields, callers add their own, and track sends the set with the current user id.
 */
public class ReportBIEvent {
    private IGASDK gaInstance;

    private ReportBIEvent() {

        // Project and game ids go in twice: as fixed values in the GA configuration and as
        // SdkConfig values in the common parameters of every event.
        if (gaInstance == null) {
            gaInstance = GASDK2InnerFactory.createGASDK(new GAConfiguration.Builder()
                    .withContext(AdboxManager.getInstance().getActivity())
                    .withBaseUrl(AdboxManager.getInstance().getConfig().getGAServerUrl())
                    .withProjectId("20203")
                    .withClientId("H5_2.0_weixin.weixin.0-hall20203.facebook.fbljxc")
                    .withGameId("20203")
                    .withCommonParams("project_id", AdboxManager.getInstance().getConfig().getProjectId())
                    .withCommonParams("game_id", AdboxManager.getInstance().getConfig().getGameId())
                    .withCommonParams("client_id", AdboxManager.getInstance().getConfig().getClientId())
                    .withCommonParams("cloud_id", AdboxManager.getInstance().getConfig().getCloudId())
                    .build());
        }
    }
    public static ReportBIEvent Builder() {
        return ReportBIEvent.Holder.INSTANCE;
    }

    /**
     * The holder class is loaded only when Builder() first reads INSTANCE. This delays the
     * constructor's config reads, and JVM class initialisation runs the constructor only once.
     */
    private static class Holder {
        private static final ReportBIEvent INSTANCE = new ReportBIEvent();
    }

    public IGASDK withGAInstance() {

        return gaInstance;
    }
    public ParamsBuilder withGABuilder() {
        // Returns a new builder on each call, so country, app version and ids are read fresh for
        // every event. The two version strings are fixed, and IDFA is always empty.
        return ParamsBuilder.newInstance()
                .append(ADBoxEventKeyEnum.ADBOX_VERSION, "1.8.2.0")
                .append(ADBoxEventKeyEnum.ADBOX_SUBVERSION, "1.8.2.5")
                .append(ADBoxEventKeyEnum.APPVERSIONNAME, EasyHttpManager.getInstance().getAppVersionName())
                .append(ADBoxEventKeyEnum.APPVERSIONCODE, EasyHttpManager.getInstance().getAppVersionCode())
                .append(ADBoxEventKeyEnum.ADID, AdboxManager.getInstance().getConfig().getAdid())
                .append(ADBoxEventKeyEnum.COUNTRY, ThirdSDKManager.getInstance().getCountry())
                .append(ADBoxEventKeyEnum.UUID, EasyHttpManager.getInstance().getLocalUUID())//UUID
                .append(ADBoxEventKeyEnum.GOOGLEID, EasyHttpManager.getInstance().getGoogleId())//Google id
                .append(ADBoxEventKeyEnum.IDFA, "");
    }

    public void track(String event, ParamsBuilder builder) {
        // The user id is set before each track call, so a later AdboxManager.setUserId takes
        // effect from the next event on.
        gaInstance.setUserId(AdboxManager.getInstance().getUserId());
        gaInstance.track(EventType.ADBOX,event, builder);
    }

}
