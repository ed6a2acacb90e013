/*
 * Runs the login flows in full UI mode, in name order on one install: a command opens an SDK
 * screen, the test fills in and clicks its views, and the game receives the reply. Later tests use
 * the accounts earlier ones made, kept in static fields: a guest in a1, a phone account in b2
 * whose password c1 resets, a second phone account in d, then a switch to the b2 account and a
 * logout. Screens are taken with opened, and SMS codes are read from the test server with smsCode.
 */
package com.alritra.gamesdk.login;

import static com.alritra.gamesdk.login.LoginTests.click;
import static com.alritra.gamesdk.login.LoginTests.opened;
import static com.alritra.gamesdk.login.LoginTests.reply;
import static com.alritra.gamesdk.login.LoginTests.awaitSeen;
import static com.alritra.gamesdk.login.LoginTests.seen;
import static com.alritra.gamesdk.login.LoginTests.smsCode;
import static com.alritra.gamesdk.login.LoginTests.type;
import static com.alritra.gamesdk.login.LoginTests.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.view.AccountListView;
import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

/**
 * The login jobs in full UI mode, one install played in order: the game's commands open the SDK's
 * screens, the test fills them in, and the game gets the reply.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginScreensTest {
    /**
     * Phone number used by b2 to log in and by c1 to reset the password.
     */
    private static final String PHONE = "13800001111";
    /**
     * Token of the guest made in a1; a2 checks that it is reused.
     */
    private static String sGuestToken;
    /**
     * User id of the phone login in b2; c2 and f must log in as this user again.
     */
    private static String sPhoneUser;

    @Before
    public void setUp() {
        // false selects full UI mode, with SDK screens.
        LoginTests.start(false);
    }

    @Test
    public void a1_freshLoginOpensLoginWaysAndGuestButtonLogsIn() throws Exception {
        TestApp.call("{\"cmd\":\"login\",\"sdk\":\"\",\"singleEnable\":\"0\"}");
        AlriTraPreLoginAct ways = opened(AlriTraPreLoginAct.class);
        // The first login-way button creates a guest and logs in.
        click(ways, "login_btn_0");
        JSONObject ok = reply("login_success_ret");
        List<StandInServer.Request> guests = seen("open/v4/user/createGuest");
        assertEquals(1, guests.size());
        sGuestToken = ok.getString("token");
        assertEquals(sGuestToken, seen("open/v4/user/loginByToken").get(0).param("token"));
    }

    @Test
    public void a2_secondLoginUsesTheSavedToken() throws Exception {
        TestApp.call("{\"cmd\":\"login\",\"sdk\":\"\",\"singleEnable\":\"0\"}");
        // No screen is opened: the saved guest token logs in directly.
        reply("login_success_ret");
        List<StandInServer.Request> tokens = seen("open/v4/user/loginByToken");
        assertEquals(sGuestToken, tokens.get(tokens.size() - 1).param("token"));
        // Still only the guest from a1, so no second guest is created.
        assertEquals(1, seen("open/v4/user/createGuest").size());
    }

    @Test
    public void b1_smsLoginWithEmptyPhoneShowsItsError() {
        TestApp.call("{\"cmd\":\"loginByType\",\"loginType\":\"tyOneKey\"}");
        AlriTraLoginAct sms = opened(AlriTraLoginAct.class);
        click(sms, "get_sms_code");
        // With no phone typed, the phone field is marked selected to show the error, and no SMS
        // request is sent.
        assertTrue(view(sms, "account").isSelected());
        assertEquals(0, seen("open/v4/user/sendSmsVerifyCode").size());
    }

    @Test
    public void b2_smsLoginWithPhoneAndCodeLogsIn() throws Exception {
        TestApp.call("{\"cmd\":\"loginByType\",\"loginType\":\"tyOneKey\"}");
        AlriTraLoginAct sms = opened(AlriTraLoginAct.class);
        type(sms, "account", PHONE);
        // The code the server sends to PHONE is typed in after get_sms_code is clicked.
        type(sms, "sms_code", smsCode(sms, PHONE));
        click(sms, "login_btn");
        JSONObject ok = reply("login_success_ret");
        assertEquals(PHONE, ok.getString("mobile"));
        sPhoneUser = ok.getString("userId");
    }

    @Test
    public void c1_resetPasswordFromPasswordLogin() {
        TestApp.call("{\"cmd\":\"loginByType\",\"loginType\":\"tyAccount\"}");
        AlriTraPwdLoginAct pwd = opened(AlriTraPwdLoginAct.class);
        click(pwd, "forgot_pwd");
        AlriTraResetPwdAct reset = opened(AlriTraResetPwdAct.class);
        // No phone is typed on this screen, yet the code and the changePassword request must be
        // for PHONE, so the screen must take the number from the account logged in by b2.
        String code = smsCode(reset, PHONE);
        type(reset, "password", "secret88");
        type(reset, "sms_code", code);
        click(reset, "submit");
        StandInServer.Request change = awaitSeen("open/v4/user/changePassword").get(0);
        assertEquals(PHONE, change.param("mobile"));
        // The reset screen closes itself once the password change request has gone out.
        assertTrue(reset.isFinishing());
    }

    @Test
    public void c2_passwordLoginLogsIn() throws Exception {
        TestApp.call("{\"cmd\":\"loginByType\",\"loginType\":\"tyAccount\"}");
        AlriTraPwdLoginAct pwd = opened(AlriTraPwdLoginAct.class);
        // Only the password is typed; the login must still come out as the b2 user, with the
        // password set in c1.
        type(pwd, "password", "secret88");
        click(pwd, "submit");
        assertEquals(sPhoneUser, reply("login_success_ret").getString("userId"));
    }

    @Test
    public void d_registerCreatesAnAccountAndLogsIn() throws Exception {
        TestApp.call("{\"cmd\":\"loginByType\",\"loginType\":\"tyAccount\"}");
        click(opened(AlriTraPwdLoginAct.class), "regist");
        AlriTraRegistAct regist = opened(AlriTraRegistAct.class);
        type(regist, "account", "13900002222");
        type(regist, "sms_code", smsCode(regist, "13900002222"));
        click(regist, "submit");
        JSONObject ok = reply("login_success_ret");
        assertEquals("13900002222", ok.getString("mobile"));
        // A new number gives a different user from the b2 account.
        assertNotEquals(sPhoneUser, ok.getString("userId"));
    }

    @Test
    public void e_bindMobileTellsTheGame() {
        TestApp.call("{\"cmd\":\"bindMobile\",\"sdk\":\"\"}");
        AlriTraBindMobAct bind = opened(AlriTraBindMobAct.class);
        type(bind, "account", "13700003333");
        String code = smsCode(bind, "13700003333");
        // Asking for the code on the bind screen sends exactly one bindByTyID request.
        assertEquals(1, awaitSeen("open/v4/user/bindByTyID").size());
        type(bind, "sms_code", code);
        click(bind, "submit");
        // Submitting the code tells the game through bind_mobile_success.
        reply("bind_mobile_success");
    }

    @Test
    public void f_switchAccountListsLocalAccountsAndLogsInWithOne() throws Exception {
        TestApp.call("{\"cmd\":\"showLocalAccount\"}");
        AlriTraSwitchAccount sw = opened(AlriTraSwitchAccount.class);
        AccountListView accounts = (AccountListView) view(sw, "account_list");
        // Three local accounts: the guest from a1, the phone account from b2 and the account
        // registered in d.
        assertEquals(3, accounts.getItemCount());
        // newest first: the current account, then the phone account of b2
        ViewGroup items = (ViewGroup) ((ViewGroup) accounts.getChildAt(0)).getChildAt(1);
        ViewGroup phoneUser = (ViewGroup) items.getChildAt(1);
        // The row's "btn" view logs in with that account.
        phoneUser.findViewById(sw.getResources().getIdentifier("btn", "id", sw.getPackageName())).performClick();
        assertEquals(sPhoneUser, reply("login_success_ret").getString("userId"));
    }

    @Test
    public void g_currentAccountScreenLogsOut() {
        TestApp.call("{\"cmd\":\"showLocalAccount\"}");
        click(opened(AlriTraSwitchAccount.class), "logout");
        // Logging out goes through a confirm screen, and the game gets login_out_ret.
        click(opened(AlriTraLogoutAct.class), "logout");
        reply("login_out_ret");
        // After logout the login-way screen opens again.
        opened(AlriTraPreLoginAct.class);
    }
}
