package com.alritra.nativeIO;

import static com.alritra.main.EngineStaticsTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.alritra.gamesdk.activity.TWebviewActivity;

import com.alritra.main.EnterActivity;
import com.alritra.main.GameActivity;
import com.alritra.testing.TestApp;
import com.example.chinesechess.mi.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** Share and system commands. */
@RunWith(RobolectricTestRunner.class)
public class ShareSystemCmdTest {
    private GameActivity game;

    @Before
    public void setUp() {
        game = TestApp.startGame();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Makes the package visible to package lookups for the commands below.
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /** The next activity the game started, once the GL thread has run the command. */
    private Intent started() {
        // Up to 100 × 20 ms, about 2 s; null when nothing started. Each hit is taken off the
        // queue, so the next call returns the next intent.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(game).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            idleFor(20);
        }
        return null;
    }

    @Test
    public void clipboardGetsTheText() {
        TestApp.call("{\"cmd\":\"setClipboardContent\",\"copyContent\":\"room 1234\"}");
        // The command runs off the main thread; the idle gives it time to set the clip.
        idleFor(300);
        ClipboardManager cm = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 1234", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withdrawnPrivacyConsentBringsThePrivacyScreenBack() {
        TestApp.call("{\"cmd\":\"updatePrivacyState\",\"isAgree\":\"false\"}");
        idleFor(300);
        // With consent withdrawn a new launch must stay on the privacy screen, not start the game.
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        assertNull(shadowOf(enter).getNextStartedActivity());
        assertFalse(enter.isFinishing());
    }

    @Test
    public void callTelephoneOpensTheDialer() {
        TestApp.call("{\"cmd\":\"callTelephone\",\"phoneNum\":\"4008001234\"}");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void installedThirdAppIsReportedInstalled() throws Exception {
        install("com.example.poker");
        TestApp.call("{\"cmd\":\"third_app_install_or_not\",\"packageName\":\"com.example.poker\",\"scheme\":\"poker\",\"appCode\":3}");
        // The appCode sent must come back unchanged in the reply.
        JSONObject ret = TestApp.await("third_app_install_ret", 2000);
        assertTrue(ret.getBoolean("installed"));
        assertEquals(3, ret.getInt("appCode"));
    }

    @Test
    public void weixinShareGoesToWeixinAndReportsSuccess() throws Exception {
        install("com.tencent.mm");
        TestApp.call("{\"cmd\":\"share\",\"room\":\"Room 8\",\"prize\":\"win\",\"type\":\"0\",\"shareType\":\"url\",\"url\":\"http://127.0.0.1/r/8\"}");
        Intent share = started();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        // Text is the prize, one space, then the url.
        assertEquals("win http://127.0.0.1/r/8", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(TestApp.await("weixin_share_success_ret", 2000));
    }

    @Test
    public void weixinShareWithoutWeixinReportsFailure() {
        TestApp.call("{\"cmd\":\"share\",\"room\":\"Room 8\",\"prize\":\"win\",\"type\":\"1\",\"shareType\":\"url\",\"url\":\"http://127.0.0.1/r/8\"}");
        // No weixin package installed here, so the failed reply comes instead.
        assertNotNull(TestApp.await("weixin_share_failed_ret", 2000));
    }

    @Test
    public void vivoMiniGameOpensTheQuickApp() {
        TestApp.call("{\"cmd\":\"vivoMiniGame\",\"gamePackageName\":\"com.example.mini\"}");
        // The quick-app uri is built from the game package name given.
        assertEquals("hap://app/com.example.mini", started().getDataString());
        assertNotNull(TestApp.await("show_vivoMiniGame_success", 2000));
    }

    @Test
    public void jumpToAppDetailOpensTheMarket() {
        TestApp.call("{\"cmd\":\"jumpToAppDetail\",\"market\":\"com.example.market\"}");
        Intent market = started();
        assertEquals("market://details?id=" + game.getPackageName(), market.getDataString());
        // The package pins the intent to the named store app.
        assertEquals("com.example.market", market.getPackage());
    }

    @Test
    public void settingsPagesOpen() {
        TestApp.call("{\"cmd\":\"getLocation_jump\"}");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        TestApp.call("{\"cmd\":\"gotoNotifySetting\"}");
        // Taken in order: the location page was consumed above, so this is the notification page.
        Intent notify = started();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
        assertEquals(game.getPackageName(), notify.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void notificationStateIsReported() {
        TestApp.call("{\"cmd\":\"areNotificationsEnabled\"}");
        assertEquals("true", TestApp.await("areNotificationsEnabled", 2000).optString("param"));
    }

    @Test
    public void storagePermissionIsReportedAndRequested() {
        TestApp.call("{\"cmd\":\"requestStoragePermission\",\"isFirstEnterGame\":\"true\"}");
        // Not granted at first, so "false" is reported and the permission is asked for.
        assertEquals("false", TestApp.await("requestStoragePermission", 2000).optString("param"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestApp.call("{\"cmd\":\"checkStoragePermission\"}");
        // Once granted, a check reports "true".
        assertEquals("true", TestApp.await("checkStoragePermission", 2000).optString("param"));
    }

    @Test
    public void locationWithoutPermissionFailsAndAsks() throws Exception {
        TestApp.call("{\"cmd\":\"checkLocationPermission\"}");
        assertEquals(-1, TestApp.await("getLocation_ret", 2000).getInt("errorCode"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void maxSimultaneousStreamsAreSetAndRead() throws Exception {
        TestApp.call("{\"cmd\":\"setMaxSimultaneousStreams\",\"count\":\"3\"}");
        assertEquals(3, TestApp.await("set_max_simultaneous_streams_ret", 2000).getInt("count"));
        TestApp.call("{\"cmd\":\"getMaxSimultaneousStreams\"}");
        assertEquals(3, TestApp.await("get_max_simultaneous_streams_ret", 2000).getInt("count"));
    }

    @Test
    public void homeKeyIsReportedWhileRegistered() {
        TestApp.call("{\"cmd\":\"registerHomeKeyReceiver\"}");
        idleFor(300);
        game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The reason extra is passed through as the reply param.
        assertEquals("homekey", TestApp.await("homeKeyPressed", 2000).optString("param"));
        TestApp.call("{\"cmd\":\"unregisterHomeKeyReceiver\"}");
        idleFor(300);
        game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // After unregistering, the same broadcast must bring no report within 300 ms.
        assertNull(TestApp.await("homeKeyPressed", 300));
    }

    @Test
    public void waterUdidIsTheDeviceId() {
        TestApp.call("{\"cmd\":\"getWaterUDID\"}");
        assertFalse(TestApp.await("getWaterUDID", 2000).optString("param").isEmpty());
    }

    /** The url that the SDK page viewer's web view loaded. */
    private String loaded(ActivityController<TWebviewActivity> page) {
        return shadowOf((WebView) page.get().findViewById(R.id.ty_webview_aty_wbview)).getLastLoadedUrl();
    }

    /** The page viewer the game opened next, created. */
    private ActivityController<TWebviewActivity> page() {
        // The started intent is fed to a new viewer, because Robolectric does not launch it.
        return Robolectric.buildActivity(TWebviewActivity.class, started()).setup();
    }

    @Test
    public void forumPagesShowAndOnlyTheirCloseIsToldToTheGame() {
        TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"default\",\"isLightMode\":\"false\"}");
        TestApp.call("{\"cmd\":\"showForum\",\"url\":\"http://127.0.0.1:18931/forum/hall\"}");
        ActivityController<TWebviewActivity> forum = page();
        assertEquals("http://127.0.0.1:18931/forum/hall", loaded(forum));
        // closed as Android closes it: back, then the finished page is destroyed
        forum.get().onBackPressed();
        forum.pause().stop().destroy();
        // Back, then destroy, must bring exactly one close report.
        assertNotNull(TestApp.await("show_bbs_back_ret", 2000));
        TestApp.call("{\"cmd\":\"showForum\",\"url\":\"http://127.0.0.1:18931/forum/room\"}");
        ActivityController<TWebviewActivity> second = page();
        assertEquals("http://127.0.0.1:18931/forum/room", loaded(second));
        second.get().findViewById(R.id.ty_sdk_webview_iv_exit).performClick();
        second.pause().stop().destroy();
        assertNotNull(TestApp.await("show_bbs_back_ret", 2000));
        // No second report may follow the exit button's close.
        assertNull(TestApp.await("show_bbs_back_ret", 300));
        // the privacy lists open in the same viewer
        TestApp.call("{\"cmd\":\"showCollectedThirdInfo\"}");
        ActivityController<TWebviewActivity> list = page();
        list.get().onBackPressed();
        list.pause().stop().destroy();
        // Pages other than the forum must not report a close.
        assertNull(TestApp.await("show_bbs_back_ret", 500));
    }

    @Test
    public void forumWithoutUrlOpensNothing() {
        TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"default\",\"isLightMode\":\"false\"}");
        TestApp.call("{\"cmd\":\"showForum\"}");
        assertNull(started());
    }

    /** The float window buttons over the game. */
    private List<View> floatButtons() {
        List<View> found = new ArrayList<>();
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            // Float buttons are found by their label, directly under content.
            if (v instanceof Button && "客服".contentEquals(((Button) v).getText())) {
                found.add(v);
            }
        }
        return found;
    }

    @Test
    public void floatWindowShowsOnceReportsItsClickAndHides() {
        TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"default\",\"isLightMode\":\"false\"}");
        // Hidden first so nothing left from setup counts.
        TestApp.call("{\"cmd\":\"hideFloatWnd\"}");
        TestApp.call("{\"cmd\":\"openFloatWnd\"}");
        TestApp.call("{\"cmd\":\"openFloatWnd\"}");
        idleFor(100);
        // Opening twice must still leave a single button.
        assertEquals(1, floatButtons().size());
        floatButtons().get(0).performClick();
        assertNotNull(TestApp.await("user_click_service_view_in_sdk", 2000));
        TestApp.call("{\"cmd\":\"hideFloatWnd\"}");
        idleFor(100);
        // Hiding removes the button from the content view.
        assertTrue(floatButtons().isEmpty());
    }

    @Test
    public void sdkExitIsAnswered() {
        TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"default\",\"isLightMode\":\"false\"}");
        TestApp.call("{\"cmd\":\"ask_sdk_exit_ornot\",\"sdk\":\"tyGuest\"}");
        assertNotNull(TestApp.await("user_click_exit_in_sdk", 3000));
    }

    @Test
    public void rebootAppRelaunchesAndEndsTheProcess() {
        TestApp.call("{\"cmd\":\"rebootApp\"}");
        Intent launch = started();
        assertEquals(EnterActivity.class.getName(), launch.getComponent().getClassName());
        // the command goes on to end the process on its own thread
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            // Used only as a 20 ms wait; up to 100 passes, about 2 s.
            TestApp.await("none", 20);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
