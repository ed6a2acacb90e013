package com.alritra.nativeIO;

import static com.alritra.main.EngineStaticsTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.main.GameActivity;
import com.alritra.main.GameActivityTest;
import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.util.function.Function;

import standin.StandInServer;

/** Profile and social commands, each after a guest login. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSocialCmdTest {
    private GameActivity game;

    @Before
    public void setUp() {
        game = TestApp.startGame();
        // Every command below needs the SDK set up and a guest logged in first.
        TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"default\",\"isLightMode\":\"false\"}");
        TestApp.call("{\"cmd\":\"loginByType\",\"loginType\":\"tyGuest\"}");
        // Login gets 10 s, longer than the 5 s given to each command.
        assertNotNull(TestApp.await("login_success_ret", 10000));
    }

    private StandInServer.Request lastRequest(String path) {
        // The latest matching request wins; null when none went to that path.
        StandInServer.Request last = null;
        for (StandInServer.Request r : TestApp.server().requests()) {
            if (r.path.equals(path)) {
                last = r;
            }
        }
        return last;
    }

    @Test
    public void setUserInfoReachesTheServer() {
        TestApp.call("{\"cmd\":\"setUserInfo\",\"name\":\"Alice\",\"trueName\":\"\",\"address\":\"\",\"idCardNo\":\"\","
                + "\"phoneNumber\":\"\",\"sex\":\"1\",\"sdk\":\"tyGuest\"}");
        assertNotNull(TestApp.await("set_user_info_success_ret", 5000));
        assertTrue(TestApp.server().requests().toString().contains("Alice"));
    }

    @Test
    public void getUserInfoAnswersWithThePlatformUser() {
        TestApp.call("{\"cmd\":\"getUserInfo\"}");
        assertNotNull(TestApp.await("get_platform_user_success_ret", 5000));
    }

    @Test
    public void aProfileServerErrorIsAnsweredAsFailure() {
        // on returns the handler it replaced, kept for putting back.
        Function<StandInServer.Request, String> real = StandInServer.get().on("open/v4/user/getUserInfo", req -> {
            throw new IllegalStateException("down");
        });
        try {
            TestApp.call("{\"cmd\":\"getUserInfo\"}");
            assertNotNull(TestApp.await("get_platform_user_failed_ret", 5000));
        } finally {
            // Put back in finally so a failing assert leaves the real handler for the other tests.
            StandInServer.get().on("open/v4/user/getUserInfo", real);
        }
    }

    @Test
    public void presetHeadIsSet() {
        TestApp.call("{\"cmd\":\"setPreHeadUrl\",\"url\":\"head_3\"}");
        assertNotNull(TestApp.await("set_pre_head_success_ret", 5000));
    }

    @Test
    public void pickedAvatarIsUploaded() {
        pickImageAfter("{\"cmd\":\"setUserAvatar\"}");
        assertNotNull(TestApp.await("set_user_avatar_success_ret", 5000));
    }

    @Test
    public void pickedLifePicIsUploaded() {
        pickImageAfter("{\"cmd\":\"postLifePic\"}");
        assertNotNull(TestApp.await("post_life_pic_success_ret", 5000));
    }

    private void pickImageAfter(String cmd) {
        Uri picked = Uri.parse("content://media/external/images/7");
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(GameActivityTest.PNG));
        TestApp.call(cmd);
        ShadowActivity.IntentForResult pick = null;
        // The command opens the picker from another thread; polls up to 100 × 20 ms for it.
        for (int i = 0; i < 100 && pick == null; i++) {
            idleFor(20);
            pick = shadowOf(game).getNextStartedActivityForResult();
        }
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void friendRequestGoesToTheServerUnderItsCommand() throws Exception {
        TestApp.call("{\"cmd\":\"addFriend\",\"friendId\":1002}");
        JSONObject ret = TestApp.await("add_friend_success_ret", 5000);
        // Sent as the number 1002, the id comes back as the string "1002".
        assertEquals("1002", ret.getJSONObject("result").getString("friendId"));
        // The request must name the logged-in user.
        assertEquals(AlriTra.getUid(), lastRequest("open/v3/social/addFriend").param("userId"));
    }

    @Test
    public void serverErrorAnswersTheFailedReply() throws Exception {
        TestApp.call("{\"cmd\":\"deleteFriend\",\"friendId\":\"4711\"}");
        JSONObject ret = TestApp.await("delete_friend_failed_ret", 5000);
        assertTrue(ret.getString("errorInf").contains("not a friend"));
    }

    @Test
    public void invitedContactShowsInTheContactList() throws Exception {
        TestApp.call("{\"cmd\":\"inviteFriendContact\",\"phone\":\"13800000000\"}");
        assertNotNull(TestApp.await("invite_contact_friend_success_ret", 5000));
        TestApp.call("{\"cmd\":\"postFriendContact\",\"contacts\":[\"13800000000\",\"13900000000\"]}");
        JSONObject list = TestApp.await("get_contact_list_success_ret", 5000).getJSONObject("result");
        // The invited number is first in the posted list and must be marked invited.
        assertTrue(list.getJSONArray("contacts").getJSONObject(0).getBoolean("invited"));
    }

    private void placeDevice() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the location service of the context the SDK locates with
        LocationManager lm = (LocationManager) SDKWrapper.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The coordinates are what the answers below are matched against.
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void reportLbsAnswersThePosition() throws Exception {
        placeDevice();
        TestApp.call("{\"cmd\":\"reportLBS\"}");
        // The reply carries the latitude.
        assertTrue(TestApp.await("report_lbs_success_ret", 5000).getString("info").contains("31.2"));
    }

    @Test
    public void locationIsAnsweredWhenPermitted() throws Exception {
        placeDevice();
        TestApp.call("{\"cmd\":\"checkLocationPermission\"}");
        JSONObject ret = TestApp.await("getLocation_ret", 5000);
        // Code 0 when permitted; the failure case reports errorCode -1 instead.
        assertEquals(0, ret.getInt("code"));
        assertTrue(ret.getString("info").contains("121.5"));
    }

    @Test
    public void complaintIsAnswered() {
        TestApp.call("{\"cmd\":\"complain_the_other_user\",\"userId\":\"1003\",\"type\":\"1\"}");
        assertNotNull(TestApp.await("complain_the_other_user_succ", 5000));
    }
}
