/*
 * Runs the login commands in light mode, in name order against one install, so each test builds on
 * the login state the earlier ones left. Results are read with reply and requests with seen. The
 * last test feeds login replies straight to LoginManager.parseLoginResult and checks the error
 * code the game gets for each.
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginTests.reply;
import static com.alritra.gamesdk.login.LoginTests.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alritra.nativeIO.NativeIn;
import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import standin.LoginEndpoints;

/**
 * The login jobs in light mode (no SDK screens: every result goes to the game), then the codes
 * LoginManager maps a login reply to.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginLightModeTest {

    @Before
    public void setUp() {
        // true selects light mode; the game and initSdk start only on the first call in the JVM.
        LoginTests.start(true);
    }

    @Test
    public void a_loginByTypeTyGuestCreatesAGuestThatCheckDeviceFinds() throws Exception {
        TestApp.call("{\"cmd\":\"checkDevice\"}");
        // Before any guest exists, checkDevice answers code 6002000.
        assertEquals(6002000, reply("check_tyguest_device_ret").getInt("code"));
        TestApp.call("{\"cmd\":\"loginByType\",\"loginType\":\"tyGuest\"}");
        JSONObject ok = reply("login_success_ret");
        // Exactly one guest is created, and the token given to the game is the one sent to
        // loginByToken.
        assertEquals(1, seen("open/v4/user/createGuest").size());
        assertEquals(ok.getString("token"), seen("open/v4/user/loginByToken").get(0).param("token"));
        TestApp.call("{\"cmd\":\"checkDevice\"}");
        // Once the guest exists, the same check answers 0.
        assertEquals(0, reply("check_tyguest_device_ret").getInt("code"));
        // Both device checks send the same appId.
        assertEquals(seen("open/v6/user/deviceAccountExistCheck").get(0).param("appId"),
                seen("open/v6/user/deviceAccountExistCheck").get(1).param("appId"));
    }

    @Test
    public void b_queriesAnswerFromTheSavedLogin() throws Exception {
        // Relies on the login saved by test a, which runs first under name order.
        String uid = new JSONObject(NativeIn.getLoginData()).getJSONObject("result").getString("userId");
        assertEquals("tyGuest", NativeIn.getLastLoginType());
        assertEquals("tyGuest", NativeIn.getTyUidSource(uid));
        // A user id that was never logged in gives an empty source.
        assertEquals("", NativeIn.getTyUidSource("1"));
        assertTrue(NativeIn.hasLocalAccount());
        assertEquals("快速开始", NativeIn.getTypeName("tyGuest"));
        assertTrue(NativeIn.getLoginTypes().contains("tyGuest"));
    }

    @Test
    public void c_rejectedTokenEndsInLoginFailed() {
        // Makes the server reject tokens from now on.
        LoginEndpoints.expireTokens();
        TestApp.call("{\"cmd\":\"login\",\"sdk\":\"\",\"singleEnable\":\"0\"}");
        reply("login_failed_ret");
        // Two loginByToken requests in all: the one from test a and this rejected one.
        assertEquals(2, seen("open/v4/user/loginByToken").size());
    }

    @Test
    public void d_loginByTypeMiIsCancelledBySignIn() {
        TestApp.call("{\"cmd\":\"loginByType\",\"loginType\":\"mi\"}");
        // The "mi" channel is not signed in, so the login ends in login_back_ret instead of a
        // failure.
        reply("login_back_ret");
    }

    @Test
    public void e_logoutAccountTellsTheGame() {
        TestApp.call("{\"cmd\":\"loginByType\",\"loginType\":\"tyGuest\"}");
        reply("login_success_ret");
        TestApp.call("{\"cmd\":\"logoutAccount\",\"sdk\":\"\"}");
        reply("login_out_ret");
        // Logging out clears the last login type.
        assertEquals("", NativeIn.getLastLoginType());
    }

    /** 17 token invalid (not old data), 19 weak password, 30003-30013 passed on, anything else 2. */
    @Test
    public void f_loginReplyCodesMapToGameCodes() throws Exception {
        // Pairs of server code and expected game code; 30013 and 30014 bracket the upper end of
        // the passed-on range, so 30014 already falls back to 2.
        int[][] cases = {{17, -1}, {19, 2}, {30003, 30003}, {30013, 30013}, {30014, 2}, {12345, 2}};
        for (int[] c : cases) {
            // Each call should send one login_failed_ret, read by the next reply.
            LoginManager.getInstance().parseLoginResult(null,
                    "{\"result\":{\"code\":" + c[0] + ",\"info\":\"x\"}}", "no-such-token");
            // The message names the server code so a failing case can be identified.
            assertEquals("server code " + c[0], c[1], reply("login_failed_ret").getInt("errorCode"));
        }
    }
}
