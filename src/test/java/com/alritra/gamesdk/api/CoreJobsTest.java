/*
 * Drives the SDK core through JSON commands sent with TestApp.call and reads the SDK's answers
 * with TestApp.await, checking both the answer and the HTTP requests the local test server
 * records. The game and initSdk run once, in the first setUp, and every later test in the JVM
 * shares that state. awaitRequest polls the server's request list until a matching path (and
 * optional parameter) appears. The last tests send commands and events naming an SDK that is not
 * in the build, and compare the answer with a known channel.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.main.GameActivity;
import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.util.ArrayList;
import java.util.List;

import standin.CoreEndpoints;
import standin.StandInServer;

/**
 * The SDK core's jobs through NativeIn, then ThirdSDKManager's routing by SDK name. The game and
 * the SDK start once per JVM; initSdk points the SDK at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Base URL of the local test server; later tests build command URLs on it and compare server
     * paths relative to it.
     */
    private static final String SERVER = "http://127.0.0.1:18931/";
    /**
     * Static so the game survives across test instances; setUp starts it only while this is still
     * null.
     */
    private static GameActivity sGame;

    @Before
    public void setUp() {
        if (sGame == null) {
            sGame = TestApp.startGame();
            // isLightMode 0 selects the mode with SDK screens; loginUrl becomes the server that
            // later tests read from SDKWrapper.
            TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"" + SERVER + "\",\"isLightMode\":0}");
            // TestApp.await on "none" is used as a pause throughout: here 300 ms for init to
            // start.
            TestApp.await("none", 300);
        }
    }

    @Test
    public void initSdkSetsDeviceIdsAndSendsLaunchReport() {
        // The launch report is sent by initSdk in setUp, so this only waits for it to reach the
        // server.
        StandInServer.Request launch = awaitRequest("v4/report/android/launch_app", null, null);
        String deviceId = SDKWrapper.getInstance().getDeviceId();
        assertFalse(deviceId.isEmpty());
        // The device id the SDK holds must be the one the launch report carried.
        assertEquals(deviceId, launch.param("deviceId"));
        assertEquals(SERVER, SDKWrapper.getInstance().getServer());
    }

    @Test
    public void updateUrlSendsLaterRequestsToTheNewServer() {
        // With base SERVER + "v2/", getUserInfo must go to SERVER + "v2/" +
        // "open/v4/user/getUserInfo", i.e. path "v2/open/v4/user/getUserInfo", showing the SDK
        // appends its endpoint to the current base.
        TestApp.call("{\"cmd\":\"updateUrl\",\"url\":\"" + SERVER + "v2/\"}");
        TestApp.await("none", 100);
        TestApp.call("{\"cmd\":\"getUserInfo\"}");
        assertNotNull(awaitRequest("v2/open/v4/user/getUserInfo", null, null));
        // Puts the base back, because the tests have no fixed order and the others expect paths
        // without "v2/".
        TestApp.call("{\"cmd\":\"updateUrl\",\"url\":\"" + SERVER + "\"}");
        TestApp.await("none", 100);
    }

    @Test
    public void thirdExtendReachesTheChannelAndAnswersTheGame() throws Exception {
        // The Xiaomi stand-in is not signed in, so its survey sync fails.
        TestApp.call("{\"cmd\":\"thirdExtend\",\"sdk\":\"mi\",\"param\":{\"action\":\"ACTION_THIRD_SURVEY\"}}");
        // Waits up to 10 s for the channel's answer to the thirdExtend command.
        JSONObject ret = TestApp.await("third_extend_ret", 10000);
        assertNotNull(ret);
        // Code 1 with the channel's failure message is what the game receives when the sync fails.
        assertEquals(1, ret.getInt("code"));
        assertEquals("xiaomi login fail!", ret.getString("msg"));
    }

    @Test
    public void askSdkExitAnswersThroughTheChannelExit() throws Exception {
        TestApp.call("{\"cmd\":\"ask_sdk_exit_ornot\",\"sdk\":\"mi\"}");
        JSONObject ret = TestApp.await("user_click_exit_in_sdk", 10000);
        assertNotNull(ret);
        // The exit answer uses the same code constant that SDKCallBack.Exit defines.
        assertEquals(SDKCallBack.Exit.EXIT_CODE_DONE, ret.getInt("code"));
    }

    @Test
    public void complainReachesTheReportServer() {
        TestApp.call("{\"cmd\":\"complain_the_other_user\",\"userId\":\"20002\",\"type\":\"3\"}");
        JSONObject ret = TestApp.await("complain_the_other_user_succ", 10000);
        assertNotNull(ret);
        // The command's userId arrives as accused_userid, and its type is passed on unchanged as
        // the string "3".
        assertEquals("3", awaitRequest("gdss/api/report/user", "accused_userid", "20002").param("type"));
    }

    @Test
    public void instantLogEventsReachTheServerAndTheGameGetsItsAnswer() throws Exception {
        // Sets client id "client-7" with upload time 30 and log level 3; the answers below are
        // checked against these numbers.
        CoreEndpoints.setInstantLogSettings("client-7", 30, 3);
        // Shared JSON prefix left open after "time"; each call appends its event name and fields
        // and closes the object.
        String log = "{\"cmd\":\"report_client_instant_log\",\"url\":\"" + SERVER + "log/instant\",\"clientId\":\"client-7\","
                + "\"userId\":10001,\"gameId\":6,\"uuid\":\"u-1\",\"time\":\"1700000000\",";
        TestApp.call(log + "\"eventName\":\"game_start\",\"param1\":5}");
        TestApp.call(log + "\"eventName\":\"game_end\",\"detail\":\"won\",\"param6\":2}");
        // One answer per command, two in all, each carrying the settings set above.
        for (int i = 0; i < 2; i++) {
            JSONObject ret = TestApp.await("report_client_instant_log", 10000);
            assertEquals(30, ret.getInt("uploadTime"));
            assertEquals(3, ret.getInt("logLevel"));
        }
        // eventName is sent as eventid, and the numeric param1 5 arrives as the string "5".
        assertEquals("5", awaitRequest("log/instant", "eventid", "game_start").param("param1"));
        StandInServer.Request end = awaitRequest("log/instant", "eventid", "game_end");
        assertEquals("won", end.param("detail"));
        assertEquals("2", end.param("param6"));
    }

    @Test
    public void instantLogWithoutClientIdSendsNothing() {
        // Same command as above but with no clientId.
        TestApp.call("{\"cmd\":\"report_client_instant_log\",\"url\":\"" + SERVER + "log/instant\",\"userId\":1,"
                + "\"gameId\":6,\"uuid\":\"u-2\",\"time\":\"1\",\"eventName\":\"orphan\"}");
        // No answer must come within 1 s.
        assertNull(TestApp.await("report_client_instant_log", 1000));
        // Nor may any recorded request carry eventid "orphan"; this is checked right after that 1
        // s wait.
        for (StandInServer.Request r : TestApp.server().requests()) {
            assertFalse("orphan".equals(r.param("eventid")));
        }
    }

    @Test
    public void setPreHeadUrlAnswersTheUploadedUrl() throws Exception {
        TestApp.call("{\"cmd\":\"setPreHeadUrl\",\"url\":\"" + SERVER + "pic/pre_3.png\"}");
        JSONObject ret = TestApp.await("set_pre_head_success_ret", 10000);
        assertNotNull(ret);
        // The answer must echo the URL that was sent.
        assertEquals(SERVER + "pic/pre_3.png", ret.getString("url"));
    }

    @Test
    public void pickedLifePicIsUploadedAndAnswered() throws Exception {
        // Registers an 8x8 PNG under a content URI so the SDK can open the picked image through
        // the content resolver.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(sGame.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The picker's answer to postLifePic, as Android delivers it.
        int req = ReflectionHelpers.getStaticField(GameActivity.class, "REQ_LIFE_PIC");
        // Calls the activity's onActivityResult directly with the private request code read above,
        // RESULT_OK and the picked URI.
        ReflectionHelpers.callInstanceMethod(sGame, "onActivityResult", ClassParameter.from(int.class, req),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().setData(picked)));
        JSONObject ret = TestApp.await("post_life_pic_success_ret", 10000);
        assertNotNull(ret);
        // The upload request must carry a non-empty img parameter built from the PNG bytes.
        assertFalse(awaitRequest("open/v4/user/uploadLifePic", null, null).param("img").isEmpty());
        assertTrue(ret.getString("url").contains("/pic/life/"));
    }

    @Test
    public void exitToAnSdkNotInTheBuildAnswersFailure() throws Exception {
        // Same exit command as above, but naming an SDK that is not in the build.
        TestApp.call("{\"cmd\":\"ask_sdk_exit_ornot\",\"sdk\":\"nosuch\"}");
        JSONObject ret = TestApp.await("user_click_exit_in_sdk", 10000);
        assertNotNull(ret);
        // Answers 1 here, where the known channel answered EXIT_CODE_DONE.
        assertEquals(1, ret.getInt("code"));
    }

    @Test
    public void loginToAnSdkNotInTheBuildAnswersFailure() {
        // Filled by the login callback; the assertion reads its first entry after the pause, so
        // that entry must have arrived within 200 ms.
        final List<Integer> codes = new ArrayList<>();
        LoginEventData.Login ev = new LoginEventData.Login();
        ev.sdkName = "nosuch";
        ev.login = new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                codes.add(code);
            }
        };
        // Publishes the login event straight on the EventBus, without a NativeIn command.
        EventBus.publish("THIRD_LOGIN", ev);
        TestApp.await("none", 200);
        // An SDK name missing from the build gets login code 2.
        assertEquals(2, (int) codes.get(0));
        // The manager accepts "mi" as a login type but not "nosuch".
        assertFalse(ThirdSDKManager.getIns().validateLoginType("nosuch"));
        assertTrue(ThirdSDKManager.getIns().validateLoginType("mi"));
    }

    /** The first request to path (whose key param equals value, if given), waiting up to 25 s. */
    private static StandInServer.Request awaitRequest(String path, String key, String value) {
        // Deadline 25 s from now; each round scans the whole request list, then pauses 100 ms.
        long end = System.currentTimeMillis() + 25000;
        while (System.currentTimeMillis() < end) {
            for (StandInServer.Request r : TestApp.server().requests()) {
                // When key is null, value is never read; when key is given, value must not be
                // null.
                if (r.path.equals(path) && (key == null || value.equals(r.param(key)))) {
                    return r;
                }
            }
            TestApp.await("none", 100);
        }
        // Reached only after the deadline passes with no match.
        throw new AssertionError("no request to " + path);
    }
}
