/*
 * Drives the ad commands through TestApp.call: init, then show for reward, interstitial and
 * banner. Each result arrives as a Hall37_Adbox_CallEvent. The class also checks StatusManager's
 * per-policy states directly. Tests run in name order: the a-tests see the SDK before init, and
 * startAndInit inits only while the SDK is not yet up, so later tests share that state.
 * startAndInit adds a network whose init succeeds at once and whose rewarded load never answers,
 * and it sets the server to list that network with a load timeout of 1.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.StatusManager.PolicyIdStatus;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.error.AdBoxError;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import standin.AdsEndpoints;
import standin.StandInServer;

/** Ads jobs through the engine bridge; the methods run in name order (a: before init). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdboxManagerHall37Test {
    /**
     * Every ad result reaches the game on this event, with returnAdsType and returnCode.
     */
    private static final String EVENT = "Hall37_Adbox_CallEvent";

    private static JSONObject show(String type, String id, String extra) {
        // extra is inserted without quoting, so it must be JSON object text. The first matching
        // event is awaited for up to 15 s.
        TestApp.call("{\"cmd\":\"adsManagerShowCmd\",\"adstype\":\"" + type + "\",\"adsid\":\"" + id
                + "\",\"extrainfo\":" + extra + "}");
        return TestApp.await(EVENT, 15000);
    }

    private static void assertEvent(JSONObject o, int code, String type) throws Exception {
        assertNotNull(o);
        assertEquals(type, o.getString("returnAdsType"));
        assertEquals(code, o.getInt("returnCode"));
    }

    /** The game inits the ads once per JVM; a second network that never answers a load is on the server. */
    private static ViewGroup startAndInit() throws Exception {
        // The banner container returned at the end is the second child of this root view.
        ViewGroup root = (ViewGroup) ((ViewGroup) TestApp.startGame().findViewById(android.R.id.content)).getChildAt(0);
        // The guard is on init success, so the network and server setup below run only once. The
        // failed init in the aa test leaves it false, so this path runs there.
        if (!ThirdSDKManager.getInstance().isInitSuccess()) {
            // This network's rewarded load does nothing, so a load sent to it never answers. h_
            // depends on that to reach the timeout.
            new AdSdk(AlriTraChannel.MAX) {
                @Override
                public void initSdk(ProviderConfig config, ThirdSDKManager.HInitListener listener) {
                    listener.onInitializationSuccess(AlriTraChannel.MAX);
                }

                @Override
                public void rewardedVideoLoad(android.app.Activity a, com.ads.tuyooads.channel.config.AdConfig c,
                        com.ads.tuyooads.channel.config.InternalAdConfig i,
                        com.ads.tuyooads.listener.InternalRewardedVideosListener l) {
                }
            };
            // PROVIDERS and loadTimeout are static settings the server reads when it answers the
            // ads config.
            AdsEndpoints.PROVIDERS.add("max");
            AdsEndpoints.loadTimeout = 1;
            TestApp.call("{\"cmd\":\"adsManagerInitCmd\",\"adid\":\"ad1\",\"adboxurl\":\"http://127.0.0.1:18931\","
                    + "\"clientid\":\"c1\",\"gameid\":\"20203\",\"projectid\":\"p1\",\"cloudid\":\"1\","
                    + "\"biurl\":\"http://127.0.0.1:18931\",\"userId\":\"u1\",\"isDebug\":\"true\"}");
            // The loop idles the main looper for at most 500 turns of 20 ms while init is running
            // or has not yet succeeded. It then waits a further 200 ms.
            for (int i = 0; i < 500 && (ThirdSDKManager.getInstance().isIniting() || !ThirdSDKManager.getInstance().isInitSuccess()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            Thread.sleep(200);
        }
        return (ViewGroup) root.getChildAt(1);
    }

    @Test
    public void a_showBeforeInitAnswersInit() throws Exception {
        TestApp.startGame();
        // Before any init, a show is expected to answer returnCode 100000 with type "init".
        assertEvent(show("reward", "r0", "{}"), 100000, "init");
    }

    @Test
    public void aa_anInitThatFailedCanBeRetried() throws Exception {
        TestApp.startGame();
        // adboxurl points at port 1 instead of the server's 18931, so the config fetch is expected
        // to fail.
        TestApp.call("{\"cmd\":\"adsManagerInitCmd\",\"adid\":\"ad1\",\"adboxurl\":\"http://127.0.0.1:1\","
                + "\"clientid\":\"c1\",\"gameid\":\"20203\",\"projectid\":\"p1\",\"cloudid\":\"1\","
                + "\"biurl\":\"http://127.0.0.1:18931\",\"userId\":\"u1\",\"isDebug\":\"true\"}");
        // The first loop waits for init to begin and the second for it to end. A single check
        // could read isIniting before the init has started.
        for (int i = 0; i < 500 && !ThirdSDKManager.getInstance().isIniting(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (int i = 0; i < 500 && ThirdSDKManager.getInstance().isIniting(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The failed init is expected to leave the SDK retryable, so startAndInit then succeeds.
        assertFalse(ThirdSDKManager.getInstance().isInitSuccess());
        startAndInit();
        assertTrue(ThirdSDKManager.getInstance().isInitSuccess());
    }

    @Test
    public void b_initFetchesConfigAndInitsTheNetwork() throws Exception {
        startAndInit();
        assertTrue(ThirdSDKManager.getInstance().isInitSuccess());
        StandInServer.Request init = null;
        for (StandInServer.Request r : TestApp.server().requests()) {
            // The last init request is kept. The command's projectid is expected to be sent as
            // projectId.
            if (r.path.equals("api/adbox/1.8/init")) {
                init = r;
            }
        }
        assertNotNull(init);
        assertEquals("ad1", init.param("adid"));
        assertEquals("p1", init.param("projectId"));
    }

    @Test
    public void c_rewardLoadsThenCompletesAndCloses() throws Exception {
        startAndInit();
        // Three events arrive in order with codes 0, 1 and 2, the load, completion and close of
        // the test's name.
        assertEvent(show("reward", "r1", "{}"), 0, "reward");
        assertEvent(TestApp.await(EVENT, 5000), 1, "reward");
        assertEvent(TestApp.await(EVENT, 5000), 2, "reward");
    }

    @Test
    public void d_interstitialLoadsThenShowsAndCloses() throws Exception {
        startAndInit();
        assertEvent(show("interstitial", "i1", "{}"), 0, "interstitial");
        assertEvent(TestApp.await(EVENT, 5000), 1, "interstitial");
        assertEvent(TestApp.await(EVENT, 5000), 2, "interstitial");
    }

    @Test
    public void e_bannerIsAddedToTheGameAndClosed() throws Exception {
        ViewGroup container = startAndInit();
        // The banner's postop "2" is expected to become the added view's top padding of 2, with
        // one child in the container.
        assertEvent(show("banner", "b1", "{\"isHORIZONTAL\":\"true\",\"postop\":\"2\"}"), 0, "banner");
        assertEquals(1, container.getChildCount());
        assertEquals(2, container.getChildAt(0).getPaddingTop());
        // isClose "true" asks for the banner to be removed. Removal is waited for over up to 100
        // turns of 20 ms.
        TestApp.call("{\"cmd\":\"adsManagerShowCmd\",\"adstype\":\"banner\",\"adsid\":\"b1\",\"extrainfo\":{\"isClose\":\"true\"}}");
        for (int i = 0; i < 100 && container.getChildCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void e2_bannerWithoutAnOrientationIsShown() throws Exception {
        startAndInit();
        // Without isHORIZONTAL the banner still shows. It is closed at the end so that no banner
        // is left for later tests.
        assertEvent(show("banner", "b2", "{\"postop\":\"2\"}"), 0, "banner");
        TestApp.call("{\"cmd\":\"adsManagerShowCmd\",\"adstype\":\"banner\",\"adsid\":\"b2\",\"extrainfo\":{\"isClose\":\"true\"}}");
    }

    @Test
    public void f_unknownTypeAnswersInit() throws Exception {
        startAndInit();
        // An unknown ad type gets the same 100000 "init" answer as a show before init.
        assertEvent(show("video", "v1", "{}"), 100000, "init");
    }

    @Test
    public void g_loadNoProviderFillsAnswersTheAdBoxError() throws Exception {
        startAndInit();
        // The unit "nofill" is served only by the "adbox" provider. The expected code is 100000
        // plus the AdBoxError code for load stage, rewarded video, empty config and all-failed
        // ending.
        AdsEndpoints.UNITS.put("nofill", Collections.singletonList("adbox"));
        AdBoxError e = new AdBoxError();
        e.updateStage(AdBoxError.STAGE.LOAD);
        e.updateAdtype(AdBoxError.ADTYPE.REWARDEDVIDEO);
        e.updateCache(AdBoxError.CACHE.EMPTY_CONFIG);
        e.updateEndding(AdBoxError.ENDDING.ALL_FAILED);
        assertEvent(show("reward", "nofill", "{}"), 100000 + e.getErrorCodeByInt(), "reward");
    }

    @Test
    public void h_providerThatNeverAnswersTimesOutAndTheNextFills() throws Exception {
        startAndInit();
        // The never-answering network is listed first. The second provider fills only after the
        // timeout, so the elapsed time must reach 1000 ms.
        AdsEndpoints.UNITS.put("slow", Arrays.asList("max", "applovin"));
        long start = System.currentTimeMillis();
        assertEvent(show("reward", "slow", "{}"), 0, "reward");
        assertTrue(System.currentTimeMillis() - start >= 1000);
    }

    @Test
    public void i_statusManagerLoadAndShowStates() {
        StatusManager s = StatusManager.getInstance();
        // An unseen id can load. LOADING blocks both load and show, LOADED allows show but not
        // load, and SHOWING allows a new load. The in-show states count as loading and loaded.
        assertTrue(s.isPolicyIdCanLoad("s1"));
        s.setPolicyIdStatus("s1", PolicyIdStatus.LOADING);
        assertTrue(s.isPolicyIdLoading("s1"));
        assertFalse(s.isPolicyIdCanLoad("s1"));
        assertFalse(s.isPolicyIdCanShow("s1"));
        s.setPolicyIdStatus("s1", PolicyIdStatus.LOADED);
        assertTrue(s.isPolicyIdCanShow("s1"));
        assertFalse(s.isPolicyIdCanLoad("s1"));
        s.setPolicyIdStatus("s1", PolicyIdStatus.SHOWING);
        assertTrue(s.isPolicyIdCanLoad("s1"));
        s.setPolicyIdStatus("s1", PolicyIdStatus.LOADING_IN_SHOW);
        assertTrue(s.isPolicyIdLoading("s1"));
        s.setPolicyIdStatus("s1", PolicyIdStatus.LOADED_IN_SHOW);
        assertTrue(s.isPolicyIdCanShow("s1"));
        // After a reset, one count is expected to stay under the frequency limit and three to
        // exceed it.
        s.resetFrequencyCount("s1");
        s.addFrequencyCount("s1");
        assertFalse(s.isOverFrequencyCount("s1"));
        s.addFrequencyCount("s1");
        s.addFrequencyCount("s1");
        assertTrue(s.isOverFrequencyCount("s1"));
    }
}
