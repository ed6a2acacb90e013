/*
 * Sends survey commands as JSON through TestApp.call and reads the replies as
 * Hall37_SurveyGamer_CallEvent events. Replies are matched by returnCode, because pushed events
 * can arrive in between. Tests that change how the servers answer swap a handler with on, which
 * returns the previous handler, and put it back in finally. Every test except the one about the
 * deny-list warning begins by sending USER, which must answer 0.
 */
package com.alritra.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.alritra.inappmessaging.InappmessagingManager;
import com.alritra.testing.TestApp;

import org.json.JSONObject;

import java.util.function.Function;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.MqttStandIn;
import standin.StandInServer;
import standin.SurveyEndpoints;

/**
 * The survey commands through NativeIn, with the REST checks on the stand-in server and the
 * in-app messaging over the MQTT stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {
    /**
     * Sets the token and user id 1001 that later commands and the login report rely on. One test
     * replaces 1001 with 3003.
     */
    private static final String USER = "{\"cmd\":\"surveyManagerSetUserInfoCmd\",\"token\":\"jwt-1001\",\"userid\":\"1001\"}";
    /**
     * Judging with this number answers 2, while 12345 answers 3.
     */
    private static final String ID = "110101199003074514";

    @Before
    public void start() {
        TestApp.startGame();
    }

    /** Sends a command and waits for the survey event with that return code (pushes may come between). */
    private static JSONObject survey(String json, int code) {
        TestApp.call(json);
        return awaitCode(code);
    }

    private static JSONObject awaitCode(int code) {
        // One 15 s deadline covers all events. Events with other codes are dropped, and await
        // returning null ends the search with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        JSONObject o;
        while ((o = TestApp.await("Hall37_SurveyGamer_CallEvent", end - System.currentTimeMillis())) != null) {
            if (o.optInt("returnCode") == code) return o;
        }
        throw new AssertionError("no survey event with returnCode " + code);
    }

    private static String judge(String id, String name) {
        // Built by concatenation, so id and name must not contain quotes or backslashes.
        return "{\"cmd\":\"surveyManagerJudgeUserCmd\",\"identityCard\":\"" + id + "\",\"name\":\"" + name + "\"}";
    }

    /** Waits until a client published on topic a payload containing text. */
    private static boolean published(String topic, String text) {
        for (int i = 0; i < 300; i++) {
            for (String[] m : MqttStandIn.get().published()) {
                // Each entry is a topic and a payload. The topic is matched by prefix and the
                // payload by substring.
                if (m[0].startsWith(topic) && m[1].contains(text)) return true;
            }
            TestApp.await("none", 50);
        }
        return false;
    }

    @Test
    public void setUserInfoAnswersAndReportsTheLogin() {
        survey(USER, 0);
        assertTrue(published("account://modulus/login_by_user_id", "\"UserId\":\"1001\""));
    }

    @Test
    public void judgeUserAnswersTheServersVerdict() {
        survey(USER, 0);
        survey(judge(ID, "张三"), 2);
        // The refusal message must carry the server's wording that the ID number or name is wrong.
        JSONObject refused = survey(judge("12345", "张三"), 3);
        assertTrue(refused.optString("returnMessage").contains("身份证号码或姓名不正确"));
    }

    @Test
    public void resetUserChecksTheOldIdentity() {
        survey(USER, 0);
        survey(judge(ID, "张三"), 2);
        // Moves the verified identity from the old ID and name to a new pair. %s takes the old ID.
        String reset = "{\"cmd\":\"surveyManagerResetUserCmd\",\"identityCard\":\"11010119900307453X\",\"name\":\"李四\","
                + "\"oldIdentityCard\":\"%s\",\"oldName\":\"张三\"}";
        survey(String.format(reset, ID), 5);
        // 原实名信息已改, 再用旧的重置被拒绝
        survey(String.format(reset, ID), 6);
    }

    @Test
    public void getUserInfoGivesThePushedInfoAndAPushReachesTheGame() {
        survey(USER.replace("1001", "3003"), 0);
        assertTrue(published("account://modulus/login_by_user_id", "3003"));
        // The server pushes info for user 3003, and the game must get a returnCode 4 event without
        // asking.
        SurveyEndpoints.pushInfo("3003");
        JSONObject pushed = awaitCode(4);
        assertTrue(pushed.optString("returnMessage").contains("\"verified\":false"));
        // The get command must answer exactly the pushed message, so the manager keeps what was
        // pushed.
        assertEquals(pushed.optString("returnMessage"),
                survey("{\"cmd\":\"surveyManagerGetUserInfoCmd\"}", 4).optString("returnMessage"));
    }

    @Test
    public void withoutTheAssetTheChannelDenyListWarnsThisChannel() {
        // no ty_sdk/survey_config.json: the built-in list names "mi", one of this build's login SDKs
        AlertDialog warning = null;
        // Polls for up to about 5 s for the warning dialog shown at startup.
        for (int i = 0; i < 100 && warning == null; i++) {
            warning = ShadowAlertDialog.getLatestAlertDialog();
            TestApp.await("none", 50);
        }
        assertTrue(shadowOf(warning).getMessage().toString().contains("联运包"));
    }

    @Test
    public void aServerErrorEndsTheCheckAsFailure() {
        survey(USER, 0);
        // The handler throws. The judge reply must still be 3, with 500 in its message.
        Function<StandInServer.Request, String> real = StandInServer.get().on("anti-addiction/v1/user/authentication.json", req -> {
            throw new IllegalStateException("down");
        });
        try {
            assertTrue(survey(judge(ID, "张三"), 3).optString("returnMessage").contains("500"));
        } finally {
            // Puts the saved handler back, since StandInServer.get() is shared by later tests.
            StandInServer.get().on("anti-addiction/v1/user/authentication.json", real);
        }
    }

    @Test
    public void messagingReconnectedWhileConnectedComesBackUp() {
        survey(USER, 0);
        InappmessagingManager messaging = InappmessagingManager.getInstance();
        for (int i = 0; i < 200 && !messaging.isConnected(); i++) TestApp.await("none", 50);
        TestApp.await("none", 1000); // the connect's own callback comes after isConnected turns true
        // A reconnect while connected. After a pause, the loop waits up to about 10 s for the
        // connection to come back.
        messaging.reconnect();
        TestApp.await("none", 500);
        for (int i = 0; i < 200 && !messaging.isConnected(); i++) TestApp.await("none", 50);
        assertTrue(messaging.isConnected());
    }

    @Test
    public void anUnansweredLoginReportTimesOutAndIsLogged() {
        // Returning null leaves the login report unanswered.
        Function<String, String> real = MqttStandIn.get().on("account://modulus/login_by_user_id", payload -> null);
        try {
            survey(USER, 0);
            boolean logged = false;
            // Up to 1600 polls of 50 ms, about 80 s, for a log request whose body holds 6125 and
            // timeout.
            for (int i = 0; i < 1600 && !logged; i++) {
                for (StandInServer.Request r : StandInServer.get().requests()) {
                    logged |= r.path.equals("inappmessaging/log/") && r.body.contains("6125") && r.body.contains("timeout");
                }
                TestApp.await("none", 50);
            }
            assertTrue(logged);
        } finally {
            MqttStandIn.get().on("account://modulus/login_by_user_id", real);
        }
    }
}
